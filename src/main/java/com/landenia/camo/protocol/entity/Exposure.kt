package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * The short names v and e are the serialized keys; both are required.
 */
@Serializable
data class Exposure(
    val v: ExposureValue,
    val e: Boolean
)
