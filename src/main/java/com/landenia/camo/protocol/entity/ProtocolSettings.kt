/*
 * Settings message whose fields are all nullable and default to null, so one instance can carry
 * any subset of them.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The clear list serializes under the literal key "$clear"; the backslash only keeps Kotlin from
 * treating it as a template.
 */
@Serializable
data class ProtocolSettings(
    val mode: Int? = null,
    val hardwareSettings: HardwareSettings? = null,
    val videoSettings: VideoSettings? = null,
    val postProcessingSettings: ProtocolPostProcessingSettings? = null,
    val appSettings: AppSettings? = null,
    val audioSettings: ProtocolAudioSettings? = null,
    val customModeID: String? = null,
    val backgroundMode: String? = null,
    @SerialName("\$clear") val clear: List<String>? = null,
    val offloadProcessing: Boolean? = null,
    val hidePreview: Boolean? = null,
) {
    /**
     * Shorthand for a message that carries only hardware settings, with every other field left
     * null.
     */
    constructor(hardwareSettings: HardwareSettings) : this(
        mode = null,
        hardwareSettings = hardwareSettings,
    )
}
