/*
 * Serializable packet carrying arbitrary debug data as an untyped JSON element tree.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class DebugInfoPacket(
    val value: JsonElement,
)
