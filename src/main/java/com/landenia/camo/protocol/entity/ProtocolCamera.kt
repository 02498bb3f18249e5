/*
 * Serializable description of one camera, covering its name, position, frame rates, resolutions,
 * focus and torch abilities, and a feature list.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Only supportedFeatures has a default (null), so every other field must be supplied. The
 * secondary constructor below takes supportedFeatures as non-null, so objects built through it
 * always carry a feature list.
 */
@Serializable
data class ProtocolCamera(
    val displayName: String,
    val fpsOptions: ArrayList<Int>,
    val position: Int,
    val supportedResolutions: ArrayList<String>,
    val uniqueID: String,
    val supportsSmartAutoFocus: Boolean,
    val supportsManualFocus: Boolean,
    val supportsPointedAutoFocus: Boolean,
    val isImportant: Boolean,
    val hasTorch: Boolean,
    val hasTorchDimmer: Boolean,
    val additionalInfoText: String,
    val supportedFeatures: ArrayList<String>? = null
) {
    // Leaves smart autofocus, importance and the torch dimmer switched off.
    constructor(
        displayName: String,
        fpsOptions: ArrayList<Int>,
        position: Int,
        supportedResolutions: ArrayList<String>,
        uniqueID: String,
        supportsManualFocus: Boolean,
        supportsPointedAutoFocus: Boolean,
        hasTorch: Boolean,
        additionalInfoText: String,
        supportedFeatures: ArrayList<String>
    ) : this(displayName, fpsOptions, position, supportedResolutions, uniqueID, false, supportsManualFocus, supportsPointedAutoFocus, false, hasTorch, false, additionalInfoText, supportedFeatures)
}
