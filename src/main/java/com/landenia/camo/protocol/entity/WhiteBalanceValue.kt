/*
 * Serializable pair of temperature and tint floats, both required when decoding.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class WhiteBalanceValue(
    val temperature: Float,
    val tint: Float
)
