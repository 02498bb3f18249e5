/*
 * Turns emitted values into actions, with protocolId choosing the branch. Branch 0 maps each
 * connection state to camera invalidation, overlay flags and audio start or stop on a
 * ConnectionController. Branches 1 and 2 store a lens list on the camera controller, then clear
 * lenses or apply the one picked by backgroundMode or customModeId. Branch 4 starts or pauses an
 * animator from the same state. The remaining branches forward to a view model, a fragment or the
 * Koin start body. ConnectionController wraps one instance in a FunctionObserver, so LiveData
 * values arrive as result, and baseContext supplies the object each branch casts to.
 */
package app.audio

import app.camera.CamoCameraController
import app.camera.CamoCameraController as CameraCaptureController
import app.camera.CamoCameraController as CameraStreamer
import app.camera.LensAppliedLogger
import app.camera.ApplyResultConsumer
import app.camera.LensResultConsumer
import app.camera.LensesClearedLogger
import H0.ObjectAnimatorHolder
import startup.StartAppKoin
import app.connection2.ConnectedState
import app.connection2.ConnectionState as ConnectionUiState
import app.connection2.DisconnectedState as NotConnectedState
import android.animation.ObjectAnimator
import com.landenia.camo.app.CamoApp
import com.landenia.camo.connection.ui.ConnectionUi
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import app.studios.PairedStudioNamesLambda
import app.studios.PairedStudiosFragment
import timber.log.Timber
import v3.AudioController
import java.util.concurrent.ConcurrentHashMap

/**
 * baseContext is the receiver each branch casts to, and protocolId is fixed at construction.
 * Branches 0 to 5 return Unit, branch 6 returns whatever the Koin start body returns, and any
 * other id returns a string. A baseContext or result of the wrong type for the chosen branch
 * throws ClassCastException at the first cast.
 */
class ConnectionCallback(@JvmField val baseContext: Any?, @JvmField val protocolId: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val c = baseContext
        when (protocolId) {
            0 -> {
                val value = result as ConnectionUiState
                // Computed once and reused by the audio step below, so both steps act on the same
                // value even though the camera step changes its flags first.
                val isConnected = value is ConnectedState
                val cameraComponent = c as ConnectionController
                if (isConnected) {
                    val connectedState = value as ConnectedState
                    val isVideoSleeping = connectedState.isVideoSleeping
                    val restartStream = connectedState.restartStream
                    val camoSettings = connectedState.camoSettings
                    // Sleeping wins only while the screen curtain is off. With the curtain on, a
                    // sleeping state goes to the paused check and, if not paused, reaches the
                    // curtain case below. Example: sleeping, curtain on, not paused ends in
                    // invalidate(settings, false, false, false).
                    if (isVideoSleeping && !connectedState.camoSettings.screenCurtain) {
                        Timber.d("ConnectionUiState: Video is Sleeping, restarting stream: $restartStream")
                        connectedState.showNotConnected = false
                        connectedState.showSleeping = true
                        (cameraComponent.cameraController.value as CameraCaptureController).invalidate(camoSettings, restartStream, true, false)
                    } else if (connectedState.isVideoPaused) {
                        // Paused never restarts the stream. Restart and sleep are passed as false,
                        // only the last flag is true, and the camera overlay is shown.
                        Timber.d("ConnectionUiState: Video is Paused")
                        (cameraComponent.cameraController.value as CameraCaptureController).invalidate(camoSettings, false, false, true)
                        connectedState.showCameraOverlay = true
                        connectedState.showNotConnected = false
                        connectedState.showSleeping = false
                    } else {
                        // Normal flow needs the camera model to report CameraFeedOn already. If it
                        // does not and the curtain is off, there is no invalidate and no flag
                        // change here, so the flags stay as they were until a later emission.
                        val isStatusReady = cameraComponent.model.state.value is CameraFeedOn
                        val cameraControllerLazy = cameraComponent.cameraController
                        if (isStatusReady && !connectedState.camoSettings.screenCurtain) {
                            Timber.d("ConnectionUiState: Normal flow. RestartStream? $restartStream")
                            (cameraControllerLazy.value as CameraCaptureController).invalidate(camoSettings, restartStream, connectedState.isVideoSleeping, false)
                            connectedState.showNotConnected = false
                            connectedState.showSleeping = false
                        } else if (connectedState.camoSettings.screenCurtain) {
                            Timber.d("ConnectionUiState: setting curtain visibility.")
                            (cameraControllerLazy.value as CameraCaptureController).invalidate(camoSettings, false, false, false)
                        }
                    }
                } else if (value is NotConnectedState) {
                    // Disconnect teardown first sets the not-connected overlay flags. It then
                    // cancels and relaunches the frame loops, and finally closes the camera device
                    // and stops its looper thread.
                    Timber.d("ConnectionUiState: NotConnected")
                    value.isStreamActive = false
                    value.showCameraOverlay = true
                    value.showNotConnected = true
                    value.showSleeping = false
                    val videoJob = cameraComponent.videoJob
                    if (videoJob != null) {
                        videoJob.cancel()
                    }
                    val audioJob = cameraComponent.audioJob
                    if (audioJob != null) {
                        audioJob.cancel()
                    }
                    // Relaunching right after cancelling keeps both channels drained. The new
                    // loops receive every buffer but drop it until the state is ConnectedState
                    // again.
                    cameraComponent.startFrameLoops()
                    val cameraController = cameraComponent.cameraController.value as CameraCaptureController
                    Timber.d("Stopping the camera")
                    cameraController.isConnected = false
                    val cameraDevice = cameraController.cameraDevice
                    if (cameraDevice != null) {
                        cameraDevice.close()
                    }
                    Timber.d("Stop background thread")
                    try {
                        val handlerThread = cameraController.handlerThread
                        if (handlerThread != null) {
                            // quitSafely lets messages already due finish before the looper exits.
                            // join then blocks until the thread ends, so this must not run on that
                            // handler thread itself.
                            handlerThread.quitSafely()
                        }
                        val thread = cameraController.handlerThread
                        if (thread != null) {
                            thread.join()
                        }
                        // Reached only when quit and join did not throw. After an exception, the
                        // old thread and handler references stay set.
                        cameraController.handlerThread = null
                        cameraController.handler = null
                        System.gc()
                    } catch (e: Exception) {
                        Timber.d("Error while stopping background thread with message: " + e.message)
                    }
                } else {
                    // Only ConnectedState and NotConnectedState are handled. Any other state
                    // throws here, before the audio step runs.
                    throw NoWhenBranchMatchedException()
                }
                if (isConnected) {
                    val connectedState2 = value as ConnectedState
                    Timber.d("Audio-OPUS: hasAudioChanged=" + connectedState2.camoSettings.isAudioUpdateNeeded)
                    val camoSettings2 = connectedState2.camoSettings
                    val hasAudioChanged = camoSettings2.isAudioUpdateNeeded
                    // Audio is touched only when the settings flag an update. It stops if video is
                    // sleeping or paused, audio is explicitly disabled, or framesPerPacket is
                    // null; otherwise it starts with the settings. Example: not sleeping, not
                    // paused, audio enabled and framesPerPacket null stops audio. A null
                    // isAudioEnabled does not by itself stop it.
                    if (hasAudioChanged) {
                        val isAudioEnabled = camoSettings2.isAudioEnabled
                        val framesPerPacket = camoSettings2.framesPerPacket
                        val isVideoPaused = connectedState2.isVideoPaused
                        val isVideoSleeping = connectedState2.isVideoSleeping
                        if (isVideoSleeping || isVideoPaused || isAudioEnabled == false || framesPerPacket == null) {
                            Timber.e("Audio-OPUS: videoSleeping: $isVideoSleeping || videoPaused: $isVideoPaused || audioEnabled: $isAudioEnabled || framesPerPacket: $framesPerPacket - stopping audio")
                            (cameraComponent.audioController.value as AudioController).stop()
                        } else {
                            val audioController = cameraComponent.audioController.value as AudioController
                            audioController.start(camoSettings2)
                        }
                    }
                } else if (value == NotConnectedState) {
                    // A disconnect stops audio whatever the settings say.
                    Timber.e("Audio-OPUS: NotConnected - stopping audio.")
                    (cameraComponent.audioController.value as AudioController).stop()
                } else {
                    throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            1 -> {
                // The list is kept unchecked here. Elements are cast only where the branch filters
                // or searches it.
                val list = result as List<*>
                // CameraStreamer and CameraCaptureController are import aliases of the same
                // CamoCameraController. Branches 1 and 2 therefore act on one type and differ in
                // the phone-processing check and the consumers passed to apply.
                val streamer = c as CameraStreamer
                Timber.d("customModeID is not null " + streamer.customModeId)
                Timber.d("customModeID is not null " + streamer.backgroundMode)
                // The stored lenses keep only LensesComponent.Lens elements, but the searches
                // below walk the unfiltered list and cast each element. A foreign element reached
                // before a match throws inside the try and is logged.
                streamer.lenses = list.filterIsInstance<LensesComponent.Lens>()
                // Lenses are cleared only when there is no customModeId and backgroundMode is null
                // or "off". The clear is skipped without a log when cameraKit, its lenses or the
                // processor is null.
                if (streamer.customModeId == null) {
                    val lensMode = streamer.backgroundMode
                    if (lensMode == null || lensMode == "off") {
                        Timber.d("customModeID is null and therefore clearing all lenses")
                        val cameraKitSession = streamer.cameraKit
                        if (cameraKitSession != null) {
                            val lenses = cameraKitSession.lenses
                            if (lenses != null) {
                                val processor = lenses.processor
                                if (processor != null) {
                                    processor.clear(LensesClearedLogger(2))
                                }
                            }
                        }
                        return Unit
                    }
                }
                val lensMode2 = streamer.backgroundMode
                // backgroundMode portrait or privacy takes precedence over customModeId. Example:
                // customModeId "snap:abc" with backgroundMode "portrait" applies the lens named
                // Basic Portrait, not the snap lens.
                if (lensMode2 == "portrait" || lensMode2 == "privacy") {
                    try {
                        if (lensMode2 == "portrait") {
                            // Lenses are matched by display name. If none matches, nothing is
                            // applied or cleared.
                            val lens = list.firstOrNull {
                                (it as LensesComponent.Lens).name.toString() == "Basic Portrait"
                            } as LensesComponent.Lens?
                            if (lens != null) {
                                val cameraKitSession2 = streamer.cameraKit
                                // cameraKit!! throws when there is no session. The catch below
                                // logs it and the branch returns Unit.
                                val processor2 = cameraKitSession2!!.lenses.processor
                                val consumer = ApplyResultConsumer(streamer, 0) as Consumer<Boolean>
                                processor2.apply(lens, consumer)
                            }
                        } else {
                            if (lensMode2 != "privacy") {
                                return Unit
                            }
                            val lens2 = list.firstOrNull {
                                (it as LensesComponent.Lens).name.toString() == "Basic Privacy Blur"
                            } as LensesComponent.Lens?
                            if (lens2 != null) {
                                val cameraKitSession3 = streamer.cameraKit
                                val processor3 = cameraKitSession3!!.lenses.processor
                                val consumer2 = ApplyResultConsumer(streamer, 1) as Consumer<Boolean>
                                processor3.apply(lens2, consumer2)
                            }
                        }
                        return Unit
                    } catch (e2: Exception) {
                        Timber.d("Error while applying a snap lens with message: " + e2.message)
                    }
                } else {
                    // Any other backgroundMode lands here and looks for a lens whose id, prefixed
                    // with "snap:", equals customModeId; for example id abc matches "snap:abc".
                    // With customModeId null, nothing can match, so nothing is applied.
                    Timber.d("customModeID is not null")
                    try {
                        val lens3 = list.firstOrNull {
                            "snap:" + (it as LensesComponent.Lens).id == streamer.customModeId
                        } as LensesComponent.Lens?
                        if (lens3 != null) {
                            val cameraKitSession4 = streamer.cameraKit
                            val processor4 = cameraKitSession4!!.lenses.processor
                            val consumer3 = LensAppliedLogger(lens3, 1)
                            processor4.apply(lens3, consumer3)
                        }
                        return Unit
                    } catch (e3: Exception) {
                        Timber.d("Error while applying a snap lens with message: " + e3.message)
                    }
                }
                return Unit
            }
            2 -> {
                // Branch 2 repeats branch 1 for the same controller type with one extra rule.
                // Portrait and privacy lenses are applied only when the settings say the phone
                // must do the processing; otherwise lenses are cleared.
                val list2 = result as List<*>
                val controller = c as CameraCaptureController
                Timber.d("customModeID is not null " + controller.customModeId)
                Timber.d("customModeID is not null " + controller.backgroundMode)
                controller.lenses = list2.filterIsInstance<LensesComponent.Lens>()
                if (controller.customModeId == null) {
                    val lensMode3 = controller.backgroundMode
                    if (lensMode3 == null || lensMode3 == "off") {
                        Timber.d("customModeID is null and therefore clearing all lenses")
                        val cameraKitSession5 = controller.cameraKit
                        if (cameraKitSession5 != null) {
                            val lenses2 = cameraKitSession5.lenses
                            if (lenses2 != null) {
                                val processor5 = lenses2.processor
                                if (processor5 != null) {
                                    processor5.clear(LensesClearedLogger(5))
                                }
                            }
                        }
                        return Unit
                    }
                }
                val lensMode4 = controller.backgroundMode
                if (lensMode4 == "portrait" || lensMode4 == "privacy") {
                    val camoSettings4 = controller.camoSettings
                    // camoSettings!! sits outside the try, so a null camoSettings throws to the
                    // caller instead of being logged.
                    val isProcessingNeededByThePhone = camoSettings4!!.isProcessingNeededByThePhone
                    if (isProcessingNeededByThePhone) {
                        try {
                            // This re-reads controller.backgroundMode instead of using lensMode4.
                            // If the re-read value is neither mode, the branch returns without
                            // applying anything.
                            if (controller.backgroundMode == "portrait") {
                                val lens4 = list2.firstOrNull {
                                    (it as LensesComponent.Lens).name.toString() == "Basic Portrait"
                                } as LensesComponent.Lens?
                                if (lens4 != null) {
                                    val cameraKitSession6 = controller.cameraKit
                                    val processor6 = cameraKitSession6!!.lenses.processor
                                    val consumer4 = LensResultConsumer(controller, 1) as Consumer<Boolean>
                                    processor6.apply(lens4, consumer4)
                                }
                            } else {
                                if (controller.backgroundMode != "privacy") {
                                    return Unit
                                }
                                val lens5 = list2.firstOrNull {
                                    (it as LensesComponent.Lens).name.toString() == "Basic Privacy Blur"
                                } as LensesComponent.Lens?
                                if (lens5 != null) {
                                    val cameraKitSession7 = controller.cameraKit
                                    val processor7 = cameraKitSession7!!.lenses.processor
                                    val consumer5 = LensResultConsumer(controller, 2) as Consumer<Boolean>
                                    processor7.apply(lens5, consumer5)
                                }
                            }
                            return Unit
                        } catch (e4: Exception) {
                            Timber.d("Error while applying a snap lens with message: " + e4.message)
                        }
                    } else {
                        // Phone processing is not needed, so lenses are cleared with the same null
                        // guards as the clear above.
                        val cameraKitSession8 = controller.cameraKit
                        if (cameraKitSession8 != null) {
                            val lenses3 = cameraKitSession8.lenses
                            if (lenses3 != null) {
                                val processor8 = lenses3.processor
                                if (processor8 != null) {
                                    processor8.clear(LensesClearedLogger(4))
                                }
                            }
                        }
                    }
                } else {
                    Timber.d("customModeID is not null")
                    try {
                        // Same "snap:" plus id match as in branch 1. No match applies nothing.
                        val lens6 = list2.firstOrNull {
                            "snap:" + (it as LensesComponent.Lens).id == controller.customModeId
                        } as LensesComponent.Lens?
                        if (lens6 != null) {
                            val cameraKitSession9 = controller.cameraKit
                            val processor9 = cameraKitSession9!!.lenses.processor
                            val consumer6 = LensAppliedLogger(lens6, 2)
                            processor9.apply(lens6, consumer6)
                        }
                        return Unit
                    } catch (e5: Exception) {
                        Timber.d("Error while applying a snap lens with message: " + e5.message)
                    }
                }
                return Unit
            }
            3 -> {
                // The Boolean is passed on unchanged, and a non-Boolean result throws here.
                val isVisible = result as Boolean
                val ui = c as ConnectionUi
                ui.viewModel.onInternetStateChanged(isVisible)
                return Unit
            }
            4 -> {
                val value2 = result as ConnectionUiState
                val isConnected = value2 is ConnectedState
                val objectAnimatorHolder = c as ObjectAnimatorHolder
                // The animator starts only when connected, neither paused nor sleeping, with the
                // curtain off. Connected and active with the curtain on returns without touching
                // it. Every other case, disconnected included, pauses it. Example: connected and
                // sleeping pauses.
                if (isConnected) {
                    val connectedState3 = value2 as ConnectedState
                    if (!connectedState3.isVideoPaused && !connectedState3.isVideoSleeping && !connectedState3.camoSettings.screenCurtain) {
                        (objectAnimatorHolder.animator as ObjectAnimator).start()
                        return Unit
                    }
                }
                if (isConnected) {
                    val connectedState4 = value2 as ConnectedState
                    if (!connectedState4.isVideoPaused && !connectedState4.isVideoSleeping) {
                        return Unit
                    }
                }
                (objectAnimatorHolder.animator as ObjectAnimator).pause()
                return Unit
            }
            5 -> {
                val fragment = c as PairedStudiosFragment
                // Reading value creates the fragment's lazily held object on first use. The cast
                // expects a PairedStudioNamesLambda.
                val viewModel = (fragment.studioNamesLazy as Lazy<*>).value as PairedStudioNamesLambda
                // Reloads the paired studios from the repository and sends them to the view model
                // as one event: the fragment's list shows them (as the fragment itself does).
                fragment.showStudios(viewModel.getPairedStudioNames.pairedStudioAuths)
                return Unit
            }
            // Startup: the Koin start body.
            6 -> return StartAppKoin(c, protocolId).invoke(result)
            else -> {
                // Any other protocolId returns result as text, with a fixed marker when result is
                // baseContext itself.
                return if (result === c) "(this Collection)" else result.toString()
            }
        }
    }
}
