/*
 * A serializable saturation setting, written under the short keys v and e.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProtocolSaturation(
    @SerialName("v") val value: Float,
    @SerialName("e") val enabled: Boolean,
)
