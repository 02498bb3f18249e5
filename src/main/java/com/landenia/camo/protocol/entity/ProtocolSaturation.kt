package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails unless both are present.
 */
@Serializable
data class ProtocolSaturation(
    val v: Float,
    val e: Boolean,
)
