package pairing

/**
 * Receives the outcome of publishing this phone's address to Malheur while pairing: "no_error" when
 * the studios can read it, otherwise the error text.
 */
fun interface PairingStore {
    fun onPairingCode(status: String?)
}
