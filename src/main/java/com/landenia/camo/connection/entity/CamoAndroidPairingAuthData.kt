package com.landenia.camo.connection.entity

import kotlinx.serialization.Serializable

/**
 * What this phone answers a studio during QR pairing: its instance id and the pairing token, its RSA
 * public key, the audio and video encryption keys of later sessions and its aehd. Property names are
 * the serialized keys.
 */
@Serializable
data class CamoAndroidPairingAuthData(
    val instanceId: String,
    val token: String,
    val publicKey: PublicKey,
    val audioEncryptionKey: String,
    val aehd: String,
    val videoEncryptionKey: String,
)
