/*
 * Identifies one microphone by its display name and integer ID.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolMicrophone(
    val displayName: String,
    val uniqueID: Int
)
