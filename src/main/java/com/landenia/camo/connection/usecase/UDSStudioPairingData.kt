/*
 * Serializable record of three required strings, uid, iv and data, with no defaults.
 */
package com.landenia.camo.connection.usecase

import kotlinx.serialization.Serializable

@Serializable
internal data class UDSStudioPairingData(val uid: String, val iv: String, val data: String)
