/*
 * Serializable pair of key modulus and exponent, both held as strings.
 */
package com.landenia.camo.connection.entity

import kotlinx.serialization.Serializable

@Serializable
data class PublicKey(
    val modulus: String,
    val exponent: String,
)
