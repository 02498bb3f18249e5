/*
 * Serializable ISO and shutter speed, both floats, carried as the value of Exposure.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class ExposureValue(
    val iso: Float,
    val shutterSpeed: Float
)
