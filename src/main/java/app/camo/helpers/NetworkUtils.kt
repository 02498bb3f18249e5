/*
 * Starts QR pre-shared-key pairing: it builds a PairingTask from the stores, the HTTP client and
 * the QR data, then sends an asynchronous delete request to MalheurService with that task as the
 * error callback. Separately, encryptCombo encodes a single IP and port as JSON and encrypts it
 * with AES under a base64 key. It returns the ciphertext and the IV, both base64 encoded.
 */
@file:JvmName("NetworkUtilsKt")
@file:JvmMultifileClass

package app.camo.helpers

import android.util.Base64
import app.camo.callbacks.ErrorCallback
import app.camo.connection.StudioAuthStore
import app.camo.connection.TokenPreferences
import app.camo.dialogs.ConnectionDialog
import app.camo.http.MalheurHttpClient
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.network.services.MalheurService
import com.landenia.camo.connection.usecase.AndroidIPPORTCombo
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import pairing.PairingStore
import pairing.PairingTask

fun startPskPairing(
        taskPairingStore: PairingStore,
        malheurHttpClient: MalheurHttpClient,
        getPSKCamoStudioMalheurKey: TokenPreferences,
        getPSKCamoStudioSecurityInfo: StudioAuthStore,
        qrPskPairingEntity: QrPskPairingEntity?,
        cipherKey: String,
        cipherText: String,
        port: String,
        studioProfiles: List<String>
) {
    // The constructor takes cipherText, then port, then cipherKey, an order that differs from this
    // function's parameters; cipherKey is also the token sent in the delete request below.
    val pairingTask =
            PairingTask(
                    taskPairingStore,
                    malheurHttpClient,
                    getPSKCamoStudioMalheurKey,
                    getPSKCamoStudioSecurityInfo,
                    qrPskPairingEntity,
                    cipherText,
                    port,
                    cipherKey,
                    studioProfiles
            )
    // The pairing task is passed as the ErrorCallback, so the ConnectionDialog built from it
    // receives the delete request's response.
    deleteMalheurData(cipherKey, malheurHttpClient, pairingTask)
}

fun deleteMalheurData(
        token: String,
        malheurHttpClient: MalheurHttpClient,
        errorCallback: ErrorCallback
) {
    val builder = malheurHttpClient.retrofit
    val command = builder.create(MalheurService::class.java)
    // The two fixed strings are request header values, and the token goes last; Retrofit only
    // builds the Call here, without sending anything.
    val startTime =
            command.deleteDataFromMalheur(
                    "gzip, deflate, br",
                    "keep-alive",
                    token
            )
    val log = ConnectionDialog(errorCallback, 1)
    // enqueue sends the request in the background and returns at once, so the caller gets no
    // result.
    startTime.enqueue(log)
}

fun encryptCombo(malheurKey: String, ip: String, port: String, comboCipher: Cipher): Pair<String, String> {
    val combo = AndroidIPPORTCombo(port = port, ips = arrayOf(ip).toList())
    val exitAction = Json
    val out_stream = exitAction.encodeToString(combo)
    // The decoded key length must be a valid AES key size (16, 24 or 32 bytes), or init fails.
    val input = Base64.decode(malheurKey, Base64.NO_WRAP)
    val message = SecretKeySpec(input, "AES")
    // Mode 1 is Cipher.ENCRYPT_MODE; no IV is passed, so the provider picks one, which has to be
    // read back from the parameters before doFinal.
    comboCipher.init(1, message)
    val text =
            Base64.encodeToString(
                    comboCipher.parameters.getParameterSpec(IvParameterSpec::class.java).iv,
                    Base64.NO_WRAP
            )
    val hexValue = out_stream.toByteArray(StandardCharsets.UTF_8)
    val output = comboCipher.doFinal(hexValue)
    val compressed = Base64.encodeToString(output, Base64.NO_WRAP)
    // First is the base64 ciphertext, second the base64 IV; a receiver needs both to decrypt.
    return Pair(compressed, text)
}
