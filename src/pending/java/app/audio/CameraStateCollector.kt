/*
 * Reacts to emitted states for an AudioController. Kind 0 treats the receiver as a camera feed
 * state, and any other kind treats it as a connection state. For CameraFeedOn, player settings are
 * reapplied only when the camera has changed or streaming is off, and not while video is sleeping
 * or paused. Connection states drive the player through sleep, pause, resume and disconnect, and
 * write status flags back onto the state object. A second pass then restarts or stops the audio
 * session through coroutines on the lifecycle scope and the background dispatcher.
 */
package app.audio

import androidx.lifecycle.Q_2
import app.camera.VideoEncoder
import app.connection2.ConnectedState
import app.connection2.ConnectionUiState
import app.connection2.DisconnectedState
import app.coroutine.AppDispatchers
import app.coroutine.CoroutineLauncher
import app.functions.ErrorCallback
import timber.log.Timber

class CameraStateCollector(val cameraUi: AudioController, val kind: Int) : ErrorCallback {

    override fun invoke(receiver: Any?): Any {
        when(kind) {
            0 -> {
                // The cast throws if the receiver is not a CameraUiState.
                when (val state = receiver as CameraUiState) {
                    is CameraFeedOn -> {
                        // The connection LiveData must already hold a value here, or the !!
                        // throws.
                        if (state.hasCameraChanged ||
                            !(cameraUi.connectionModel.connectionState.d()!! as ConnectionUiState).isStreaming) {
                            Timber.a.b("CameraUiState: CameraFeed ON")
                            val connectionState = cameraUi.connectionModel.connectionState.d() as? ConnectedState
                            // When not connected, the model's current settings are used and
                            // applySettings receives false as its first argument.
                            val settings = if (connectionState != null) connectionState.camoSettings
                                else cameraUi.connectionModel.currentSettings

                            // Both checks use safe calls, so a null connected state counts as
                            // neither sleeping nor paused, and the settings are applied.
                            if (connectionState?.isVideoSleeping == true ||
                                connectionState?.let{ it.isVideoPaused } == true) {
                                // Settings are not applied while the video is sleeping or paused
                            } else {
                                cameraUi.player.applySettings(connectionState != null, settings,
                                    true)
                            }
                        } else {
                            // No restart for the camera or the surfaces is needed
                            Timber.a.b("CameraFeed ON but no restart for the camera or the surfaces is needed!")
                        }
                    }
                    is CameraFeedInitial, CameraFeedStopped, CameraFeedPaused, CameraFeedBlocked, CameraFeedHidden ->
                        Timber.a.b("CameraUiState: CameraFeed OFF")

                }
            }
            else -> {
                // The cast throws if the receiver is not a ConnectionUiState.
                when (val state = receiver as ConnectionUiState) {
                    is ConnectedState -> {

                        Timber.a.b("ConnectionUiState: Connected!")
                        val isVideoSleeping = state.isVideoSleeping
                        val cameraFeedState = state.restartStream
                        val settings = state.camoSettings

                        // Sleep is honoured only when not streaming. A sleeping flag during
                        // streaming falls through to the paused and resume branches.
                        if (isVideoSleeping && !state.isStreaming) {
                            Timber.a.b("ConnectionUiState: Video is Sleeping")
                            state.isIdle = false
                            state.isAsleep = true
                            // Settings are applied with false before the player is stopped. Every
                            // stop path clears isRunning, then calls stopStreaming, then
                            // releaseResources.
                            cameraUi.player.applySettings(false, settings, cameraFeedState)
                            cameraUi.player.isRunning = false
                            cameraUi.player.stopStreaming()
                            cameraUi.player.releaseResources()
                        } else if (state.isVideoPaused) {
                            Timber.a.b("ConnectionUiState: Video is Paused")
                            cameraUi.player.isRunning = false
                            cameraUi.player.stopStreaming()
                            cameraUi.player.releaseResources()
                            state.isStopped = true
                            state.isIdle = false
                            state.isAsleep = false
                        } else {
                            // Resume path: with the feed on and no stream running, settings are
                            // applied with the restartStream flag. If a stream is already running,
                            // they are reapplied with restart forced to false.
                            if (cameraUi.getModel().state.d() is CameraFeedOn && !state.isStreaming) {
                                cameraUi.player.applySettings(true, settings, cameraFeedState)
                                state.isIdle = false
                                state.isAsleep = false
                            } else {
                                if (state.isStreaming) {
                                    cameraUi.player.applySettings(true, settings,
                                        false)
                                }
                            }
                        }
                    }

                    is DisconnectedState -> {
                        Timber.a.b("ConnectionUiState: NotConnected")

                        // The disconnected state object is mutated in place, marking it inactive,
                        // stopped and idle.
                        val currentState = state
                        currentState.isActive = false
                        currentState.isStopped = true
                        currentState.isIdle = true
                        currentState.isAsleep = false

                        (cameraUi.player.encoderFactory.value as VideoEncoder)
                            .releaseCodec()

                        // The player is stopped only after the codec from encoderFactory has been
                        // released.
                        cameraUi.player.isRunning = false
                        cameraUi.player.stopStreaming()
                        cameraUi.player.releaseResources()
                    }
                }
                // This second match runs after the first for the same receiver and handles only
                // audio.
                when (receiver) {
                    is ConnectedState -> {
                        Timber.a.b("Audio-OPUS: hasAudioChanged=${receiver.camoSettings.hasAudioChanged}")

                        if (receiver.camoSettings.hasAudioChanged) {
                            // The previous session job is cancelled before the new one is stored
                            // in sessionJob.
                            cameraUi.sessionJob?.cancel(null)
                            cameraUi.sessionJob = CoroutineLauncher.launch(
                                Q_2.f(cameraUi.lifecycleOwner),
                                AppDispatchers.background,
                                PairingManager(receiver, cameraUi, null),
                                2
                            )
                        }
                    }

                    // DisconnectedState is matched by equality here, unlike the is-check above.
                    // The launched stop job is not kept in sessionJob.
                    DisconnectedState -> {
                        Timber.a.e("Audio-OPUS: NotConnected - stopping audio.")

                        CoroutineLauncher.launch(
                            Q_2.f(cameraUi.lifecycleOwner),
                            AppDispatchers.background,
                            RegionMatchesKt(cameraUi, null),
                            2
                        )
                    }
                }
            }
        }
        // Both kinds return Unit, so the result carries no data.
        return Unit
    }
}
