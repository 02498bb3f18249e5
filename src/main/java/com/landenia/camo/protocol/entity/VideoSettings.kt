/*
 * Carries optional video settings through kotlinx serialization; every field defaults to null, and
 * desiredFPS keeps untyped JSON.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VideoSettings(
    val resolution: List<Int>? = null,
    val mirrorVideo: Boolean? = null,
    val cameraUniqueID: String? = null,
    val desiredFPS: JsonElement? = null
)
