/*
 * When the recorder has a muxer holder, releases every muxer whose index is not yet recorded as
 * released, while holding a lock on that holder. It then clears the muxer list and moves the
 * holder's state to RELEASED. Nothing happens when recorder.muxer is null.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.io.IOException

internal class MuxerReleaser(private val recorder: RecordingSession) : () -> Unit {

    override fun invoke() {
        recorder.muxer?.let { rec ->
            synchronized(rec) {
                for (i in 0 until rec.muxers.size) {
                    // Skips indices already recorded as released. For example, with three muxers
                    // and the set {1}, only muxers 0 and 2 are released.
                    if (!rec.releasedMuxersIds.contains(i)) {
                        try {
                            (rec.muxers[i].releaseObj as MediaMuxerWrapper).release()
                        } catch (e: RuntimeException) {
                            rec.logger.log(e.toString())
                        } catch (e: IOException) {
                            rec.logger.log(e.toString())
                        }
                        // The index is recorded even when release threw, so a failed muxer is
                        // never retried.
                        rec.releasedMuxersIds.add(i)
                        rec.logger.log("muxer %d released", i)
                    }
                }
                rec.muxers.clear()
                val newState = MuxerState.RELEASED
                rec.logger.log("state changed from %s to %s", rec.state.name, newState)
                rec.state = newState
            }
        }
    }
}
