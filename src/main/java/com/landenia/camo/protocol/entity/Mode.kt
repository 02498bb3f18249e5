/*
 * Serializable mode entry with an id and a Display; omitted fields default to enabled, level 0 and
 * null strings.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class Mode (
        val id: String,
        val display: Display,
        val isEnabled: Boolean = true,
        val requiredLevel: Int = 0,
        val url: String? = null,
        val type: String? = null,
        val hud: String? = null
)
