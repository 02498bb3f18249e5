/*
 * Serializable login packet; wifiVersion defaults to 1, while id, name and password have no
 * defaults.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticatePacket(
    val wifiVersion: Int = 1,
    val id: String,
    val name: String,
    val password: String,
)
