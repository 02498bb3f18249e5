package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class ProtocolBrightness(val v: Float, val e: Boolean)
