/*
 * Checks that stopPairing releases what a QR pairing holds while it waits for its studio. The test
 * builds a PskPairingSession from the PairingStateStore's parts in Koin. It then sets by hand what
 * a waiting pairing would have: an open server socket and its port, an NSD service registered with
 * a BonjourRegistrationListener, a callback and a retry count. After stopPairing completes, it
 * checks that the socket is closed and that the port, callback and retry count are reset.
 */
package app.pairing

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.events.ConnectionEventSink
import app.connection2.CamoConnectionViewModel
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** Stopping a QR pairing that is still waiting for its studio (the scanner closed on a failure). */
@RunWith(RobolectricTestRunner::class)
class PskPairingSessionTest {

    @After
    fun tearDown() {
        // Drains tasks left on the main looper before Koin stops, so none of them run against a
        // stopped container.
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
    }

    @Test
    fun stoppingAPairingWithdrawsItsServiceAndClosesItsSocket() {
        // Must come before the Koin lookups below, which may build the app's encrypted
        // preferences.
        AndroidKeyStoreStandIn.install()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val koin = GlobalContext.get()
        val store = koin.get<PairingStateStore>()
        val session = PskPairingSession(
            store.getCamoLocalKeyPair, activity, "pairing-7", emptyList(), store.getPSKCamoStudioSecurityInfo,
            store.getPSKCamoStudioMalheurKey, "studio-key", store.getDeviceUID, store.malheurHttpClient, activity
        )
        // Port 0 binds a free port; the session is expected to close this socket, which the first
        // assertion checks.
        val server = ServerSocket(0)
        session.serverSocket = server
        session.serverPort = server.localPort
        session.registrationListener = BonjourRegistrationListener(session, 0)
        session.nsdManager.registerService(NsdServiceInfo().apply {
            serviceName = "studio-7"
            serviceType = "_camopairing._tcp"
            port = server.localPort
        }, NsdManager.PROTOCOL_DNS_SD, session.registrationListener)
        session.pairingCallback = ConnectionEventSink(activity, activity, koin.get<CamoConnectionViewModel>(), store)
        session.retryCount = 1

        // stopPairing suspends, and runBlocking waits for it so the assertions see its final
        // state.
        runBlocking { session.stopPairing() }

        assertTrue(server.isClosed)
        // A port of -1 means the session holds no server port.
        assertEquals(-1, session.serverPort)
        assertNull(session.pairingCallback)
        assertEquals(0, session.retryCount)
    }
}
