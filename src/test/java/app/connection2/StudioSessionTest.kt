/*
 * Drives the app's connection screen and view model through whole studio sessions under
 * Robolectric, with a local HTTP server answering web calls and a ServerSocket acting as the
 * studio on the ADB port. The web server is started once per class and found by the app through
 * system properties. Most tests build a Studio, launch ConnectionUi so the app dials it, and step
 * through the handshake with next and wake, which both pump the main looper through await while
 * draining the studio's receive queue. Other tests skip the socket: they set a connected state on
 * the Koin view model and read what it writes through packets. Everything a test starts is
 * registered in started and closed in tearDown before Koin is stopped.
 */
package app.connection2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.agreement.OnboardingFinishedSetter
import app.camera.devices.CameraSettings
import app.protocol.PacketCodec
import com.landenia.camo.connection.framework.connection.UsbDetachReceiver
import com.landenia.camo.R
import com.landenia.camo.connection.ui.ConnectionUi
import com.landenia.camo.protocol.entity.ProtocolSettings
import com.sun.net.httpserver.HttpServer
import host.HostCameras
import host.HostMicrophone
import io.github.jaredmdobson.concentus.OpusDecoder
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okio.buffer
import okio.sink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import packet.PacketHeader
import packet.PacketType
import protocol.RequestType
import timber.log.Timber

/** The session with the studio, run by the app's own classes against a minimal studio and web peer. */
@RunWith(RobolectricTestRunner::class)
class StudioSessionTest {

    /**
     * Shared by every test because the HTTP server lives for the whole class; setUp clears posted
     * and resets snapEnabled so neither carries over between tests.
     */
    companion object {
        // Bodies the app posted to the web peer (app events).
        val posted = LinkedBlockingQueue<String>()
        // The app session's is_snap_enabled.
        @Volatile var snapEnabled = false

        @BeforeClass
        @JvmStatic
        fun web() {
            // Port 0 lets the system pick a free port, which is read back from server.address for
            // the properties below.
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // One root context catches every path. Each request body is read fully, and only POST
            // bodies are queued for tests waiting on app events.
            server.createContext("/") { exchange ->
                val sent = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                if (exchange.requestMethod == "POST") posted.add(sent)
                // Only the app session path gets a body, and it reflects snapEnabled at request
                // time, so a test must set the flag before the app asks for its session.
                val answer = if (exchange.requestURI.path == "/uds/app_session")
                    """{"config":{"snap_lens_groups":[],"is_snap_enabled":$snapEnabled}}""".toByteArray() else ByteArray(0)
                // For the JDK server a length of -1 means no body, whereas 0 would mean chunked
                // encoding, so empty answers pass -1 and skip the write.
                exchange.sendResponseHeaders(200, if (answer.isEmpty()) -1 else answer.size.toLong())
                if (answer.isNotEmpty()) exchange.responseBody.write(answer)
                exchange.close()
            }
            server.start()
            // Set in @BeforeClass so the addresses are in place before the first test builds the
            // app.
            System.setProperty("camo.uds.url", "http://127.0.0.1:${server.address.port}/")
            System.setProperty("camo.cf.url", "http://127.0.0.1:${server.address.port}/")
            System.setProperty("camo.dns.host", "localhost")
        }
    }

    /** The studio side: accepts the phone and reads and writes 7-byte-header packets. */
    class Studio : AutoCloseable {
        /**
         * Binds a free port at construction; port hands it to launchOverAdb.
         */
        private val server = ServerSocket(0)
        val port get() = server.localPort
        /**
         * Bodies are decoded as ISO-8859-1, which maps each byte to one char, so binary bodies
         * such as audio or JPEG come back unchanged through toByteArray(ISO_8859_1).
         */
        val received = LinkedBlockingQueue<Pair<PacketType, String>>()
        lateinit var socket: Socket

        /**
         * Blocks until the phone connects, so callers run it on its own thread and take that
         * thread's end as the connection. Each call replaces socket and starts a new reader
         * feeding the same queue.
         */
        fun accept() {
            socket = server.accept()
            val input = DataInputStream(socket.getInputStream())
            Thread {
                try {
                    while (true) {
                        // The body length is read as a little-endian int at offset 2 and the type
                        // at TYPE_INDEX. For example, a 21-byte body has 21, 0, 0, 0 in header
                        // bytes 2 to 5.
                        val header = ByteArray(PacketHeader.SIZE).also { input.readFully(it) }
                        val b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
                        val body = ByteArray(b.getInt(2)).also { input.readFully(it) }
                        // A null from fromByte makes !! throw, which ends the reader just as a
                        // closed socket does; the empty catch is how the loop stops.
                        received.add(PacketType.fromByte(b.get(PacketHeader.TYPE_INDEX))!! to String(body, Charsets.ISO_8859_1))
                    }
                } catch (e: Exception) {
                }
            }.start()
        }

        /**
         * Closes only the listening socket.
         */
        override fun close() = server.close()

        fun send(type: PacketType, json: String) = send(type, json.toByteArray())

        fun send(type: PacketType, body: ByteArray) {
            val b = ByteBuffer.allocate(PacketHeader.SIZE + body.size).order(ByteOrder.LITTLE_ENDIAN)
            // Layout: short 1, body length, type code, then body. For example, an empty Heartbeat
            // is seven bytes: 01 00, four zero length bytes, then its code. One write keeps the
            // header and body together.
            b.putShort(1).putInt(body.size).put(type.code.toByte()).put(body)
            socket.getOutputStream().write(b.array())
        }
    }

    /**
     * A getter, so each use fetches the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test creates any activity or view model, so the keystore, camera
        // permission, back camera, microphone and device name are ready when the app starts.
        AndroidKeyStoreStandIn.install()
        posted.clear()
        snapEnabled = false
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        HostCameras.addBackCamera(app)
        HostMicrophone.install()
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Test phone")
        // GlobalContext.get() needs Koin started here; tearDown stops it after each test.
        GlobalContext.get().get<OnboardingFinishedSetter>()(true)
    }

    // What a test started; closed after it so nothing of it reaches the next test's studio.
    private val started = ArrayList<AutoCloseable>()

    @After
    fun tearDown() {
        // Closes in registration order: in socket tests the Studio comes first, then the activity.
        // Idling then runs what closing posted to the main looper while Koin is still up.
        started.forEach { it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        Timber.uprootAll()
        // Cleared so only tests that call catalogue see a lens catalogue.
        System.clearProperty("camo.lens.catalogue")
    }

    // The lens catalogue the lens SDK stand-in answers from: one group, g1.
    private fun catalogue() {
        // The file is deleted at JVM exit; tearDown clears only the property.
        val file = File.createTempFile("lenses", ".json").apply { deleteOnExit() }
        // l2 is marked isEasterEgg "1", so the modes test expects only l1, under section "fun", to
        // reach the studio.
        file.writeText("""{"g1":[{"id":"l1","name":"Sparkles","vendorData":{"section":"fun"}},""" +
            """{"id":"l2","name":"Egg","vendorData":{"section":"fun","isEasterEgg":"1"}}]}""")
        System.setProperty("camo.lens.catalogue", file.path)
    }

    // Runs the main looper while waiting, so posted states and UI events go through.
    private fun <T> await(what: String, poll: () -> T?): T {
        // Up to 1500 polls with 20 ms sleeps, about 30 s plus idle time. Idling first lets poll
        // see state the looper has just applied. The return inside repeat leaves await, since
        // repeat is inline.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            poll()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    // The next packet of this type whose body has the text; others are passed over (all that
    // have come at each look, as video and audio frames come faster than the looks).
    private fun Studio.next(type: PacketType, text: String = ""): String = await("$type $text") {
        // Drains the queue up to the first match, so packets polled before it are lost to later
        // calls. An empty text matches any body, because contains("") is true.
        generateSequence { received.poll() }.firstOrNull { it.first == type && it.second.contains(text) }?.second
    }

    private fun launchOverAdb(studio: Studio): ConnectionUi {
        // ADB is marked enabled in both the global and secure tables, and the studio port goes
        // through camo.adb.port.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        Settings.Secure.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        System.setProperty("camo.adb.port", studio.port.toString())
        val accepting = Thread { studio.accept() }.also { it.start() }
        // setup() brings the activity to resumed; open registers its teardown.
        val ui = open(Robolectric.buildActivity(ConnectionUi::class.java).setup())
        // The accepting thread ends only once server.accept has returned, so socket is set after
        // this wait.
        await("connection") { if (accepting.isAlive) null else true }
        return ui
    }

    private fun open(controller: ActivityController<ConnectionUi>): ConnectionUi {
        // Pauses, stops and destroys the activity, then calls onCleared on its view model
        // directly.
        started.add(AutoCloseable { controller.pause().stop().destroy(); controller.get().viewModel.onCleared() })
        return controller.get()
    }

    /**
     * Reaches the connected state without a socket: the view model's packets go into wire through
     * a buffered okio sink, so what wire holds depends on flushes, and readers poll it with await.
     */
    private fun connectedViewModel(): Pair<CamoConnectionViewModel, ByteArrayOutputStream> {
        val vm = GlobalContext.get().get<CamoConnectionViewModel>()
        started.add(AutoCloseable { vm.onCleared() })
        val wire = ByteArrayOutputStream()
        vm.camoStudioConnection.packetWriter = wire.sink().buffer()
        vm.connectionState.value = ConnectedState(null, false, false, true, vm.currentSettings, false)
        return vm to wire
    }

    // The studio's handshake up to its Wake (back camera, 720p, extra settings, packet types and
    // app settings); answers the phone's Hello. The screen curtain stays off (2): by default (0) it
    // comes on after 6 s with the back camera, and Settings then mark the video paused.
    private fun Studio.wake(settings: String = "", packetTypes: String? = null, app: String = ""): String {
        // The Hello body is returned so callers can check its supportedVersions.
        val hello = next(PacketType.Hello)
        send(PacketType.SelectProtocolVersion, """{"selectedVersion":11}""")
        next(PacketType.Hello2)
        // A null packetTypes leaves the key out of Wake. settings and app are spliced raw and must
        // begin with a comma: settings goes after hardwareSettings, and app after screenCurtain.
        val types = packetTypes?.let { ""","packetTypesSupported":$it""" } ?: ""
        send(
            PacketType.Wake,
            """{"clientInfo":{"name":"Studio"},"settings":{"videoSettings":{"resolution":[1280,720],"cameraUniqueID":"${HostCameras.BACK}"},"hardwareSettings":{}$settings,"appSettings":{"screenCurtain":2$app}}$types}""",
        )
        return hello
    }

    // The bodies written so far, by type.
    private fun packets(bytes: ByteArray): Map<PacketType, String> {
        val found = HashMap<PacketType, String>()
        val b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // Walks complete packets only, so a partly flushed last packet ends the loop. Later bodies
        // of a type overwrite earlier ones. For example, a size of 3 puts the next header 10 bytes
        // on.
        while (b.remaining() >= PacketHeader.SIZE) {
            val start = b.position()
            val size = b.getInt(start + 2)
            if (b.remaining() < PacketHeader.SIZE + size) break
            found[PacketType.fromByte(b.get(start + PacketHeader.TYPE_INDEX))!!] = String(bytes, start + PacketHeader.SIZE, size)
            b.position(start + PacketHeader.SIZE + size)
        }
        return found
    }

    @Test
    fun aSessionOverAdbLoopbackStreamsAudioAnswersACleanFrameRequestAndEndsWithBye() {
        // Registered before launch, so the studio closes before the activity.
        val studio = Studio().also { started.add(it) }
        val ui = launchOverAdb(studio)

        // At 48 kHz, 960 frames are 20 ms of audio.
        assertTrue(studio.wake(""","audioSettings":{"enabled":true,"framesPerPacket":960}""", "[20,22]").contains("\"supportedVersions\":[11]"))
        studio.next(PacketType.DeviceInfo, "\"isCurrentlyInUse\":true")
        // The microphone streams as AudioV2: an 8-byte timestamp, then one Opus packet of 960 frames.
        val audio = studio.next(PacketType.AudioV2).toByteArray(Charsets.ISO_8859_1)
        // The buffer holds 960 stereo frames (960 * 2 shorts). decode skips the 8-byte timestamp
        // and returns samples per channel, so 960 is expected.
        assertEquals(960, OpusDecoder(48000, 2).decode(audio, 8, audio.size - 8, ShortArray(960 * 2), 0, 960, false))
        studio.next(PacketType.Heartbeat)
        val state = await("connected state") { ui.viewModel.connectionState.value as? ConnectedState }
        assertEquals("Studio", state.clientName)
        assertEquals(listOf(20, 22), ui.viewModel.currentSettings.supportedPacketTypes)

        // With the stream running (a Settings echo ends Wake's restart), a clean-frame Request (id 7,
        // type VIDEO) comes back as [u16 id][JPEG] of the camera's frame.
        studio.send(PacketType.Settings, """{"videoSettings":{"mirrorVideo":true}}""")
        studio.next(PacketType.Settings)
        // The id is big-endian 0, 7 = 7, followed by the request type byte.
        studio.send(PacketType.Request, byteArrayOf(0, 7, RequestType.VIDEO.code))
        val response = studio.next(PacketType.Response).toByteArray(Charsets.ISO_8859_1)
        // ByteBuffer reads big-endian by default, unlike the little-endian packet header.
        assertEquals(7, ByteBuffer.wrap(response).short.toInt())
        // Masking with 0xFF turns the signed bytes -1 and -40 into 255 and 216 (FF D8).
        assertEquals(listOf(0xFF, 0xD8), response.slice(2..3).map { it.toInt() and 0xFF })

        // Suspends the test thread until the disconnect returns; the studio must then receive Bye.
        runBlocking { DisconnectCoroutine(ui.viewModel) }
        studio.next(PacketType.Bye)
    }

    @Test
    fun theScreenCurtainDarkensThePreviewAfterItsDelayAndATapBringsItBack() {
        val studio = Studio().also { started.add(it) }
        val ui = launchOverAdb(studio)
        studio.wake()
        studio.next(PacketType.DeviceInfo, "\"isCurrentlyInUse\":true")

        // Off at Wake, on (1) from these Settings.
        studio.send(PacketType.Settings, """{"appSettings":{"screenCurtain":1}}""")
        studio.next(PacketType.Settings)
        val curtain = ui.findViewById<View>(R.id.screen_overlay)!!
        // Checked right after the echo, so the curtain must wait for its delay rather than show at
        // once.
        assertFalse(curtain.isShown)
        await("curtain") { if (curtain.isShown) true else null }

        val screen = ui.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // A down event dispatched to the root content view counts as the tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        await("preview back") { if (curtain.isShown) null else true }
    }

    @Test
    fun videoFromTheEncoderArrivesAfterWakeAndStopsOnPause() {
        val studio = Studio().also { started.add(it) }
        val ui = launchOverAdb(studio)
        studio.wake(packetTypes = "[20]")
        studio.next(PacketType.VideoV2)

        studio.send(PacketType.PausePacket, ByteArray(0))
        // pausedAt is taken only after the paused state is seen, so frames sent before that are
        // allowed.
        await("paused state") { (ui.viewModel.connectionState.value as? ConnectedState)?.takeIf { it.isVideoPaused } }
        // VideoV2 starts with its send time (System.nanoTime in seconds): none is sent after the
        // pause, up to the phone's second heartbeat (the studio's heartbeats keep the session on).
        val pausedAt = System.nanoTime() / 1e9
        val sentAt = ArrayList<Double>()
        // Each round sends a heartbeat and waits for the phone's, recording the send time of each
        // VideoV2 drained on the way as the little-endian double at its start.
        repeat(2) {
            studio.send(PacketType.Heartbeat, ByteArray(0))
            await<Any>("heartbeat") {
                generateSequence { studio.received.poll() }.onEach {
                    if (it.first == PacketType.VideoV2) sentAt.add(ByteBuffer.wrap(it.second.toByteArray(Charsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN).double)
                }.firstOrNull { it.first == PacketType.Heartbeat }
            }
        }
        // all is true on an empty list, so no video after the pause also passes.
        assertTrue(sentAt.all { it < pausedAt })
    }

    @Test
    fun theScreenReconnectsAfterTheStudioCloses() {
        val studio = Studio().also { started.add(it) }
        launchOverAdb(studio)
        studio.next(PacketType.Hello)

        // The new accept starts before the close, so the listener is waiting when the app dials
        // again.
        val accepting = Thread { studio.accept() }.also { it.start() }
        studio.socket.close()

        await("reconnection") { if (accepting.isAlive) null else true }
        // socket now holds the new connection, and its reader feeds the same queue.
        studio.next(PacketType.Hello)
    }

    @Test
    fun aPacketOfAnUnknownTypeIsPassedOverAndTheNextOneRead() {
        val studio = Studio().also { started.add(it) }
        launchOverAdb(studio)
        studio.next(PacketType.Hello)

        // Type 99 is none the app knows: its body is skipped, and the packet after it is read.
        val unknown = ByteBuffer.allocate(PacketHeader.SIZE + 2).order(ByteOrder.LITTLE_ENDIAN)
        // Length 2 with unknown type 99: the app must skip exactly two bytes so the next packet
        // parses, which the Hello2 confirms.
        studio.socket.getOutputStream().write(unknown.putShort(1).putInt(2).put(99.toByte()).put(byteArrayOf(1, 2)).array())
        studio.send(PacketType.SelectProtocolVersion, """{"selectedVersion":11}""")
        studio.next(PacketType.Hello2)
    }

    @Test
    fun withoutADeviceNameTheHelloNamesTheModel() {
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, null)
        val studio = Studio().also { started.add(it) }
        launchOverAdb(studio)
        studio.next(PacketType.Hello, """"name":"${Build.MODEL}"""")
    }

    @Test
    fun settingsFromTheStudioAreMergedPersistedAndEchoed() {
        // Runs on the view model alone, with no Studio.
        val (vm, wire) = connectedViewModel()
        val resolution = vm.currentSettings.resolution

        // resolution is absent from this JSON, so the old value must survive the merge; brightness
        // arrives as v 0.25 with e true.
        val json = """{"videoSettings":{"cameraUniqueID":"cam-0","mirrorVideo":true},"postProcessingSettings":{"brightness":{"v":0.25,"e":true}}}"""
        vm.processSyncSettings(PacketCodec.decode(PacketType.Settings, ByteBuffer.wrap(json.toByteArray())))

        assertTrue(vm.currentSettings.isMirrorVideoEnabled)
        assertEquals(0.25f, vm.currentSettings.brightness)
        assertEquals(resolution, vm.currentSettings.resolution)
        // A new camera restarts the stream.
        await("restart") { (vm.connectionState.value as? ConnectedState)?.takeIf { it.restartStream } }
        val stored = GlobalContext.get().get<CameraSettings>().booleanSetting.preferences
        // Written to CameraSettings preferences under is_mirror_video_enabled; awaited rather than
        // read once.
        await("persisted settings") { if (stored.getBoolean("is_mirror_video_enabled", false)) true else null }
        val echo = await("echo") { packets(wire.toByteArray())[PacketType.Settings] }
        // ignoreUnknownKeys lets the echo carry fields ProtocolSettings lacks.
        val sent = Json { ignoreUnknownKeys = true }.decodeFromString(ProtocolSettings.serializer(), echo)
        assertEquals(true, sent.videoSettings!!.mirrorVideo)
        assertEquals(0.25f, sent.postProcessingSettings!!.brightness!!.value)
    }

    @Test
    fun tenSecondsOfStudioSilenceEndTheSession() {
        val (vm, _) = connectedViewModel()
        // Puts the last activity 11 000 ms back, one second beyond the ten seconds in the test's
        // name.
        vm.frameCounter = System.currentTimeMillis() - 11_000

        runBlocking {
            // On IO, so the test thread can keep idling the main looper in await. The monitor is
            // cancelled afterwards, or runBlocking would wait for it.
            val monitor = launch(Dispatchers.IO) { HeartbeatMonitorCoroutine(this, vm) }
            await("closed event") { vm.events.tryReceive().getOrNull()?.takeIf { it == ConnectionClosedEvent } }
            monitor.cancel()
        }
        // Ending the session clears the writer.
        assertEquals(null, vm.camoStudioConnection.packetWriter)
        await("missing heartbeats report") { posted.find { it.contains("missing_heartbeats") } }
    }

    @Test
    fun theAccessoryPathReportsAMissingPermissionThenOpensAndDetachClosesIt() {
        // ADB is off here, so the activity takes the accessory path from the attach intent.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0)
        val usb = app.getSystemService(Context.USB_SERVICE) as UsbManager
        val accessory = UsbAccessory("Studio", "Camo", "studio", "1", "https://app.example/", "1")
        shadowOf(usb).setAttachedUsbAccessory(accessory)
        val intent = Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory)

        val ui = open(Robolectric.buildActivity(ConnectionUi::class.java, intent).setup())
        await("permission report") { posted.find { it.contains("usb_permission_denied") } }

        // After the grant, the same intent is offered again through connectAccessory.
        shadowOf(usb).grantPermission(accessory)
        ui.getWifiState().connectAccessory(intent)
        await("open report") { posted.find { it.contains("succeeded") } }
        await("connected state") { ui.viewModel.connectionState.value as? ConnectedState }

        UsbDetachReceiver().onReceive(app, Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED))
        shadowOf(Looper.getMainLooper()).idle()
        // Read after the detach is handled; fd then throws IllegalStateException.
        val fd = ui.getWifiState().accessoryFd!!
        assertThrows(IllegalStateException::class.java) { fd.fd }
    }

    @Test
    fun aCataloguesLensesReachTheStudioAsModes() {
        catalogue()
        // Set before onInternetStateChanged, so the session answer carries true.
        snapEnabled = true
        val (vm, wire) = connectedViewModel()
        // The web session's is_snap_enabled enables lenses; the studio's Settings name group g1.
        vm.onInternetStateChanged(true)
        await("lenses enabled") { vm.currentSettings.isLensesEnabled }
        val json = """{"appSettings":{"additionalSnapLensGroups":["g1"]}}"""
        vm.processSyncSettings(PacketCodec.decode(PacketType.Settings, ByteBuffer.wrap(json.toByteArray())))

        // Scans the raw wire as UTF-8, since only the presence of the ids matters.
        val sent = await("lens modes") { String(wire.toByteArray(), Charsets.UTF_8).takeIf { it.contains("snap:l1") } }
        assertTrue(sent.contains(""""id":"fun","display":{"title":"Fun""""))
        assertTrue(!sent.contains("snap:l2"))
    }

    @Test
    fun aLensTheStudioSelectsIsApplied() {
        catalogue()
        val logged = LinkedBlockingQueue<String>()
        // Collects log messages to wait on; tearDown's uprootAll removes it.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged.add(message) }
        })
        val studio = Studio().also { started.add(it) }
        launchOverAdb(studio)
        // Group g1 arrives in Wake's appSettings rather than in a later Settings packet.
        studio.wake(packetTypes = "[20,22]", app = ""","additionalSnapLensGroups":["g1"]""")
        // The camera's stream runs (its session's lenses loaded before).
        await("camera stream") { logged.find { it == "Camera2 session configured!" } }
        studio.send(PacketType.Settings, """{"customModeID":"snap:l1"}""")

        await("applied lens") { logged.find { it == "Sparkles is successfully applied" } }
    }
}
