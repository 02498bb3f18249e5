/*
 * Chooses which camera component to construct from one ConnectionController. Label 0 yields a
 * CamoCameraController wired to the owner's lifecycle owner, context, texture view and video
 * channel, and to its connection model. Every other label yields an AudioController fed by the
 * owner's audio channel. Callbacks are passed as bound ReceiverCallback and ReceiverAction
 * references, and each reference's last constructor argument is the label that decides which call
 * it makes. The factory is itself a no-argument function returning Any, so callers cast the result
 * to the controller their label implies.
 */
package app.audio

import app.camera.CamoCameraController
import app.connection2.CamoConnectionViewModel
import v3.AudioController

/**
 * Builds one of the camera's components: label 0 builds
 * [CamoCameraController], any other label builds [AudioController].
 */
class CameraComponentFactory(
    val owner: ConnectionController, val label: Int,
) : () -> Any {
    /**
     * Constructs a new controller on every call and caches nothing, so two calls give two
     * controllers reading the same owner channels.
     */
    override operator fun invoke(): Any =
        when (label) {
            // The primaryAction reference uses ReceiverAction label 3, which sends
            // UnsupportedPhoneEvent through the connection model. The secondaryAction reference
            // uses label 4, which calls markHighBitrateUnsupported on it. ReceiverAction.invoke
            // switches on the label alone, so the name and signature strings passed to it do not
            // pick the call. The agreement and onboarding arguments are taken straight from the
            // connection model.
            0 -> {
                 (owner).let { component ->
                    CamoCameraController(
                        lifecycleOwner = component.lifecycleOwner,
                        context = component.context,
                        textureView = component.binding.textureView,
                        onBitmapReady = ReceiverCallback(
                            1,
                            component,
                            ConnectionController::class.java,
                            "onCleanFrameImageReady",
                            "onCleanFrameImageReady(Landroid/graphics/Bitmap;)V",
                            0,
                            5,
                        )::invoke,
                        onSettingsSent = ReceiverCallback(
                            1,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "sendSyncSettings",
                            "sendSyncSettings(Lcom/landenia/camo/protocol/entity/ProtocolSettings;)V",
                            0,
                            6,
                        )::invoke,
                        onDeviceInfoReady = ReceiverCallback(
                            1,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "sendDeviceInfoIfConnected",
                            "sendDeviceInfoIfConnected(Lcom/landenia/camo/protocol/entity/ProtocolDeviceInfo;)V",
                            0,
                            7,
                        )::invoke,
                        channel = component.videoChannel,
                        primaryAction = ReceiverAction(
                            0,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "onEncoderCreationFailed",
                            "onEncoderCreationFailed()V",
                            0,
                            3,
                        )::invoke,
                        secondaryAction = ReceiverAction(
                            0,
                            component.connectionModel,
                            CamoConnectionViewModel::class.java,
                            "markHighBitrateUnsupported",
                            "markHighBitrateUnsupported()V",
                            0,
                            4,
                        )::invoke,
                        isPhoneNotCapableOfHighBitrate = component.connectionModel.getIsPhoneNotCapableOfHighBitrate,
                        getAgreementId = component.connectionModel.getAgreementId,
                        getUserAgreementState = component.connectionModel.getUserAgreementState,
                        setSnapAgreementCheckedFor = component.connectionModel.setSnapAgreementCheckedFor,
                        setSnapOnboardingRestart = component.connectionModel.setSnapOnboardingRestart,
                        setIsOnboardingFinished = component.connectionModel.setIsOnboardingFinished,
                    )
                }
            }

            else -> {
                 (owner).let { component ->
                    AudioController(
                        context = component.context,
                        scope = component.lifecycleOwner,
                        channel = component.audioChannel,
                    )
                }
            }
        }
}
