package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails unless both are present.
 */
@Serializable
data class WhiteBalance(
    val v: WhiteBalanceValue,
    val e: Boolean
)
