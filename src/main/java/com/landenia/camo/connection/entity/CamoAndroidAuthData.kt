/*
 * Bundles an id, name, nested public key, password and malheur credentials into one
 * kotlinx-serializable value.
 */
package com.landenia.camo.connection.entity

import kotlinx.serialization.Serializable

@Serializable
data class CamoAndroidAuthData(
    val id: String,
    val name: String,
    val publicKey: PublicKey,
    val password: String,
    val malheurID: String,
    val malheurKey: String,
)
