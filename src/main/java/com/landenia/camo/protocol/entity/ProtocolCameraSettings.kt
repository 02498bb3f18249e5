package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Camera configuration settings.
 *
 * Contains ISO ranges, exposure duration bounds and the current
 * capture values of the camera.
 */
@Serializable
data class ProtocolCameraSettings(
    val maxISO: Int? = null,
    val minExposureDuration: Float? = null,
    val minISO: Int? = null,
    val currentExposureDuration: Float? = null,
    val currentISO: Float? = null,
    val currentTemperature: Float? = null,
    val currentTint: Float? = null,
    val maxExposureDuration: Float? = null,
    val currentTargetFPS: JsonElement? = null,
)
