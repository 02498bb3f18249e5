package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.a_2

/**
 * Serialized as an object with one field named value.
 */
@Serializable
class DebugInfoPacket(
    val value: a_2,
)
