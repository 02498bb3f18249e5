package app.events

import timber.log.Timber

/** Runs on the main thread once a studio is stored: the pairing screen logs the studios it now knows. */
class PairingEventsCoroutine(private val observer: ConnectionEventSink) {
    fun run() {
        Timber.i("Pairing: paired studios ${observer.pairingStateStore.getPairedCamoStudiosIds.pairedStudiosIds}")
    }
}
