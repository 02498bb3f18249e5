/*
 * Serializable authentication outcome; reason defaults to null when the input omits it.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
class AuthenticationResultPacket(
    val success: Boolean,
    val reason: String? = null,
)
