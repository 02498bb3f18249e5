/*
 * Matches only track messages that are OutputBufferMessage instances.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object EventInstancePredicate : ItemPredicate<TrackMessage> {

    override fun matches(message: TrackMessage): Boolean {
        return message is OutputBufferMessage
    }
}
