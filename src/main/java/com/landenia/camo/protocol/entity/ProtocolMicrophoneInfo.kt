/*
 * Carries the microphone position names and supported audio codec names.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolMicrophoneInfo(
    val preferredDefaultMicrophoneID: Int? = null,
    val positions: List<String>,
    val supportedAudioCodecs: List<String>,
    val unavailabilityReason: Int? = null
)
