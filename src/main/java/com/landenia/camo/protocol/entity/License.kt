/*
 * Serializable holder of a license's expiry value, username and key string.
 */
package com.landenia.camo.protocol.entity

import kotlinx.serialization.Serializable

@Serializable
data class License(
    val expiryDate: Long,
    val username: String,
    val key: String
)
