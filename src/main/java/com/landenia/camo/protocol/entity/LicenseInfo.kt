/*
 * Serializable pairing of a machine UID string with its License record.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class LicenseInfo (
    val machineUID: String,
    val license: License,
)
