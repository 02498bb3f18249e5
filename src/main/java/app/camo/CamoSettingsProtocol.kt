package app.camo

import com.landenia.camo.protocol.entity.AppSettings
import com.landenia.camo.protocol.entity.Exposure
import com.landenia.camo.protocol.entity.ExposureValue
import com.landenia.camo.protocol.entity.HardwareSettings
import com.landenia.camo.protocol.entity.LensPosition
import com.landenia.camo.protocol.entity.ProtocolAudioSettings
import com.landenia.camo.protocol.entity.ProtocolBrightness
import com.landenia.camo.protocol.entity.ProtocolContrast
import com.landenia.camo.protocol.entity.ProtocolGamma
import com.landenia.camo.protocol.entity.ProtocolHue
import com.landenia.camo.protocol.entity.ProtocolPostProcessingSettings
import com.landenia.camo.protocol.entity.ProtocolSaturation
import com.landenia.camo.protocol.entity.ProtocolSettings
import com.landenia.camo.protocol.entity.ProtocolSharpness
import com.landenia.camo.protocol.entity.ProtocolTransform
import com.landenia.camo.protocol.entity.VideoSettings
import com.landenia.camo.protocol.entity.WhiteBalance
import com.landenia.camo.protocol.entity.WhiteBalanceValue
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The settings as the studio reads them in a Settings packet: the reverse of the merge in
 * processSyncSettings. A value at its neutral setting goes out disabled ("e": false).
 */
fun CamoSettings.toProtocolSettings(): ProtocolSettings = ProtocolSettings(
    hardwareSettings = HardwareSettings(
        exposure = exposure?.let { Exposure(ExposureValue(it.iso, it.shutterSpeed), true) },
        whiteBalance = whiteBalance?.let { WhiteBalance(WhiteBalanceValue(it.temperature, it.tint), true) },
        focusPointOfInterest = focusPointOfInterest?.let { listOf(it.x.toDouble(), it.y.toDouble()) },
        lensPosition = focusLensPosition?.let { LensPosition(it, true) },
        torchEnabled = isTorchEnabled,
    ),
    videoSettings = VideoSettings(
        resolution = listOf(resolution.width, resolution.height),
        mirrorVideo = isMirrorVideoEnabled,
        cameraUniqueID = cameraId,
        desiredFPS = JsonObject(mapOf("d" to JsonPrimitive(desiredFPS))),
    ),
    postProcessingSettings = ProtocolPostProcessingSettings(
        disableWatermark = !isWatermarkEnabled,
        transform = ProtocolTransform(rotation, scale, listOf(panOrigin.x, panOrigin.y)),
        hue = ProtocolHue(hue ?: 0f, hue != null),
        brightness = ProtocolBrightness(brightness, brightness != 0f),
        contrast = ProtocolContrast(contrast, contrast != 1f),
        gamma = ProtocolGamma(gamma ?: 1f, gamma != null),
        saturation = ProtocolSaturation(saturation, saturation != 1f),
        sharpness = ProtocolSharpness(sharpness, sharpness != 0f),
        customWatermarkImage = filter,
    ),
    appSettings = AppSettings(
        screenCurtain = protocolScreenCurtain,
        additionalSnapLensGroups = additionalLensGroupIds,
        disableRotation = isRotationDisabled,
    ),
    audioSettings = ProtocolAudioSettings(isAudioEnabled, microphoneId, audioSource, framesPerPacket),
    customModeID = customModeId,
    backgroundMode = effectMode,
    hidePreview = !isPreviewVisible,
)
