/*
 * Message-only RecorderException subclass that adds no fields or behaviour.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class RecorderStateException(message: String) : RecorderException(message)
