/*
 * Serializable app settings where every field has a default, so missing keys decode to null or
 * false.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class AppSettings(
    val screenCurtain: Int? = null,
    val additionalSnapLensGroups: List<String>? = null,
    val disableRotation: Boolean = false,
)
