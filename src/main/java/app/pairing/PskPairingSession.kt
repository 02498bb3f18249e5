/*
 * Serves one PSK Wi-Fi pairing with a studio over TLS-PSK. startPairingSession opens a server
 * socket on an OS-chosen port and registers it as a DNS-SD service. It then hands the port to
 * startPskPairing and calls runPairing, which blocks in accept until the studio connects. Over the
 * TLS stream the studio's auth JSON is read, this device's keys and token are sent back, and a
 * final length-prefixed reply must contain "success". portReadyLatch, errorCode and errorDetail
 * are shared by the waiting steps, feed the Data passed to pairingCallback on failure, and every
 * run ends in cleanup.
 */
package app.pairing

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Base64
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.landenia.camo.connection.entity.CamoAndroidPairingAuthData
import com.landenia.camo.connection.entity.PublicKey
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.landenia.camo.connection.entity.StudioAuthData
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.Status
import org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto
import device.DeviceUidProvider
import errors.ErrorMapper
import app.camo.helpers.startPskPairing
import navigation.PairingNavigator
import app.camo.http.MalheurHttpClient
import psk.StaticPskIdentity
import org.bouncycastle.tls.TlsServerProtocol
import org.bouncycastle.tls.PSKTlsServer
import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.StudioAuthStore
import app.camo.connection.TokenPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyPair
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.google.gson.Gson
import timber.log.Timber

class PskPairingSession(
    private val getCamoLocalKeyPair: CamoKeyPairProvider,
    val context: Context,
    private val deviceName: String,
    private val repeatedPairingList: List<String>,
    val getPSKCamoStudioSecurityInfo: StudioAuthStore,
    val getPSKCamoStudioMalheurKey: TokenPreferences,
    private val studioAppKey: String,
    private val getDeviceUID: DeviceUidProvider,
    private val malheurHttpClient: MalheurHttpClient,
    val lifecycleOwner: LifecycleOwner
) {
    /**
     * Set by startPairingSession before runPairing reads its psk and serviceName; reading it
     * earlier throws because it is lateinit.
     */
    private lateinit var camoStudioQrPskPairingEntity: QrPskPairingEntity
    @JvmField var serverSocket: ServerSocket? = null
    @JvmField var clientSocket: Socket? = null

    /**
     * Filled by startPairingSession from the key provider; sendAuthData dereferences it with !!,
     * so it must be set before the handshake.
     */
    private var rsaKeyPair: KeyPair? = null
    private var pairingToken: String = ""
    /**
     * aesKey and sessionKey are replaced on every sendAuthData call with Base64 strings of a
     * 128-bit and a 256-bit AES key.
     */
    var aesKey: String? = null
    var sessionKey: String? = null

    @JvmField var pairingJob: Job? = null

    @JvmField var pairingCallback: PairingNavigator? = null

    var studioAuthData: StudioAuthData? = null

    /**
     * Set by launchPairingJob just before accept; failure durations are measured from it.
     */
    @JvmField var startTime: Long = 0
    /**
     * awaitServiceRegistration fills these only while they are null, and runPairing reports them
     * as malheurError and bonjourError.
     */
    @JvmField var errorCode: String? = null
    @JvmField var errorDetail: String? = null

    @JvmField var retryCount = 0

    @JvmField var registrationListener: BonjourRegistrationListener? = null
    @JvmField val nsdManager: NsdManager =
        context.applicationContext.getSystemService(Context.NSD_SERVICE) as NsdManager
    private val gson = Gson()

    // Single-threaded, non-cancellable context for the pairing callbacks
    private val pairingContext = Dispatchers.IO.limitedParallelism(1) + NonCancellable

    /**
     * Stays -1 until a server socket reports its local port.
     */
    @JvmField var serverPort: Int = -1

    // Seconds counted by PairingTimeoutWatcher; the dialogs are shown on the main thread.
    var timeoutCounter = 0
    val uiContext = Dispatchers.Main

    /**
     * Opens only after two countDown calls; the lambda passed to startPskPairing supplies one of
     * them.
     */
    @JvmField val portReadyLatch = CountDownLatch(2)

    /**
     * Blocks the calling thread for up to 5 seconds. On timeout each error field becomes
     * "service_timeout" only if nothing was recorded before, so an earlier error is kept.
     */
    fun awaitServiceRegistration() {
        val registered = portReadyLatch.await(5, TimeUnit.SECONDS)
        if (!registered) {
            if (errorCode == null) {
                errorCode = "service_timeout"
            }
            if (errorDetail == null) {
                errorDetail = "service_timeout"
            }
        }
    }

    /**
     * The callback is dropped first, so no further result is delivered. Closing serverSocket also
     * makes a pending accept throw. Any exception here is only logged.
     */
    fun cleanup() {
        pairingCallback = null

        try {
            serverSocket?.close()
            clientSocket?.close()

            registrationListener?.let {
                nsdManager.unregisterService(it)
            }
        } catch (e: Exception) {
            Timber.d("Unregister catch ${e.message}")
            Timber.e(e)
        }
    }

    /**
     * The PSK TLS server is built before accept and the timer job starts. Once a client connects,
     * the service is unregistered so no other client can find it, the job is cancelled, and the
     * handshake runs. Any exception, including a reply without "success", ends in onPairingFailed,
     * and cleanup runs either way.
     */
    private suspend fun runPairing() {
        try {
            Timber.d("PSK-Wifi:   Starting pairing 4 the port number: $serverPort - ${Thread.currentThread().name}")

            val pskIdentity = StaticPskIdentity(camoStudioQrPskPairingEntity.psk)
            val crypto = BcTlsCrypto(SecureRandom())
            val tlsServer = PSKTlsServer(crypto, pskIdentity)
            Timber.d("PSK-Wifi: TLS-PSK server on ${tlsServer.crypto.javaClass.simpleName}")
            Timber.d("PSK-Wifi: PSK identity hint: ${tlsServer.pskIdentityManager.hint?.size ?: 0} bytes")

            launchPairingJob()

            // Blocks until the studio connects or cleanup closes the socket.
            clientSocket = serverSocket!!.accept()
            nsdManager.unregisterService(registrationListener!!)

            pairingJob?.cancel()

            val protocol = TlsServerProtocol(
                clientSocket!!.getInputStream(),
                clientSocket!!.getOutputStream()
                // BC draws its randomness from the crypto of the server (SecureRandom above)
            )
            // The handshake must complete before handlePairingLogic reads application data from
            // protocol.inputStream.
            protocol.accept(tlsServer)
            Timber.d("PSK-Wifi: Starting pairing 8")

            val isRepeatedPairing = handlePairingLogic(protocol)

            // The studio's confirmation is the next length-prefixed message after our auth data.
            val iSPairedDevice = PskPairingSession.readSuccessResponse(protocol.inputStream)
            protocol.close()

            if (iSPairedDevice) {
                Timber.d("PSK-Wifi: Pairing is done!!\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89")

                // Success is reported only after the latch opens or its 5-second wait runs out.
                awaitServiceRegistration()

                withContext(pairingContext) {
                    pairingCallback?.onPairingSucceeded(isRepeatedPairing)
                }
            } else {
                throw IOException("Studio did not confirm the pairing")
            }

        } catch (e: Exception) {
            val errorMsg = ErrorMapper.fromException(e)
            Timber.d("PSK-Wifi: Pairing is terminated due to $errorMsg with message: ${e.message} && stacktrace: ${e.stackTraceToString()}")

            // The latch wait is repeated before Data is built, so a registration that never
            // completed shows up as service_timeout in both error fields.
            awaitServiceRegistration()

            // duration is the milliseconds since startTime, cast to Int.
            val data = Data(
                Status.FAILED,
                malheurError = errorCode,
                bonjourError = errorDetail,
                generalError = errorMsg,
                generalErrorMessage = e.message,
                duration = (System.currentTimeMillis() - startTime).toInt()
            )
            withContext(pairingContext) {
                pairingCallback?.onPairingFailed(errorMsg, data)
            }
        } finally{
            cleanup()
        }
    }


    companion object {
        /**
         * Decodes 4 little-endian bytes: 2C 01 00 00 gives 0x012C = 300. A set top bit in the
         * fourth byte makes the Int negative, which readPayload rejects, and readFully throws if
         * fewer than 4 bytes arrive.
         */
        private fun readLengthPrefix(inputStream: InputStream): Int {
            val header = ByteArray(4)
            DataInputStream(inputStream).readFully(header)
            val b0 = header[0].toInt() and 0xFF
            val b1 = header[1].toInt() and 0xFF
            val b2 = header[2].toInt() and 0xFF
            val b3 = header[3].toInt() and 0xFF
            return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
        }

        /**
         * Reads up to length bytes in chunks of at most 8192, so 20000 bytes arrive as 8192, 8192
         * and 3616. If the stream ends early, the shorter array is returned without error, and
         * length 0 gives an empty array.
         */
        private fun readPayload(inputStream: InputStream): ByteArray {
            val length = readLengthPrefix(inputStream)
            if (length < 0) {
                throw IOException("Invalid length prefix: $length")
            }
            // The initial capacity is capped, so a large declared length is not allocated up
            // front.
            val out = ByteArrayOutputStream(minOf(length, 8192))
            val buffer = ByteArray(8192)
            var remaining = length
            while (remaining > 0) {
                val n = inputStream.read(buffer, 0, minOf(remaining, buffer.size))
                if (n < 0) break
                out.write(buffer, 0, n)
                remaining -= n
            }
            return out.toByteArray()
        }

        /**
         * Any payload whose text, lowercased with the root locale, contains "success" counts as
         * confirmation.
         */
        private fun readSuccessResponse(inputStream: InputStream): Boolean {
            val data = readPayload(inputStream)
            return data.toString(Charsets.UTF_8).lowercase(Locale.ROOT).contains("success")
        }
    }

    /**
     * Without isRetry, only onPairingNotStarted is reported and no socket is opened. If the server
     * socket cannot be opened, a failure is reported and the call returns. Otherwise the service
     * is registered, the port is published through startPskPairing, and the call stays in
     * runPairing until pairing ends.
     */
    suspend fun startPairingSession(
        qrPskPairingEntity: QrPskPairingEntity,
        pairingToken: String,
        pairingCallback: PairingNavigator,
        isRetry: Boolean
    ) {
        withContext(pairingContext, SetPairingSessionCoroutine(null, this, pairingCallback))
        // Must be stored before runPairing, which reads psk and serviceName from it.
        camoStudioQrPskPairingEntity = qrPskPairingEntity

        if (!isRetry) {
            withContext(pairingContext) {
                pairingCallback.onPairingNotStarted()
            }
            return
        }

        Timber.d("Trying to open a socket server.")
        try {
            // Port 0 lets the OS choose a free port, read back as localPort below.
            serverSocket = ServerSocket(0)
        } catch (e: Exception) {
            val errorMsg = ErrorMapper.fromException(e)
            Timber.d("PSK-Wifi: Pairing is terminated due to $errorMsg with message: ${e.message} && stacktrace: ${e.stackTraceToString()}")
            val data = Data(
                Status.FAILED,
                generalError = errorMsg,
                generalErrorMessage = e.message
            )
            withContext(pairingContext) {
                this@PskPairingSession.pairingCallback?.onPairingFailed(errorMsg, data)
            }
            return
        }

        serverPort = serverSocket?.localPort ?: -1
        Timber.d("Pairing on port number $serverPort")

        if (serverPort > -1) {
            Timber.d("Http Malheur request.")

            this.pairingToken = pairingToken
            val keyPair = getCamoLocalKeyPair.getOrCreateKeyPair()
            rsaKeyPair = keyPair

            // Created once and reused by later calls; cleanup unregisters the same instance.
            if (registrationListener == null) {
                registrationListener = BonjourRegistrationListener(this@PskPairingSession, 0)
            }
            val serviceInfo = NsdServiceInfo().apply {
                // This is the instance name that Android's mDNS / Bonjour resolver will show
                serviceName = camoStudioQrPskPairingEntity.serviceName
                // Must be "_some-service._transport"
                serviceType = "_camopairing._tcp"
                // Required: must match the port your TCP listener is bound to
                port = serverPort
            }
            // Registration is asynchronous; its outcome arrives through registrationListener.
            nsdManager.registerService(
                serviceInfo,
                NsdManager.PROTOCOL_DNS_SD,
                registrationListener!!
            )

            // The first lambda counts down portReadyLatch; the port goes out as a decimal string.
            startPskPairing(
                { portReadyLatch.countDown() },
                malheurHttpClient,
                getPSKCamoStudioMalheurKey,
                getPSKCamoStudioSecurityInfo,
                camoStudioQrPskPairingEntity,
                deviceName,
                studioAppKey,
                serverPort.toString(),
                repeatedPairingList
            )

            // Stays here for the whole pairing, because accept blocks this thread.
            runPairing()
        } else {
            // Both fields are overwritten here, unlike in awaitServiceRegistration, which keeps
            // earlier values.
            errorCode = "not_started"
            errorDetail = "not_started"
            withContext(pairingContext) {
                this@PskPairingSession.pairingCallback?.onPairingNotStarted()
            }
        }
    }

    // The scanner closed without pairing: reports a pairing still running as cancelled, then takes
    // the Bonjour service, the pairing job and the sockets down.
    suspend fun stopPairing() = withContext(pairingContext, StopPairingCoroutine(this, null))

    // Reads the studio's auth data, answers with ours and tells whether this studio was paired before
    private fun handlePairingLogic(
        protocol: TlsServerProtocol
    ): Boolean {
        val dis = protocol.inputStream

        val authJsonData = PskPairingSession.readPayload(dis)

        val authDataText = authJsonData.toString(Charsets.UTF_8)
        val authData = gson.fromJson(authDataText, StudioAuthData::class.java)

        // Our reply goes out only after the studio's message has been parsed. studioAuthData is
        // stored afterwards, so a send failure leaves it unchanged.
        sendAuthData(protocol.outputStream)

        studioAuthData = authData

        // Matched by the studio's id against the list given to the constructor.
        val isRepeatedPairing = authData.id in repeatedPairingList
        Timber.d("Is this a repeated pairing: $isRepeatedPairing")

        return isRepeatedPairing
    }

    /**
     * The launched job only waits on the latch on a Default thread; runPairing cancels it once a
     * client connects.
     */
    private fun launchPairingJob() {
        startTime = System.currentTimeMillis()
        pairingJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            awaitServiceRegistration()
        }
    }



    private fun sendAuthData(outputStream: OutputStream) {
        // A fresh 128-bit key and a 256-bit key are generated for each reply.
        val keyGenerator = javax.crypto.KeyGenerator.getInstance("AES")
        keyGenerator.init(128)
        aesKey = Base64.encodeToString(keyGenerator.generateKey().encoded, Base64.NO_WRAP)
        val keyGeneratorVideo = javax.crypto.KeyGenerator.getInstance("AES")
        keyGeneratorVideo.init(256)
        sessionKey = Base64.encodeToString(keyGeneratorVideo.generateKey().encoded, Base64.NO_WRAP)
        val dataOutputStream = DataOutputStream(outputStream)
        val publicKey = rsaKeyPair!!.public as RSAPublicKey

        val studioAehd: String = getDeviceUID.getUid()

        // Drop the leading sign byte of the modulus
        val modulusBytesFull = publicKey.modulus.toByteArray()
        // BigInteger.toByteArray is two's complement, so a 2048-bit modulus with its top bit set
        // gives 257 bytes starting with 0x00; copying from index 1 leaves the 256 magnitude bytes.
        val modulusBytes = ByteArray(modulusBytesFull.size - 1) {
            modulusBytesFull[it + 1]
        }

        // instanceId and aehd both come from getUid.
        val instanceId: String = getDeviceUID.getUid()
        val pairingToken = pairingToken
        // The exponent keeps its full two's-complement bytes, e.g. 65537 encodes as 01 00 01
        // before Base64.
        val key = PublicKey(
            modulus = Base64.encodeToString(modulusBytes, Base64.NO_WRAP),
            exponent = Base64.encodeToString(publicKey.publicExponent.toByteArray(), Base64.NO_WRAP)
        )
        val audioKey = aesKey!!
        val videoKey = sessionKey!!

        val data = CamoAndroidPairingAuthData(
            instanceId = instanceId,
            token = pairingToken,
            publicKey = key,
            audioEncryptionKey = audioKey,
            aehd = studioAehd,
            videoEncryptionKey = videoKey,
        )
        // 4-byte little-endian length prefix followed by the JSON payload
        val payloadSize = Json.encodeToString(data).toByteArray(Charsets.UTF_8).size
        // Byte i holds bits 8i to 8i+7, so a 300-byte payload gives 2C 01 00 00, the same order
        // readLengthPrefix decodes.
        val lengthPrefix = ByteArray(4) { (payloadSize.toLong() shr (it * 8)).toByte() }
        // The JSON is encoded again for writing; the prefix was measured on the same encoding.
        dataOutputStream.write(lengthPrefix + Json.encodeToString(data).toByteArray(Charsets.UTF_8))
    }
}
