package app.camo.dialogs

import app.camo.callbacks.ErrorCallback
import pairing.PairingStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Answer of a Malheur request made while pairing. kind 1 answers the delete of earlier pairing data
 * and tells its ErrorCallback null when the data is gone (deleted, or there was none: HTTP 404), so
 * it goes on, or the error text. kind 2 answers the upload of the new pairing data and tells its
 * PairingStore "no_error" or the error text.
 */
class ConnectionDialog(private val target: Any, private val kind: Int) : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        val code = response.code()
        Timber.d("Malheur request $kind answered with HTTP $code")
        when (kind) {
            1 -> {
                val error = if (response.isSuccessful || code == 404) null else "malheur_delete_http_$code"
                @Suppress("UNCHECKED_CAST")
                (target as ErrorCallback).invoke(error)
            }
            else -> {
                val status = if (response.isSuccessful) "no_error" else "malheur_add_http_$code"
                (target as PairingStore).onPairingCode(status)
            }
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Timber.d("Malheur request $kind failed: ${t.message}")
        when (kind) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ErrorCallback).invoke("malheur_delete_failed: ${t.message}")
            }
            else -> (target as PairingStore).onPairingCode("malheur_add_failed: ${t.message}")
        }
    }
}
