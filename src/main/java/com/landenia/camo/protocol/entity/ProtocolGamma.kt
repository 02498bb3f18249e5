/*
 * Holds a required gamma value and enabled flag, serialized under the short keys v and e.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProtocolGamma(
    @SerialName("v") val value: Float,
    @SerialName("e") val enabled: Boolean,
)
