package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Contrast state.
 *
 * @property v The current contrast level.
 * @property e Whether contrast is enabled.
 */
@Serializable
data class ProtocolContrast(
    val v: Float,
    val e: Boolean,
)
