/*
 * Casts each item to TrackMessage and wraps a TrackWriteAction for it and owner in an
 * ActionCompletable.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ObservableMapper(private val owner: TrackWriter) : MapFunction {

    override fun apply(it: Any): Any {
        it as TrackMessage
        return ActionCompletable(TrackWriteAction(it, owner))
    }
}
