/*
 * Runs the app's QR pairing and Wi-Fi authentication against local peers. One loopback HTTP server
 * plays both the pairing relay and the app's web services, and the tests play the studio over
 * sockets. Pairing tests either show a QR picture to the host camera or call the sink's pair
 * directly. They then decrypt the phone's address from its relay entry and either finish a TLS-PSK
 * exchange of length-prefixed JSON frames or let the timeout fire. Authentication tests seed a
 * paired studio in preferences, connect over TLS and exchange packets with 7-byte headers. Every
 * activity and socket a test opens is recorded in started and closed at teardown.
 */
package app.pairing

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.agreement.OnboardingFinishedSetter
import app.events.ConnectionEventSink
import app.pairing.scanner.ScannerDialog
import camera.BarcodeAnalyzer
import com.landenia.camo.WifiRun
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.landenia.camo.R
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.ui.ConnectionUi
import com.sun.net.httpserver.HttpServer
import host.HostCameras
import host.HostWifi
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bouncycastle.tls.BasicTlsPSKIdentity
import org.bouncycastle.tls.PSKTlsClient
import org.bouncycastle.tls.TlsClientProtocol
import org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.BeforeClass
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import packet.PacketType
import timber.log.Timber

/** Pairing with a studio from its QR code, and the Wi-Fi session's authentication, on loopback. */
@RunWith(RobolectricTestRunner::class)
class WifiPairingTest {

    /**
     * Static so the server, started once per class, writes into the same collections the tests
     * read; setUp clears both before each test.
     */
    companion object {
        // The pairing relay: what the phone posted, by guid.
        val relay = ConcurrentHashMap<String, String>()
        // The app events the phone posted.
        val events = java.util.concurrent.CopyOnWriteArrayList<String>()

        @BeforeClass
        @JvmStatic
        fun web() {
            // One server answers every path on a free loopback port. The three system properties
            // point the app's service URLs and DNS host at it, and they are set before any test's
            // Application starts.
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val sent = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                // The last path segment is the key: a POST to /app_pairing_data/pairing-1 stores
                // its body under pairing-1, which relayAddress then reads.
                if (path.startsWith("/app_pairing_data/") && exchange.requestMethod == "POST") relay[path.substringAfterLast('/')] = sent
                if (path == "/uds/app_events") events.add(sent)
                // Only the session path gets a body, a config with no lens groups and snap
                // disabled. Every other path gets 200 with no body, signalled by a length of -1.
                val answer = if (path == "/uds/app_session")
                    """{"config":{"snap_lens_groups":[],"is_snap_enabled":false}}""".toByteArray() else ByteArray(0)
                exchange.sendResponseHeaders(200, if (answer.isEmpty()) -1 else answer.size.toLong())
                if (answer.isNotEmpty()) exchange.responseBody.write(answer)
                exchange.close()
            }
            server.start()
            System.setProperty("camo.uds.url", "http://127.0.0.1:${server.address.port}/")
            System.setProperty("camo.cf.url", "http://127.0.0.1:${server.address.port}/")
            System.setProperty("camo.dns.host", "localhost")
        }
    }

    /**
     * A getter, so each test reads the Application that Robolectric created for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Teardown closes these in the order they were added, so no activity or socket outlives its
     * test.
     */
    private val started = ArrayList<AutoCloseable>()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        relay.clear()
        events.clear()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Test phone")
        // Puts the host in a state where pairing can start: Wi-Fi connected, a back camera present
        // and onboarding marked finished.
        HostWifi.connect(app)
        HostCameras.addBackCamera(app)
        GlobalContext.get().get<OnboardingFinishedSetter>()(true)
    }

    @After
    fun tearDown() {
        started.forEach { it.close() }
        // Runs tasks the closed activities posted before Koin stops.
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        Timber.uprootAll()
    }

    /**
     * Tries up to 2000 times, 20 ms apart (about 40 seconds), idling the main looper before each
     * try so posted work can produce the value. It returns the first non-null result; otherwise it
     * throws an AssertionError that names what was awaited.
     */
    private fun <T> await(what: String, poll: () -> T?): T {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            poll()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    private fun launch(): ConnectionUi {
        val controller: ActivityController<ConnectionUi> = Robolectric.buildActivity(ConnectionUi::class.java).setup()
        // Besides moving the activity through pause, stop and destroy, the closer calls onCleared
        // on its view model directly.
        started.add(AutoCloseable { controller.pause().stop().destroy(); controller.get().viewModel.onCleared() })
        return controller.get()
    }

    @get:Rule
    val folder = TemporaryFolder()

    // The studio's pairing QR payload, and the entity the scanner hands on from it.
    private val key = Base64.getEncoder().encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })
    private val payload = """{"compatibilityVersion":1,"pairingID":"pairing-1","key":"$key","psk":"psk-secret","serviceName":"Studio test"}"""
    /**
     * Parsed from the same JSON the QR picture encodes, so the tests that call pair directly use
     * the entity the camera test would produce.
     */
    private val entity = Gson().fromJson(payload, QrPskPairingEntity::class.java)

    // Starts pairing at the scanner's entry point: the scanned entity goes to the sink's pair.
    private fun pair(ui: ConnectionUi): ConnectionEventSink {
        val sink = ConnectionEventSink(ui, ui, ui.viewModel, GlobalContext.get().get())
        // pair runs on the IO dispatcher inside the activity's scope, which leaves the test thread
        // free to act as the studio.
        ui.lifecycleScope.launch(Dispatchers.IO) { sink.pair(entity) }
        return sink
    }

    // The phone's address in the relay entry for uid under guid, decrypted with the studio's key.
    private fun relayAddress(guid: String, uid: String, key: String): Pair<String, Int> {
        // Waits for the relay body under guid. Its data array holds one entry per uid, and first
        // throws if no entry has the given uid.
        val entry = await("relay entry $guid") { relay[guid] }.let { JsonParser.parseString(it).asJsonObject }
            .getAsJsonArray("data").map { it.asJsonObject }.first { it["uid"].asString == uid }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val b64 = Base64.getDecoder()
        // AES-CBC with PKCS5 padding; the entry carries its own Base64 IV and ciphertext, and the
        // key is the Base64 string passed in.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(b64.decode(key), "AES"), IvParameterSpec(b64.decode(entry["iv"].asString)))
        val combo = JsonParser.parseString(String(cipher.doFinal(b64.decode(entry["data"].asString)))).asJsonObject
        // Takes only the first listed IP; the port arrives as a JSON string (for example "5000")
        // and is parsed to an Int.
        return combo.getAsJsonArray("ips")[0].asString to combo["port"].asString.toInt()
    }

    private fun writeFrame(out: OutputStream, text: String) {
        val body = text.toByteArray()
        // A frame is a 4-byte little-endian length followed by the text. For example, success is 7
        // bytes, so 07 00 00 00 comes before it.
        out.write(ByteBuffer.allocate(4 + body.size).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size).put(body).array())
    }

    private fun readFrame(input: InputStream): String {
        val data = DataInputStream(input)
        val size = ByteArray(4).also { data.readFully(it) }
        // readFully blocks until exactly the 4 length bytes, and then that many body bytes, have
        // arrived; it throws EOFException if the stream ends first.
        return String(ByteArray(ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).int).also { data.readFully(it) })
    }

    @Test
    fun aStudiosQrCodeSeenByTheCameraPairsOverTlsPskAndTheStudioIsStored() {
        // The camera's preview shows a QR picture of the payload, so the scanner dialog finds the
        // code as it would on a device.
        HostCameras.showPicture(WifiRun.qrPicture(payload, folder.newFile("qr.png")))
        val ui = launch()
        ScannerDialog().show(ui.supportFragmentManager, ScannerDialog::class.java.canonicalName)
        // For a QR pairing, the relay entry is filed under the pairing ID and tagged with it as
        // its uid.
        val (ip, port) = relayAddress("pairing-1", "pairing-1", key)
        val socket = Socket(ip, port).also { s -> started.add(AutoCloseable { s.close() }) }
        val tls = TlsClientProtocol(socket.getInputStream(), socket.getOutputStream())
        // The studio's side of TLS-PSK uses identity studio and the QR's psk as the secret;
        // connect fails unless the phone's server uses the same secret.
        tls.connect(PSKTlsClient(BcTlsCrypto(SecureRandom()), BasicTlsPSKIdentity("studio", "psk-secret".toByteArray())))
        // The phone answers the studio's profile with a frame holding its keys, which the
        // assertions compare with what it stored; the success frame ends the exchange.
        writeFrame(tls.outputStream, """{"id":"studio-1","name":"Studio test","malheurID":"mal-1"}""")
        val phone = JsonParser.parseString(readFrame(tls.inputStream)).asJsonObject
        writeFrame(tls.outputStream, "success")

        // The relay key is the last of the studio's values that pairing stores.
        val prefs = ui.viewModel.getPSKCamoStudioPassword.preferences
        assertEquals(phone["videoEncryptionKey"].asString, await("stored studio") { prefs.getString("studio_mal_KEY-studio-1", null) })
        assertEquals(listOf("studio-1"), ui.viewModel.getPairedCamoStudiosIds.pairedStudiosIds)
        assertEquals("mal-1", ui.viewModel.getPSKCamoStudioSecurityInfo["studio-1"]!!.malheurID)
        assertEquals(phone["audioEncryptionKey"].asString, prefs.getString("studio_pw-studio-1", null))
    }

    @Test
    fun aQrCodeThatIsNoPairingPayloadIsNotHandedOn() {
        val handed = ArrayList<QrPskPairingEntity>()
        // Collects every entity the analyzer hands on; the plain text and the JSON without
        // pairingID and key are both dropped.
        val analyzer = BarcodeAnalyzer { entity, _ -> handed.add(entity) }
        analyzer.onBarcode("https://vendor.example/camo", null)
        analyzer.onBarcode("""{"compatibilityVersion":2,"serviceName":"studio-7"}""", null)
        analyzer.onBarcode("""{"compatibilityVersion":2,"pairingID":"pairing-7","key":"a2V5"}""", null)
        analyzer.close()
        assertEquals(listOf("pairing-7"), handed.map { it.pairingID })
    }

    @Test
    fun aPairingNoStudioAnswersEndsInTheTimeoutDialog() {
        val ui = launch()
        val sink = pair(ui)
        // Waiting for the relay entry shows that the phone's server is up before the counter is
        // moved.
        relayAddress("pairing-1", "pairing-1", key)
        // The watcher has counted most of its 30 seconds.
        sink.pskPairing.timeoutCounter = 29
        // The latest dialog must be showing, and its message must be the unknown-error text with
        // the app name filled in.
        val dialog = await("timeout dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(ui.getString(R.string.pairing_unknown_error_message, ui.getString(R.string.app_name)),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun pairingWithWifiOffShowsTheWifiDisabledDialog() {
        val ui = launch()
        @Suppress("DEPRECATION")
        (app.getSystemService(android.content.Context.WIFI_SERVICE) as android.net.wifi.WifiManager).isWifiEnabled = false
        pair(ui)
        val dialog = await("Wi-Fi dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(ui.getString(R.string.pairing_wifi_disabled_description),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    // A studio paired before: its profile, password and relay key as pairing stored them.
    private val relayKey = Base64.getEncoder().encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })

    private fun storeStudio() {
        // Writes the keys pairing would store straight into StudioAuthStore's preferences; commit
        // writes synchronously, so the values are in place before launch reads them.
        GlobalContext.get().get<app.camo.connection.StudioAuthStore>().preferences.edit()
            .putString("studio-1", """{"id":"studio-1","name":"Studio test","malheurID":"mal-1"}""")
            .putString("studios_ids", """["studio-1"]""")
            .putString("studio_pw-studio-1", "password-1")
            .putString("studio_mal_KEY-studio-1", relayKey)
            .commit()
    }

    @Test
    fun thePairedStudioAuthenticatesOverWifiAndTheSessionStarts() {
        storeStudio()
        launch()
        val (result, input) = authenticate("password-1")
        assertEquals("""{"success":true}""", result.toString())
        // The session then runs as over ADB, from the phone's Hello.
        val hello = java.util.concurrent.CompletableFuture<String>()
        Thread {
            runCatching { while (true) readPacket(input).let { if (it.first == PacketType.Hello.code) hello.complete(it.second) } }
        }.start()
        // Matching "[11]" requires the phone to list 11 as its only supported version.
        assertTrue(await("Hello") { hello.getNow(null) }.contains("\"supportedVersions\":[11]"))
        // The connection is reported as a wireless one that succeeded (ConnectionSuccessCoroutine).
        val report = await("the connection's report") { events.firstOrNull() }
        assertTrue(report, report.contains("\"type\":\"CONNECTION_ENDED\",\"data\":{\"status\":\"succeeded\",\"connectionType\":\"CONNECTION_TYPE_WIRELESS\""))
    }

    @Test
    fun aWrongPasswordIsAnsweredWithWrongPassword() {
        storeStudio()
        launch()
        assertEquals("""{"success":false,"reason":"wrongPassword"}""", authenticate("guessed").first.toString())
    }

    // Connects to the phone's Wi-Fi server as the paired studio and sends Authenticate; answers the result.
    private fun authenticate(password: String): Pair<JsonObject, DataInputStream> {
        val uid = GlobalContext.get().get<device.DeviceUidProvider>().getUid()
        // For a paired studio, the relay entry is filed under this device's uid, tagged with the
        // studio's malheurID and encrypted with the stored relay key.
        val (ip, port) = relayAddress(uid, "mal-1", relayKey)
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        val tls = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
        val socket = tls.socketFactory.createSocket(ip, port).also { s -> started.add(AutoCloseable { s.close() }) }
        val body = """{"wifiVersion":1,"id":"studio-1","name":"Studio test","password":"$password"}""".toByteArray()
        // The 7-byte header is little-endian: a 2-byte id of 0, a 4-byte body length and a 1-byte
        // type. A 90-byte body, for example, gives 00 00 5A 00 00 00 followed by the Authenticate
        // code.
        socket.getOutputStream().write(ByteBuffer.allocate(7 + body.size).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(0).putInt(body.size).put(PacketType.Authenticate.code.toByte()).put(body).array())
        val input = DataInputStream(socket.getInputStream())
        // The first packet back is the result JSON; the stream is returned so the caller can keep
        // reading the session on it.
        return JsonParser.parseString(readPacket(input).second).asJsonObject to input
    }

    // One 7-byte-header packet: its type id and body.
    private fun readPacket(input: DataInputStream): Pair<Int, String> {
        val header = ByteArray(7).also { input.readFully(it) }
        // The length is the int at offset 2, after the 2-byte id, and byte 6 holds the type.
        val size = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(2)
        return header[6].toInt() to String(ByteArray(size).also { input.readFully(it) })
    }
}
