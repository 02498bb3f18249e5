/*
 * Message naming the chosen protocol version, which may be absent and then defaults to null.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class SelectProtocolVersionPacket(
    val selectedVersion: Int? = null,
)
