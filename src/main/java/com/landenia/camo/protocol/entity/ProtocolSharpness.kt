package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class ProtocolSharpness(
    val v: Float,
    val e: Boolean,
)
