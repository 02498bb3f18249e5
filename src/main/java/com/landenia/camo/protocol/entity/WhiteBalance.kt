/*
 * Serializes a white-balance value and enabled flag under the short JSON keys v and e.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WhiteBalance(
    @SerialName("v") val value: WhiteBalanceValue,
    @SerialName("e") val enabled: Boolean
)
