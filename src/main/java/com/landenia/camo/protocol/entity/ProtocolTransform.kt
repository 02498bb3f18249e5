/*
 * Optional rotation, scale and pan origin; the origin is a float list whose length is not checked.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolTransform(
    val rotation: Float? = null,
    val scale: Float? = null,
    val panOrigin: List<Float>? = null,
)
