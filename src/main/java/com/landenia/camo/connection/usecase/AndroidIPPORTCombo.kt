/*
 * Serializable record pairing a list of ips strings with one port, stored as text.
 */
package com.landenia.camo.connection.usecase

import kotlinx.serialization.Serializable

@Serializable
internal data class AndroidIPPORTCombo(val ips: List<String>, val port: String)
