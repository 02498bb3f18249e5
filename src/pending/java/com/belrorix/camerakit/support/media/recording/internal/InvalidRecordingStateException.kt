/*
 * RecorderException subclass that adds nothing beyond its message.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class InvalidRecordingStateException(message: String) : RecorderException(message)
