/*
 * Pairs an exposure value with an exposed flag, serialized under the short keys "v" and "e".
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Exposure(
    @SerialName("v") val value: ExposureValue,
    @SerialName("e") val exposed: Boolean
)
