/*
 * Supplies a lasting RSA key pair. It reads two Base64 strings from SharedPreferences and rebuilds
 * the keys from them. If they are absent, it creates a 2048-bit pair and saves both halves for
 * later calls.
 */
package app.camo.connection

import android.content.SharedPreferences
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

class CamoKeyPairProvider(
    private val preferences: SharedPreferences,
    private val saveCamoLocalKeyPair: CamoKeyPairPreferences
) {
    // Restores the stored RSA key pair, or generates a new one and stores it.
    fun getOrCreateKeyPair(): KeyPair {
        // A missing key reads as the empty default, so both must be present to restore. If only
        // one exists, a fresh pair is generated and overwrites both.
        val publicKeyString = preferences.getString("camo_local_public_key", "")
        val privateKeyString = preferences.getString("camo_local_private_key", "")
        if (publicKeyString != "" && privateKeyString != "") {
            val publicKeyDecoded = Base64.decode(publicKeyString!!, Base64.NO_WRAP)
            // The public key is decoded as X.509 and the private key as PKCS#8, matching the
            // encodings saved from getEncoded. Malformed stored data makes KeyFactory throw.
            val publicKeySpec = X509EncodedKeySpec(publicKeyDecoded)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec)
            val privateKeyDecoded = Base64.decode(privateKeyString!!, Base64.NO_WRAP)
            val privateKeySpec = PKCS8EncodedKeySpec(privateKeyDecoded)
            val privateKey = KeyFactory.getInstance("RSA").generatePrivate(privateKeySpec)
            return KeyPair(publicKey, privateKey)
        } else {
            val keyGenerator = KeyPairGenerator.getInstance("RSA")
            keyGenerator.initialize(2048)
            val keyPair = keyGenerator.genKeyPair()
            // The pair is saved through saveCamoLocalKeyPair.preferences, not through preferences.
            // It is only found again when both wrap the same store, and apply() writes
            // asynchronously.
            saveCamoLocalKeyPair.preferences.edit()
                .putString("camo_local_public_key", Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP))
                .putString("camo_local_private_key", Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP))
                .apply()

            return keyPair
        }
    }
}
