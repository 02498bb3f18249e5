/*
 * Bundles client info and settings; a missing packetTypesSupported decodes as an empty list.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class WakePacket(
    val clientInfo: ProtocolClientInfo,
    val settings: ProtocolSettings,
    val packetTypesSupported: List<Int> = emptyList()
)
