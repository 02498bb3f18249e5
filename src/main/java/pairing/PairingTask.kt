/*
 * Runs as an error callback that either reports an incoming error string or sends pairing data to
 * a server. Each item holds an identifier and the two parts returned by encryptCombo. The items
 * come from the QR entity when one is present, otherwise from a stored key and auth entry for
 * every studio id. The list is serialized to JSON and sent asynchronously through a MalheurService
 * call, whose response goes to a ConnectionDialog built with the same pairingStore.
 */
package pairing

import app.camo.helpers.encryptCombo
import app.camo.connection.TokenPreferences
import app.camo.connection.StudioAuthStore
import app.camo.http.MalheurHttpClient
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.network.services.MalheurService
import com.landenia.camo.connection.usecase.UDSStudioPairingData
import com.landenia.camo.connection.usecase.UDSStudioParingStudioDataList
import javax.crypto.Cipher
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import app.camo.dialogs.ConnectionDialog
import app.camo.callbacks.ErrorCallback

class PairingTask(private val pairingStore: PairingStore, private val httpClient: MalheurHttpClient, private val keyStore: TokenPreferences, private val securityInfoApi: StudioAuthStore, private val qrEntity: QrPskPairingEntity?, private val cipherKey: String, private val port: String, private val malheurUrl: String, private val studioIds: List<String>): ErrorCallback {

    override fun invoke(p1: Any?) {

        // A non-null argument is taken as an error message and forwarded; only null continues to
        // the upload.
        val error = p1 as String?
        if (error != null) {
            pairingStore.onPairingCode(error)
        }
        else {
            // With no studio ids and no QR entity there is nothing to pair, so nothing is sent.
            if (studioIds.isEmpty().and(qrEntity == null)) return

            // One Cipher instance is created per invocation and passed to every encryptCombo call
            // below.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")


            val dataList = UDSStudioParingStudioDataList()

            var dataToSend = arrayListOf<UDSStudioPairingData>()

            if (qrEntity == null) {
                for (id in studioIds) {
                    // A missing key or missing auth data drops every studio collected so far
                    val key = keyStore.preferences.getString("studio_mal_KEY-$id", null)
                    if (key == null) {
                        dataToSend = arrayListOf()
                        break
                    }

                    // The returned pair is used with its second element first in the
                    // UDSStudioPairingData constructor.
                    val cipherText = encryptCombo(key, cipherKey, port, cipher)

                    //Getting the id data for this studio Id
                    //then create an UDSStudioPairingData element with the combo required
                    val authData = securityInfoApi[id]
                    if (authData == null) {
                        dataToSend = arrayListOf()
                        break
                    }
                    dataToSend.add(UDSStudioPairingData(authData.malheurID, cipherText.second, cipherText.first))
                }
            } else {
                // The QR path sends exactly one item and ignores studioIds.
                val cipherText = encryptCombo(qrEntity.key, cipherKey, port, cipher)

                dataToSend.add(UDSStudioPairingData(qrEntity.pairingID, cipherText.second, cipherText.first))
            }

            dataList.data += dataToSend

            // An empty list, including the case where a studio lacked a key or auth data, ends the
            // task without a request.
            if (dataList.data.size == 0) return

            val data = Json.encodeToString(dataList).toByteArray()

            // The body carries the JSON bytes but is labelled application/octet-stream, while
            // "application/json" is passed separately as a call argument.
            val requestBody = data.toRequestBody("application/octet-stream".toMediaTypeOrNull())
            val service = httpClient.retrofit.create(MalheurService::class.java)
            // enqueue returns at once; the result is handled later by the ConnectionDialog.
            service.addDataToMalheur("application/json", "gzip, deflate, br", "keep-alive", malheurUrl, requestBody).enqueue(ConnectionDialog(pairingStore, 2))

        }
    }
}
