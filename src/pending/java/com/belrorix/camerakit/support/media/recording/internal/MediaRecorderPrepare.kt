/*
 * Starts recorder preparation by asking the session to run a transition from the idle state to the
 * prepared state, with a RecorderSetupTask doing the setup work.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler
import helpers.CollectionHelpers

internal object MediaRecorderPrepare {
    // Queues the "prepare" transition on the session
    internal fun prepare(session: RecordingSession, config: RecordingConfig, recordingCallback: RecordingCallback, callbackHandler: Handler) {
        Tracer.DEFAULT.record("MediaRecorderImpl#prepare")
        val owner = IdleState.instance
        val eventId = PreparedState.instance
        val task = RecorderSetupTask(session, config, recordingCallback, callbackHandler)
        // The allowed source states are a collection holding only IdleState; the "prepare" label
        // and the false flag are passed through unchanged.
        session.runTransition(
            CollectionHelpers.of(owner),
            eventId,
            "prepare",
            false,
            task,
        )
    }
}
