package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if v or e is missing.
 */
@Serializable
data class ProtocolGamma(
    val v: Float,
    val e: Boolean,
)
