package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

/**
 * Client identification information.
 *
 * Holds the client name and optional license information.
 */
@Serializable
data class ProtocolClientInfo(
    val name: String,
    val licenseInfo: LicenseInfo? = null,
)
