package app.audio

import timber.log.Timber

/**
 * ErrorCallback for the delete of this device's Malheur pairing data (index 5: when the connection
 * screen's session is reset). There is nothing left to retry then, so the outcome is only logged.
 */
class ModuleDefinitions(val index: Int) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        if (error == null) {
            Timber.d("Malheur pairing data deleted ($index)")
        } else {
            Timber.w("Malheur pairing data not deleted ($index): $error")
        }
    }
}
