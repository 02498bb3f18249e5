/*
 * Serializable title with an optional beta flag that defaults to null.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class Display(
    val title: String,
    val isBeta: Boolean? = null
)
