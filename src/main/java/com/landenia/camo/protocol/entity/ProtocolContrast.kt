package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Contrast state.
 *
 * @property v The current contrast level.
 * @property e Whether contrast is enabled.
 */
@Serializable
data class ProtocolContrast(
    @SerialName("v") val value: Float,
    @SerialName("e") val enabled: Boolean,
)
