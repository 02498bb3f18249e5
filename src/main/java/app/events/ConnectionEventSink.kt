package app.events

import android.content.Context
import android.net.wifi.WifiManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.connection2.CamoConnectionViewModel
import app.pairing.InvalidPortDialog
import app.pairing.PairingErrorDialog
import app.pairing.PairingStateStore
import app.pairing.PairingSuccessCoroutine
import app.pairing.PairingTimeoutWatcher
import app.pairing.PskPairingSession
import app.pairing.WifiDisabledDialog
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.network.requests.ConnectionType
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.requests.GeneralError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.PairingNavigator

/**
 * The pairing screen's side of a QR pairing: pair() starts PskPairingSession with the scanned
 * studio's entity and this navigator, which stores the studio on success and shows the pairing
 * dialogs otherwise. context is the screen's activity; events go to the scanner's PairingStateStore.
 */
class ConnectionEventSink(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val connectionViewModel: CamoConnectionViewModel,
    val pairingStateStore: PairingStateStore,
) : PairingNavigator {
    lateinit var pskPairing: PskPairingSession
    // The pairing pair() started; null until it has got that far.
    val startedPairing: PskPairingSession? get() = if (::pskPairing.isInitialized) pskPairing else null
    val eventsObserver get() = this
    val eventSink get() = this
    val sender get() = connectionViewModel
    private var timeoutJob: Job? = null

    private val wifiEnabled
        get() = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    // The scan result: pairs with the studio whose pairing entity the QR code (or file) carried.
    suspend fun pair(entity: QrPskPairingEntity) {
        val store = pairingStateStore
        // The relay keeps this phone's address under the pairing id, encrypted with the entity's key.
        pskPairing = PskPairingSession(
            store.getCamoLocalKeyPair, context, entity.pairingID,
            store.getPairedCamoStudiosIds.pairedStudiosIds, store.getPSKCamoStudioSecurityInfo,
            store.getPSKCamoStudioMalheurKey, store.getAndroidLocalIP.localIpAddress, store.getDeviceUID,
            store.malheurHttpClient, lifecycleOwner
        )
        val session = pskPairing
        timeoutJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            PairingTimeoutWatcher(session, this).watch()
        }
        session.startPairingSession(entity, entity.pairingID, this, wifiEnabled)
    }

    override suspend fun onPairingSucceeded(isRepeatedPairing: Boolean) {
        timeoutJob?.cancel()
        PairingSuccessCoroutine(pskPairing, isRepeatedPairing).runSuccess()
    }

    override fun onPairingFailed(error: GeneralError, data: Data) {
        timeoutJob?.cancel()
        PairingErrorDialog(error, pskPairing, data).show()
    }

    override fun onPairingNotStarted() {
        timeoutJob?.cancel()
        if (!wifiEnabled) WifiDisabledDialog(this, pskPairing).show() else InvalidPortDialog(pskPairing).show()
    }

    // Reports the ended pairing and shows its dialog; either button closes the pairing screen.
    override fun showDialog(title: String, message: String, positive: String, negative: String, data: Data) {
        sender.sendAppEvent(EventType.PAIRING_ENDED, data.copy(connectionType = ConnectionType.CONNECTION_TYPE_WIRELESS))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive) { _, _ -> pairingStateStore.sendEvent(PairingResultEvent(false)) }
                .setNegativeButton(negative) { _, _ -> pairingStateStore.sendEvent(PairingResultEvent(false)) }
                .show()
        }
    }
}
