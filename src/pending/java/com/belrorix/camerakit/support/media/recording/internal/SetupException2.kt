package com.belrorix.camerakit.support.media.recording.internal

/**
 * Always built with the fixed message SetupError; the throwable is the cause.
 */
internal class SetupException2(throwable: Throwable) : SetupException("SetupError", throwable)
