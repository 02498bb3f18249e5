/*
 * Casts each input item to PendingInputBuffer and returns a completable that runs QueueInputAction
 * for the bridge and that buffer.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class CodecInputMapper(private val bridge: AudioFrameBridge) : MapFunction {

    override fun apply(it: Any): Any {
        it as PendingInputBuffer
        return ActionCompletable(QueueInputAction(bridge, it))
    }
}
