package com.belrorix.camerakit.support.media.recording.internal

/**
 * Always built with the fixed message SetupError and 0.
 */
internal class SetupException2(throwable: Throwable) : SetupException("SetupError", 0)
