package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the short keys "v" and "e", e.g. {"v":0.5,"e":true}.
 */
@Serializable
data class LensPosition(
        @SerialName("v")
        val position: Float,
        @SerialName(value = "e")
        val enabled: Boolean
) {
    /**
     * Positions built this way start disabled.
     */
    constructor(position: Float) : this(position, false)

    // Reports the serial names rather than the property names
    override fun toString(): String = "LensPosition(v=$position, e=$enabled)"
}
