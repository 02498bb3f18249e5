/*
 * Returns the shared EglLockHolder instance and throws NullPointerException when it is unset.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object DefaultInstanceProvider {
    @JvmStatic
    fun getDefaultInstance() = EglLockHolder.instance!!
}
