/*
 * A MediaRecorderException whose extra constructor wraps a throwable, taking its message and
 * keeping it as the cause.
 */
package com.belrorix.camerakit.support.media.recording.internal

class SetupException3 @JvmOverloads constructor(
    override val message: String? = null,
    override val cause: Throwable? = null,
    setupErrorTag: SetupErrorTag = SetupErrorTag.UNKNOWN
) : MediaRecorderException(message, cause) {

    constructor(error: Throwable) : this(error.message, error)
}
