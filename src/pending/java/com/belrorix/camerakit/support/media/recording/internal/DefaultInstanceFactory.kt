/*
 * Creates a new Clock on every call, and no instance is reused.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object DefaultInstanceFactory : () -> Clock {

    override fun invoke(): Clock =
        Clock()
}
