package app.audio

import app.camera.CamoCameraController
import app.connection2.CamoConnectionViewModel
import app.microphone.AudioController

/**
 * Builds one of the camera's components: label 0 builds
 * [CamoCameraController], any other label builds [AudioController].
 */
class CameraComponentFactory(
    val owner: CameraComponent, val label: Int,
) : () -> Any {
    /**
     * Label 0 builds the camera controller. Every other label, including negative ones, builds
     * AudioController.
     */
    override operator fun invoke(): Any =
        when (label) {
            // The last ReceiverCallback and ReceiverAction argument is the label that picks the
            // call. ReceiverCallbacks have arity 1 and labels 5 to 7, each matching a
            // one-parameter signature string. onEncoderCreationFailed uses ReceiverAction label 3,
            // which sends UnsupportedPhoneEvent. onHighBitrateOutOfMemoryError uses label 4, which
            // calls that method on the connection model. The getters and stateSink are the
            // connection model's own instances, not copies made here.
            0 -> {
                 (owner).let { component ->
                    CamoCameraController(
                        lifecycleOwner = component.lifecycleOwner,
                        context = component.context,
                        cameraSurface = component.binding.cameraUiCameraView,
                        onCleanFrame = ReceiverCallback(
                            1,
                            component,
                            CameraComponent::class.java,
                            "onCleanFrameImageReady",
                            "onCleanFrameImageReady(Landroid/graphics/Bitmap;)V",
                            0,
                            5,
                        ),
                        onDeviceSettingsChanged = ReceiverCallback(
                            1,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "onDeviceSettingsChange",
                            "onDeviceSettingsChange(Lcom/landenia/camo/protocol/entity/ProtocolSettings;)V",
                            0,
                            6,
                        ),
                        onDeviceInfoChanged = ReceiverCallback(
                            1,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "onDeviceInfoChange",
                            "onDeviceInfoChange(Lcom/landenia/camo/protocol/entity/ProtocolDeviceInfo;)V",
                            0,
                            7,
                        ),
                        trySendBlocking = component.videoChannel,
                        onEncoderCreationFailed = ReceiverAction(
                            0,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "onEncoderCreationFailed",
                            "onEncoderCreationFailed()V",
                            0,
                            3,
                        ),
                        onHighBitrateOutOfMemoryError = ReceiverAction(
                            0,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "onHighBitrateOutOfMemoryError",
                            "onHighBitrateOutOfMemoryError()V",
                            0,
                            4,
                        ),
                        highBitrateCapabilityGetter = component.connectionModel.highBitrateCapabilityGetter,
                        agreementIdGetter = component.connectionModel.agreementIdGetter,
                        userAgreementStateGetter = component.connectionModel.userAgreementStateGetter,
                        snapAgreementCheckedForGetter = component.connectionModel.snapAgreementCheckedForGetter,
                        stateSink = component.connectionModel.stateSink,
                        onboardingFinishedGetter = component.connectionModel.onboardingFinishedGetter,
                    )
                }
            }

            else -> {
                 (owner).let { component ->
                    AudioController(
                        context = component.context,
                        lifecycleOwner = component.lifecycleOwner,
                        trySendBlocking = component.audioChannel,
                    )
                }
            }
        }
}
