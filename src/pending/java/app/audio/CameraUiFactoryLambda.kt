/*
 * Builds one of two streamers from an AudioController's parts, chosen by the kind value: the
 * camera streamer is wired to the controller's view, model and connection model through getters
 * and bound method references, while the audio streamer needs only the context, lifecycle owner
 * and audio pool.
 */
package app.audio

import app.audiostream.AudioStreamer
import app.camera.CameraStreamer
import app.functions.Factory

/**
 * Nothing is cached, so each invoke call constructs a new streamer instance.
 */
class CameraUiFactoryLambda(val cameraUi: AudioController, val kind: Int) : Factory {

    /**
     * Kind 0 builds the camera streamer; any other kind builds the audio streamer.
     */
    override fun invoke(): Any =
        when(kind) {
            // Bound references such as getModel()::onOrientationChange capture the model and
            // connection model in place at the moment of this call.
            0 -> CameraStreamer(
                cameraUi.lifecycleOwner,
                cameraUi.context,
                cameraUi.getView().cameraUiCameraView,
                cameraUi.getModel()::onOrientationChange,
                cameraUi::onCleanFrameImageReady,
                cameraUi.connectionModel::onDeviceSettingsChange,
                cameraUi.connectionModel::onDeviceInfoChange,
                cameraUi.imagePool,
                cameraUi.connectionModel.logger,
                cameraUi.connectionModel::onEncoderCreationFailed,
                cameraUi.connectionModel::onHighBitrateOutOfMemoryError,
                cameraUi.connectionModel.highBitrateCapabilityGetter,
                cameraUi.connectionModel.userAgreementState,
                cameraUi.connectionModel.agreementIdProvider,
                cameraUi.connectionModel.snapAgreementCheckedSetter,
                cameraUi.connectionModel.onboardingFinishedSetter,
                cameraUi.connectionModel.snapOnboardingRestartSetter
            )
            else -> AudioStreamer(cameraUi.context, cameraUi.lifecycleOwner, cameraUi.audioPool)
        }

}
