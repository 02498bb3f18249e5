/*
 * Returns the element carried by a message that must be an OutputBufferMessage.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object EventValueMapper : ItemMapper<TrackMessage, Any?> {

    override fun apply(message: TrackMessage): Any? {
        // Any other message type fails this cast with ClassCastException.
        return (message as OutputBufferMessage).element
    }
}
