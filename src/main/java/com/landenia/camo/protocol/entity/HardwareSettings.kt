/*
 * Serializable camera hardware settings in which every field is optional and defaults to null; the
 * clear list is serialized under the key "$clear" instead of its property name.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HardwareSettings(
	val exposure: Exposure? = null,
	val whiteBalance: WhiteBalance? = null,
	val focusPointOfInterest: List<Double>? = null,
	val lensPosition: LensPosition? = null,
	val torchEnabled: Boolean? = null,
	val torchLevel: Double? = null,
	@SerialName("\$clear")
	val clear: List<String>? = null,
) {
	/**
	 * Builds settings that carry only a lens position, leaving every other field null.
	 */
	constructor(lensPosition: LensPosition?) : this(
		exposure = null,
		lensPosition = lensPosition,
	)
}
