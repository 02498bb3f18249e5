/*
 * Required sharpness value and enabled flag, serialized under the short keys "v" and "e".
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProtocolSharpness(
    @SerialName("v") val value: Float,
    @SerialName("e") val enabled: Boolean,
)
