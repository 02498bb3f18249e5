package app.audio

import app.connection2.ConnectedState
import app.connection2.ConnectionState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Audio lifecycle on every connection-state tick. Audio is started with the
 * connected state's settings unless the preview is sleeping or paused or audio
 * is explicitly disabled; in those cases audio is stopped.
 */
class AudioStateSync(
    val state: ConnectionState,
    val host: StreamController,
) {
    /**
     * The scope parameter is not used; each call decides start or stop from this one state
     * snapshot.
     */
    operator fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException for any other state, so this may only run on
        // connected ticks.
        val connectedState = state as ConnectedState

        // Audio starts only when video is neither sleeping nor paused. A null audioEnabled passes
        // the check, so only an explicit false stops audio.
        if (!connectedState.isVideoSleeping &&
            !connectedState.isVideoPaused &&
            connectedState.camoSettings.audioEnabled != false
        ) {
            host.audioController.value.start(connectedState.camoSettings)
        } else {
            Timber.e(
                "Audio-OPUS: videoSleeping: ${connectedState.isVideoSleeping} " +
                    "|| videoPaused: ${connectedState.isVideoPaused} " +
                    "|| is audioEnabled?${connectedState.camoSettings.audioEnabled}" +
                    " - stopping audio",
            )
            // Runs on every tick that fails the check, so stop can be called again after audio is
            // already stopped.
            host.audioController.value.stop()
        }
    }
}
