/*
 * Holds optional image adjustment settings as a serializable protocol entity, with each adjustment
 * nested in its own type.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode as null, and the Contextual list needs an Any serializer registered at
 * runtime.
 */
@Serializable
data class ProtocolPostProcessingSettings(
    val disableWatermark: Boolean? = null,
    val transform: ProtocolTransform? = null,
    val hue: ProtocolHue? = null,
    val brightness: ProtocolBrightness? = null,
    val contrast: ProtocolContrast? = null,
    val gamma: ProtocolGamma? = null,
    val saturation: ProtocolSaturation? = null,
    val sharpness: ProtocolSharpness? = null,
    @SerialName("\$clear")
    val clear: List<@Contextual Any>? = null,
    val customWatermarkImage: String? = null,
)
