package com.belrorix.camerakit.support.media.recording.internal

/**
 * A RecorderState labelled RunningError with the value 0, taking a throwable argument.
 */
class RunningException(message: Throwable) : RecorderState("RunningError", 0)
