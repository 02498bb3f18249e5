/*
 * Serializable group of modes with an optional display; id is nullable but has no default value.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
class CustomModeSection(
    val id: String?,
    val display: Display? = null,
    val modes: ArrayList<Mode>,
) {
    /**
     * Builds a section with id "normal" and no display around the given modes.
     */
    constructor(modes: ArrayList<Mode>) : this(id = "normal", display = null, modes = modes)
}
