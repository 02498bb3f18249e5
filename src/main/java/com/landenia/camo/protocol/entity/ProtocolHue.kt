/*
 * A float hue value and its enabled flag, serialized under the short keys v and e, which toString
 * also uses.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProtocolHue(
    @SerialName("v") val value: Float,
    @SerialName("e") val enabled: Boolean
) {
    override fun toString(): String = "ProtocolHue(v=$value, e=$enabled)"
}
