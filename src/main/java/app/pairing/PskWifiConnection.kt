/*
 * Runs one Wi-Fi pairing attempt: it builds a short-lived self-signed RSA certificate, opens a TLS
 * server socket on a free port, advertises that port over NSD and starts PSK pairing with it. It
 * then waits for the camera app to connect and checks the first packet's id, password and protocol
 * version against stored values. On success the open socket streams go to the ConnectionHandler;
 * on failure a result packet is sent and the sockets are closed. registerWifiConnection drives
 * every other method, and createSslServerSocket must run before registerService because it sets
 * the advertised port. Packets share one frame: a little-endian header with a 2-byte sequence, a
 * 4-byte length and a 1-byte type, followed by a JSON body.
 */
package app.pairing

import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.x500.AttributeTypeAndValue
import org.bouncycastle.asn1.x500.RDN
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x500.style.X500NameTokenizer
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Certificate
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.ExtensionsGenerator
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.TBSCertificate
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.cert.CertRuntimeException
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.jcajce.io.OutputStreamFactory
import org.bouncycastle.operator.DefaultAlgorithmNameFinder
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder
import org.bouncycastle.operator.OperatorCreationException
import org.bouncycastle.operator.RuntimeOperatorException
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider
import org.bouncycastle.util.Strings

import dialogs.ConnectionDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import session.ConnectionHandler
import app.connection2.InterfaceType

import app.camo.connection.TokenPreferences
import app.camo.connection.StudioAuthStore
import app.camo.connection.PairedStudiosStore
import app.camo.connection.UserPreferences
import app.camo.helpers.startPskPairing

import app.camo.http.MalheurHttpClient
import errors.ErrorMapper

import app.packet.io.PacketWriter
import okio.buffer
import okio.sink
import app.protocol.PacketCodec
import packet.Packet
import packet.PacketHeader
import packet.PacketType

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import androidx.lifecycle.lifecycleScope

import com.landenia.camo.connection.entity.StudioAuthData
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.ui.ConnectionUi
import com.landenia.camo.protocol.entity.AuthenticatePacket
import com.landenia.camo.protocol.entity.AuthenticationResultPacket

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale
import java.util.Vector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

import kotlinx.coroutines.delay
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import timber.log.Timber

import kotlin.coroutines.CoroutineContext

// Wi-Fi pairing connection: serves a self-signed TLS socket advertised over NSD and
// authenticates the camera app with its studio id and password.
// `context` is the ConnectionUi whose lifecycle scope runs the connection timer.
class PskWifiConnection(
    val nsdManager: NsdManager,
    val connectionHandler: ConnectionHandler,
    val serviceName: String,
    val studioId: String,
    val studiosIds: PairedStudiosStore,
    val getPSKCamoStudioSecurityInfo: StudioAuthStore,
    val getPSKCamoStudioMalheurKey: TokenPreferences,
    val malheurHttpClient: MalheurHttpClient,
    val clientVersion: String,
    val context: Context
) {

    /**
     * Job that counts connected seconds. It is cancelled before the authentication result is sent
     * and again during cleanup.
     */
    var timerJob: Job? = null
    /**
     * Wall-clock time in milliseconds at which the connection timer started. It is reset to 0 at
     * the start of each attempt.
     */
    @JvmField var connectionStartTime: Long = 0L
    /**
     * Set to "service_timeout" by awaitRegistrationOrTimeout when the latch does not open in time,
     * unless an earlier value is already present.
     */
    @JvmField var registrationError: String? = null
    /**
     * Status string from the pairing callback, or "service_timeout". hasConnectionError treats
     * null, "no_error" and "not_started" as no error.
     */
    @JvmField var connectionError: String? = null

    companion object {
        /**
         * Seconds awaitRegistrationOrTimeout waits for the registration latch.
         */
        private const val LATCH_TIMEOUT = 5L
    }

    /**
     * UI callbacks run on a single-threaded IO dispatcher and are NonCancellable, so a failure or
     * success report still runs even if the calling coroutine has been cancelled.
     */
    val scope: CoroutineContext = Dispatchers.IO.limitedParallelism(1) + NonCancellable
    var serverSocket: ServerSocket? = null
    var secureSocket: SSLSocket? = null
    lateinit var keyPair: KeyPair
    /**
     * -1 until createSslServerSocket binds the server socket and stores its local port.
     */
    var port: Int = -1
    /**
     * Seconds counted by the connection timer. It is -1 before the timer starts and is reset to 0
     * when the timer starts.
     */
    var connectionTimer: Int = -1
    var registrationListener: BonjourRegistrationListener? = null
    /**
     * Needs two countDown calls to open. The pairing status callback in registerWifiConnection
     * supplies one of them. A new latch is created for each attempt, so counts from an earlier
     * attempt do not carry over.
     */
    @JvmField var registrationLatch: CountDownLatch = CountDownLatch(2)
    /**
     * Replaced on every sendAuthenticationResult call with a fresh buffered sink over the socket's
     * output stream.
     */
    var packetWriter: PacketWriter? = null
    /**
     * Password read from preferences for the studio id found in the authenticate packet. It is
     * null when no password is stored.
     */
    var storedPassword: String? = null
    @JvmField var certBuilder: ConnectionDialog? = null

    /**
     * Blocks the calling thread for up to LATCH_TIMEOUT seconds. If the latch has not opened by
     * then, it only fills in error fields that are still null, so a status already reported by the
     * pairing callback is kept.
     */
    fun awaitRegistrationOrTimeout() {
        if (!registrationLatch.await(LATCH_TIMEOUT, TimeUnit.SECONDS)) {
            if (registrationError == null) registrationError = "service_timeout"
            if (connectionError == null) connectionError = "service_timeout"
        }
    }

    /**
     * Each socket is closed in its own try block, so a failure closing the TLS socket still lets
     * the server socket close. Errors are only logged.
     */
    fun closeSockets() {
        try {
            if (secureSocket != null) {
                secureSocket!!.close()
            }
        } catch (e: Exception) {
            Timber.d("Error closing secureSocket: ${e.message}")
        }

        try {
            if (serverSocket != null) {
                serverSocket!!.close()
            }
        } catch (e: Exception) {
            Timber.d("Error closing serverSocket: ${e.message}")
        }
    }

    // Creates the TLS server socket, advertises it over NSD and authenticates the camera app.
    suspend fun registerWifiConnection(
        keyPair: KeyPair,
        studioAuthStore: StudioAuthStore,
        userPreferences: UserPreferences,
        certBuilder: ConnectionDialog
    ) {
        // Clears all per-attempt state: the old timer, counters, errors and latch. This lets the
        // same instance be used for a new attempt.
        Timber.d("Registering a new Wi-Fi connection")
        this.certBuilder = certBuilder
        this.keyPair = keyPair
        timerJob?.cancel()
        connectionTimer = -1
        connectionStartTime = 0
        registrationError = null
        connectionError = null
        registrationLatch = CountDownLatch(2)

        // Failures are only reported to the UI once the camera app has connected.
        var notifyFailure = false
        try {
            // Throws if certificate creation or socket binding fails, and the catch block below
            // handles that. Otherwise port holds the bound port.
            createSslServerSocket()

            // A port still at -1 means no socket is listening. The UI is told with no error or
            // exception, and the method returns.
            if (port == -1) {
                withContext(scope) {
                    (context as ConnectionUi).onWifiConnectionFailed(null, null)
                }
                return
            }

            Timber.d("We got a valid port: $port")

            // Register the service.

            registerService()

            // The paired studio ids and the bound port, as a string, are passed to
            // startPskPairing. Its callback stores the status and counts down the registration
            // latch once.
            val ids = studiosIds.pairedStudiosIds
            val localPort = port.toString()
            startPskPairing(
                { status: String? ->
                    connectionError = status
                    registrationLatch.countDown()
                },
                malheurHttpClient,
                getPSKCamoStudioMalheurKey,
                getPSKCamoStudioSecurityInfo,
                null,
                studioId,
                clientVersion,
                localPort,
                ids
            )

            Timber.i("PSK-WiFi-Connection: 6")

            // Wait for the Camera app to connect

            secureSocket = serverSocket!!.accept() as SSLSocket
            // From here on, failures are reported to the UI because a camera app is connected.
            notifyFailure = true

            // Advertising stops once a client has connected, so no second client finds the
            // service.
            nsdManager.unregisterService(registrationListener)

            // Read and parse the Authenticate Packet, then do a final verification of it.

            Timber.i("PSK-WiFi-Connection: 7 $port")

            // The timer starts before the blocking read, so connectionTimer counts how long the
            // camera app takes to authenticate.
            startConnectionTimer()
            Timber.i("PSK-WiFi-Connection: 8")
            val authenticationPacket = readAuthenticatePacket()

            Timber.i("PSK-WiFi-Connection: 9")

            // Looks up the stored auth data by the id the client sent. A missing entry gives null,
            // and the checks below then cannot pass.
            val authHandler: StudioAuthData? = studioAuthStore[authenticationPacket.id]

            Timber.i("PSK-WiFi-Connection: 10")

            val userId = authHandler?.id.orEmpty()

            // The password is stored under the key "studio_pw-" followed by the id of the found
            // auth entry.
            storedPassword =
                userPreferences.preferences.getString("studio_pw-$userId", null)

            Timber.i("PSK-WiFi-Connection: 11")

            // These four checks must all hold: a stored password exists, the packet id equals the
            // stored entry's id, the trimmed passwords are equal and wifiVersion is 1. For
            // example, passwords " abc" and "abc " match after trim, but version 2 still fails.
            val password = authenticationPacket.password
            val version = authenticationPacket.wifiVersion

            // Send the result to the Camera app

            if (storedPassword != null &&
                authenticationPacket.id == authHandler?.id.orEmpty() &&
                password.trim() == storedPassword!!.trim() &&
                version == 1
            ) {
                // Stops the timer and waits for the registration latch before replying, so pairing
                // status from the callback is settled first.
                timerJob?.cancel()
                awaitRegistrationOrTimeout()
                Timber.i("PSK-WiFi-Connection: 12 connection is successful")
                sendAuthenticationResult(null, true)
                Timber.i("PSK-WiFi-Connection: secure connection has been established! \ud83d\udd25\ud83d\udd25")

                // On this path authHandler is non-null because its id matched the packet id, so
                // the !! below holds. The socket streams are handed over and the sockets are not
                // closed here.
                val authenticatedId = authHandler?.id
                connectionHandler.connect(
                    secureSocket!!.inputStream,
                    secureSocket!!.outputStream,
                    InterfaceType.WIFI,
                    port,
                    authenticatedId!!
                )

                // Runs the success coroutine and then the UI callback, in that order, on the
                // single-threaded scope.
                withContext(scope, ConnectionSuccessCoroutine(this@PskWifiConnection, null))
                withContext(scope) {
                    (context as ConnectionUi).onWifiConnected()
                }

                timerJob?.cancel()
                timerJob = null
                Timber.i("PSK-WiFi-Connection: we made it!! \ud83d\udd25\ud83d\udd25")
                // This return skips the cleanup after the try block, which would otherwise cancel
                // the timer and close the sockets that now belong to the connection handler.
                return
            }

            Timber.i("PSK-WiFi-Connection: 13 connection is NOT successful")
            timerJob?.cancel()
            awaitRegistrationOrTimeout()

            // Classifies the failure. If the passwords match but the version is not 1, the result
            // is VERSION_MISMATCH with "versionMismatch". If the passwords match and the version
            // is 1, the id must have differed, so both the error and the string stay null.
            // Otherwise the result is WRONG_PASSWORD with "wrongPassword".
            var error: GeneralError? = null
            val errorString: String?
            if (storedPassword != null && storedPassword!!.trim() == password.trim()) {
                if (version != 1) {
                    error = GeneralError.VERSION_MISMATCH
                    errorString = "versionMismatch"
                } else {
                    errorString = null
                }
            } else {
                error = GeneralError.WRONG_PASSWORD
                errorString = "wrongPassword"
            }
            // The result packet is sent before the UI is told and before the sockets are closed,
            // so the camera app receives the reason.
            sendAuthenticationResult(errorString, false)
            withContext(scope) {
                (context as ConnectionUi).onWifiConnectionFailed(error, null)
            }

            Timber.i("PSK-WiFi-Connection: closing connection since either the id or pw are not the same!!")

            closeSockets()
            return
        } catch (e: Exception) {
            // ErrorMapper turns the exception into the error value shown to the user. The full
            // stack trace is only logged.
            val error = ErrorMapper.fromException(e)
            Timber.d(
                "PSK-WiFi-Connection: Failed due to $error with message: ${e.message} && stacktrace: ${e.stackTraceToString()}"
            )
            if (notifyFailure) {
                withContext(scope) {
                    (context as ConnectionUi).onWifiConnectionFailed(error, e)
                }
            } else {
                unregisterNsdService()
            }
        }

        // Reached after any caught exception. It stops the timer and closes both sockets whether
        // or not the UI was told.
        timerJob?.cancel()
        closeSockets()
    }

    /**
     * True only for a status other than null, "no_error" or "not_started".
     */
    fun hasConnectionError() =
        (connectionError != null &&
            connectionError != "no_error" &&
            connectionError != "not_started")

    /**
     * Does nothing once the pairing callback has reported a real error. The listener is created
     * once and reused for later registrations and for unregistering.
     */
    fun registerService() {
        if (hasConnectionError()) return

        if (registrationListener == null) {
            registrationListener = BonjourRegistrationListener(this, 1)
        }

        Timber.i("PSK-WiFi-Connection: 5")

        // The NSD record advertises the service name and the port bound by createSslServerSocket
        // under type "_camo._tcp". It must run after that port is known.
        val serviceInfo = NsdServiceInfo()
        serviceInfo.apply {
            this.serviceName = this@PskWifiConnection.serviceName
            this.serviceType = "_camo._tcp"
            this.port = this@PskWifiConnection.port
        }

        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
    }

    @Throws(IOException::class)
    fun readAuthenticatePacket(): AuthenticatePacket {
        // Reads exactly PacketHeader.SIZE bytes, or fewer if the stream ends first.
        val headBuffer = readPacketBody(secureSocket!!.inputStream, PacketHeader.SIZE)

        // Extract Data
        val byteBuffer = ByteBuffer.wrap(headBuffer)
        // The header is little-endian. Bytes 0-1 hold the sequence, bytes 2-5 the body length and
        // TYPE_INDEX the type. For example, length bytes 2A 00 00 00 give 42.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        byteBuffer.put(headBuffer)

        val packetId = byteBuffer.getShort(0).toUShort()
        val packetSize = byteBuffer.getInt(2)
        val packetTypeId = byteBuffer.get(PacketHeader.TYPE_INDEX)

        // The size is logged as unsigned, so a negative int shows as a large number. For example,
        // -1 is logged as 4294967295.
        Timber.d("ID: $packetId Size: ${packetSize.toUInt()} Type:" + PacketType.fromByte(packetTypeId))

        // A negative length makes readPacketBody throw an IOException. Any other length reads up
        // to that many body bytes.
        val bodyBuffer = readPacketBody(secureSocket!!.inputStream, packetSize)

        // The !! throws if the type byte maps to no PacketType. The decoded body is then parsed as
        // UTF-8 JSON into an AuthenticatePacket.
        val packet = PacketCodec.decode(PacketType.fromByte(packetTypeId)!!, ByteBuffer.wrap(bodyBuffer))

        val json = Json { }
        val payload = packet.body!!.array()

        @Suppress("UNCHECKED_CAST")
        return json.decodeFromString(
            json.serializersModule.serializer<AuthenticatePacket>() as KSerializer<AuthenticatePacket>,
            String(payload, Charsets.UTF_8)
        ) as AuthenticatePacket
    }

    // Reads the packet body as it arrives, so the buffer only grows with the bytes received.
    @Throws(IOException::class)
    private fun readPacketBody(input: InputStream, size: Int): ByteArray {
        // Reads at most 8192 bytes per call. The loop stops early at end of stream, so the result
        // can be shorter than size. A size of 0 returns an empty array without reading.
        if (size < 0) throw IOException("Invalid packet size: ${size.toUInt()}")
        val out = ByteArrayOutputStream()
        val chunk = ByteArray(8192)
        var remaining = size
        while (remaining > 0) {
            // The request is capped at the bytes still owed, so no bytes of a following packet are
            // consumed.
            val n = input.read(chunk, 0, minOf(chunk.size, remaining))
            if (n < 0) break
            out.write(chunk, 0, n)
            remaining -= n
        }
        return out.toByteArray()
    }

    /**
     * Writes one framed AuthenticationResult packet. A null data string sends the result without a
     * message.
     */
    @Throws(IOException::class)
    fun sendAuthenticationResult(data: String?, success: Boolean) {
        Timber.d("PSK-WiFi-Connection: sendingSuccessCode! $success")

        // Returns without writing when the socket is already closed, for example after the peer
        // has gone away.
        if (secureSocket != null && secureSocket!!.isClosed) return

        val result: AuthenticationResultPacket = if (data == null) {
            AuthenticationResultPacket(success, null)
        } else {
            AuthenticationResultPacket(success, data)
        }

        val json = Json
        @Suppress("UNCHECKED_CAST")
        val message = json.encodeToString(
            json.serializersModule.serializer<AuthenticationResultPacket>() as KSerializer<AuthenticationResultPacket>,
            result
        ).toByteArray(Charsets.UTF_8)
        val messageBuffer = ByteBuffer.allocate(message.size)
        messageBuffer.put(message)
        val packet = PacketCodec.encode(PacketType.AuthenticationResult, messageBuffer)

        val header = packet.header

        // The header fields are taken from the encoded packet and written in the same
        // little-endian layout that readAuthenticatePacket parses: a 2-byte sequence, a 4-byte
        // length, a 1-byte type, then the body.
        val h1 = header.sequence.toInt()
        val h2 = header.length.toLong().toInt()
        val h3 = header.type.code.toInt()

        packetWriter =
            secureSocket!!.outputStream.sink().buffer()

        packetWriter!!.writeShortLe(h1)
        packetWriter!!.writeIntLe(h2)
        packetWriter!!.writeByte(h3)
        packetWriter!!.write(packet.body!!.array())
        // The flush is needed because the sink is buffered. Without it the result might never
        // reach the camera app before the socket is handed over or closed.
        packetWriter!!.flush()
    }

    // Timer that counts the connection time

    fun startConnectionTimer() {
        Timber.d("Wifi-Connection: connection timer = $connectionTimer")
        connectionTimer = 0
        connectionStartTime = System.currentTimeMillis()
        // Runs on the ConnectionUi lifecycle scope, so it also stops when that lifecycle ends. It
        // adds one to connectionTimer about every second until it is cancelled. A context that is
        // not a ConnectionUi throws here.
        timerJob = (context as ConnectionUi).lifecycleScope.launch(Dispatchers.IO) {
            while (true) {
                delay(1000L)
                connectionTimer++
            }
        }
    }

    // Create server socket and bind it to a free port.
    fun createSslServerSocket() {
        // The key store starts empty and in memory. It only ever holds this run's certificate and
        // key.
        Timber.d("Creating and Binding a ServerSocket.")
        val certStore = KeyStore.getInstance(KeyStore.getDefaultType())
        certStore.load(null, null)

        // The validity runs from now to 30 days later. The same Calendar later gives the serial
        // number, so the serial is the expiry time in milliseconds.
        val c: Calendar = Calendar.getInstance()
        val now = c.time
        c.add(Calendar.DATE, 30)
        val expiry = c.time

        // Generate self-signed certificate
        val algorithmFinder = DefaultSignatureAlgorithmIdentifierFinder()
        val algorithmNameFinder = DefaultAlgorithmNameFinder()
        val algorithmName = Strings.toUpperCase("SHA256WithRSA")
        // find() throws IllegalArgumentException("Unknown signature type requested: ...") for an
        // unknown name, and fills in the parameters the algorithm takes (NULL for RSA).
        val found: AlgorithmIdentifier = algorithmFinder.find(algorithmName)
        // The algorithm OID is kept, and the parameters are copied as found: none when absent,
        // DERNull or any other value otherwise. The same identifier goes into the TBS and into the
        // outer certificate.
        val signatureOid = found.algorithm

        val signatureAlgorithm: AlgorithmIdentifier
        if (found.parameters == null) {
            signatureAlgorithm = AlgorithmIdentifier(signatureOid)
        } else {
            val algorithmParameters = found.parameters
            if (algorithmParameters != DERNull.INSTANCE) {
                signatureAlgorithm = AlgorithmIdentifier(signatureOid, algorithmParameters)
            } else {
                signatureAlgorithm = AlgorithmIdentifier(signatureOid, DERNull.INSTANCE)
            }
        }

        val from = keyPair.private

        lateinit var sig: Signature
        val signer: OutputStream = try {
            sig = try {
                // First tries the provider's name for the full identifier. If that name is
                // unknown, it retries with the name looked up by OID alone, and rethrows the
                // original error when the OID has no known name either.
                Signature.getInstance(algorithmNameFinder.getAlgorithmName(signatureAlgorithm))
            } catch (e: NoSuchAlgorithmException) {
                val algorithmNames = algorithmNameFinder
                if (!algorithmNames.hasAlgorithmName(signatureAlgorithm.algorithm)) {
                    throw e
                }
                Signature.getInstance(algorithmNames.getAlgorithmName(signatureAlgorithm.algorithm) as String)
            }
            sig.initSign(from)
            // Bytes written to this stream are fed into sig. sig.sign() later reads the signature
            // from that state.
            val signatureStream = OutputStreamFactory.createStream(sig)
            signatureStream
        } catch (e: GeneralSecurityException) {
            val exception = OperatorCreationException("cannot create signer: " + e.message, e)
            throw exception
        }

        // Parse the distinguished name.
        val name = "CN=CAMO"
        BCStyle.INSTANCE
        val style = BCStyle.INSTANCE
        // The name is split on commas into RDNs. A token with '+' after its first character
        // becomes a multi-valued RDN. Each type=value pair must contain '=', otherwise an
        // IllegalArgumentException is thrown. "CN=CAMO" gives one single-valued RDN.
        val rdnTokenizer = X500NameTokenizer(name, ',')
        val nameBuilder = X500NameBuilder(style)
        while (rdnTokenizer.hasMoreTokens()) {
            val token = rdnTokenizer.nextToken()
            if (token.indexOf('+') > 0) {
                val multiTokenizer = X500NameTokenizer(token, '+')
                val first = multiTokenizer.nextToken()
                val firstPair = X500NameTokenizer(first, '=')
                val firstType = firstPair.nextToken()
                if (!firstPair.hasMoreTokens()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val firstValue = firstPair.nextToken()
                // Attribute names are resolved by BCStyle, so "CN" maps to the common-name OID.
                val firstOid = style.attrNameToOID(firstType.trim())
                if (multiTokenizer.hasMoreTokens()) {
                    val oids = Vector<Any?>()
                    val values = Vector<Any?>()
                    oids.addElement(firstOid)
                    values.addElement(unescapeRdnValue(firstValue))
                    while (multiTokenizer.hasMoreTokens()) {
                        val next = multiTokenizer.nextToken()
                        val pair = X500NameTokenizer(next, '=')
                        val type = pair.nextToken()
                        if (!pair.hasMoreTokens()) {
                            throw IllegalArgumentException("badly formatted directory string")
                        }
                        val value = pair.nextToken()
                        oids.addElement(style.attrNameToOID(type.trim()))
                        values.addElement(unescapeRdnValue(value))
                    }
                    val oidCount = oids.size
                    val oidArray = arrayOfNulls<ASN1ObjectIdentifier>(oidCount)
                    for (i in 0 until oidCount) {
                        oidArray[i] = oids.elementAt(i) as ASN1ObjectIdentifier
                    }
                    val valueCount = values.size
                    val valueArray = arrayOfNulls<String>(valueCount)
                    for (i in 0 until valueCount) {
                        valueArray[i] = values.elementAt(i) as String
                    }
                    val encodedValues = arrayOfNulls<ASN1Encodable>(valueCount)
                    for (i in 0 until valueCount) {
                        // BCStyle converts each string to the ASN.1 value type its attribute
                        // requires.
                        encodedValues[i] = style.stringToValue(oidArray[i], valueArray[i])
                    }
                    val attributes = arrayOfNulls<AttributeTypeAndValue>(oidCount)
                    for (i in 0 until oidCount) {
                        val attribute = AttributeTypeAndValue(oidArray[i], encodedValues[i])
                        attributes[i] = attribute
                    }
                    // One multi-valued RDN holds all the attributes of the token, in the order
                    // they were given.
                    val rdnSet = Array(oidCount) { attributes[it]!! }
                    nameBuilder.addMultiValuedRDN(rdnSet)
                } else {
                    nameBuilder.addRDN(firstOid, unescapeRdnValue(firstValue))
                }
            } else {
                val pair = X500NameTokenizer(token, '=')
                val type = pair.nextToken()
                if (!pair.hasMoreTokens()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val value = pair.nextToken()
                nameBuilder.addRDN(style.attrNameToOID(type.trim()), unescapeRdnValue(value))
            }
        }
        val rdnVector = Vector(nameBuilder.build().rdNs.toList())
        val rdnCount = rdnVector.size
        val rdnArray = arrayOfNulls<RDN>(rdnCount)
        for (i in 0 until rdnCount) {
            rdnArray[i] = rdnVector.elementAt(i) as RDN
        }
        BCStyle.INSTANCE
        val rdnCopy = arrayOfNulls<RDN>(rdnArray.size)
        System.arraycopy(rdnArray, 0, rdnCopy, 0, rdnArray.size)
        // The subject is used as both issuer and subject below, which makes the certificate
        // self-signed.
        val subject = X500Name(style, rdnCopy)

        // Generate our public certificate and add it to the KeyStore
        val publicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)
        val serial = BigInteger(c.timeInMillis.toString())
        Locale.ENGLISH
        val notBefore = Time(now)
        val notAfter = Time(expiry)
        val extensionsGenerator = ExtensionsGenerator()
        // In X.509, a version value of 2 marks a v3 certificate. It is wrapped in explicit tag
        // [0], as the TBSCertificate structure requires.
        val version = ASN1Integer(2L)
        val versionTag = DERTaggedObject(true, 0, version)
        val serialNumber = ASN1Integer(serial)
        val extensions = extensionsGenerator

        // Key identifier from the digest of the public key.
        val subjectKeyIdOid = Extension.subjectKeyIdentifier
        val subjectKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)
        val digestAlgorithm = OIWObjectIdentifiers.idSHA1
        val subjectCalculator = BcDigestCalculatorProvider().get(AlgorithmIdentifier(digestAlgorithm))
        val digestStream = subjectCalculator.outputStream
        // The digest covers only the public key bit string, not the whole SubjectPublicKeyInfo.
        // SHA-1 gives a 20-byte identifier.
        val subjectKeyBytes = subjectKeyInfo.publicKeyData.bytes
        try {
            digestStream.write(subjectKeyBytes)
            digestStream.close()
        } catch (e: IOException) {
            val exception = CertRuntimeException("unable to calculate identifier: " + e.message, e)
            throw exception
        }
        val subjectDigest: ByteArray = subjectCalculator.digest
        val subjectKeyId = ByteArray(subjectDigest.size)
        System.arraycopy(subjectDigest, 0, subjectKeyId, 0, subjectDigest.size)
        val subjectKeyIdentifier = SubjectKeyIdentifier(subjectKeyId)
        extensionsGenerator.addExtension(subjectKeyIdOid, false, subjectKeyIdentifier)

        val authorityKeyIdOid = Extension.authorityKeyIdentifier
        // Uses the same key and digest as the subject key identifier, so both identifiers are
        // equal, as they are for a self-signed certificate.
        val authorityKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)
        val authorityCalculator = BcDigestCalculatorProvider().get(AlgorithmIdentifier(digestAlgorithm))
        val authorityDigestStream = authorityCalculator.outputStream
        val authorityKeyBytes = authorityKeyInfo.publicKeyData.bytes
        try {
            authorityDigestStream.write(authorityKeyBytes)
            authorityDigestStream.close()
        } catch (e: IOException) {
            val exception = CertRuntimeException("unable to calculate identifier: " + e.message, e)
            throw exception
        }
        val authorityDigest: ByteArray = authorityCalculator.digest
        val authorityKeyId = ByteArray(authorityDigest.size)
        System.arraycopy(authorityDigest, 0, authorityKeyId, 0, authorityDigest.size)
        // Only the key identifier is set; no issuer name or serial number.
        val authorityKeyIdentifier = AuthorityKeyIdentifier(authorityKeyId)
        extensionsGenerator.addExtension(authorityKeyIdOid, false, authorityKeyIdentifier)

        val basicConstraintsOid = Extension.basicConstraints
        // cA is true: the certificate is its own certificate authority.
        val basicConstraints = BasicConstraints(true)
        // Basic constraints are marked critical, while both key identifier extensions are
        // non-critical.
        extensionsGenerator.addExtension(basicConstraintsOid, true, basicConstraints)
        Timber.i("PSK-WiFi-Connection: #8")

        val extensionList: Extensions?
        if (!extensions.isEmpty) {
            // The extensions keep the order they were added in.
            val list = extensions.generate()
            val lookedUp = list.getExtension(Extension.subjectAlternativeName)
            if (lookedUp != null) {
                lookedUp.isCritical
            }
            extensionList = list
        } else {
            extensionList = null
        }

        if (publicKeyInfo == null) {
            throw IllegalStateException("not all mandatory fields set in V3 TBScertificate generator")
        }
        // The TBS fields are added in X.509 order: version, serial, signature algorithm, issuer,
        // validity, subject, public key and, when present, extensions. The extensions use explicit
        // tag [3].
        val tbsVector = ASN1EncodableVector()
        tbsVector.add(versionTag)
        tbsVector.add(serialNumber)
        tbsVector.add(signatureAlgorithm)
        tbsVector.add(subject)
        val validity = ASN1EncodableVector()
        validity.add(notBefore)
        validity.add(notAfter)
        tbsVector.add(DERSequence(validity))
        tbsVector.add(subject)
        tbsVector.add(publicKeyInfo)
        if (extensionList != null) {
            tbsVector.add(DERTaggedObject(true, 3, extensionList))
        }
        // TBSCertificate.getInstance parses the sequence back and rejects a structure that does
        // not fit.
        val tbsCertificate = TBSCertificate.getInstance(DERSequence(tbsVector))

        val certificateHolder: X509CertificateHolder = try {
            // Signs the DER encoding of the TBS. The outer certificate is the sequence of the TBS,
            // the algorithm and the signature bits.
            signer.write(tbsCertificate.getEncoded(ASN1Encoding.DER))
            signer.close()
            val signatureBytes: ByteArray = try {
                sig.sign()
            } catch (e: SignatureException) {
                val exception = RuntimeOperatorException("exception obtaining signature: " + e.message, e)
                throw exception
            }
            val certVector = ASN1EncodableVector()
            certVector.add(tbsCertificate)
            certVector.add(signatureAlgorithm)
            certVector.add(DERBitString(signatureBytes))
            X509CertificateHolder(Certificate.getInstance(DERSequence(certVector)))
        } catch (e: IOException) {
            // An IOException while encoding or writing to the signer becomes an
            // IllegalStateException, which the caller's catch block reports.
            throw IllegalStateException("cannot produce certificate signature")
        }

        val certificate: X509Certificate = try {
            // Re-parsing the DER bytes through the platform's X.509 factory gives a JCA
            // certificate that KeyStore and KeyManagerFactory accept.
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val encoded = certificateHolder.encoded
            certificateFactory.generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
        } catch (e: IOException) {
            val exception = CertificateParsingException("exception parsing certificate: " + e.message, e)
            throw exception
        } catch (e: NoSuchProviderException) {
            val exception = CertificateException("cannot find required provider:" + e.message, e)
            throw exception
        }

        // Add Certificate to our KeyStore.
        val privateKey = keyPair.private
        // The key entry carries a one-element chain containing the self-signed certificate. This
        // is what the TLS server presents.
        certStore.setCertificateEntry("CERTIFICATE", certificate)
        certStore.setKeyEntry("PRIVATE_KEY_ALIAS", privateKey, "".toCharArray(), arrayOf<X509Certificate>(certificate))
        val keyPassword = "".toCharArray()
        val sslContext = SSLContext.getInstance("TLS")
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(certStore, keyPassword)
        // Only key managers are supplied, because the server authenticates itself. The client is
        // checked by the authenticate packet, not by TLS.
        sslContext.init(keyManagerFactory.keyManagers, null, SecureRandom())
        serverSocket = sslContext.serverSocketFactory.createServerSocket()
        serverSocket!!.reuseAddress = true
        // Binding to null picks an ephemeral port on all local addresses. The chosen port is then
        // read back for NSD and pairing.
        serverSocket!!.bind(null)
        port = serverSocket!!.localPort
    }

    // Value of one "type=value" pair of a distinguished name: surrounding spaces and quotes are
    // dropped and backslash escapes resolved, either a hex pair ("\\2C") or an escaped character.
    private fun unescapeRdnValue(value: String): String {
        // Values with no backslash or quote are returned trimmed, without further processing.
        var text = value.trim()
        if (text.indexOf('\\') < 0 && text.indexOf('"') < 0) return text
        // Only a value that is quoted at both ends has its quotes removed.
        if (text.length >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length - 1)
        }
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            // A backslash followed by two hex digits becomes one raw byte. For example, "x\2Cy"
            // gives the byte 0x2C, so the value becomes "x,y". Any other escaped character is
            // copied as written. A trailing lone backslash is kept as it is.
            if (ch == '\\' && i + 1 < text.length) {
                val hex = if (i + 2 < text.length) text.substring(i + 1, i + 3) else ""
                if (hex.length == 2 && hex.all { Character.digit(it, 16) >= 0 }) {
                    out.write(hex.toInt(16))
                    i += 3
                } else {
                    out.write(text[i + 1].toString().toByteArray(Charsets.UTF_8))
                    i += 2
                }
            } else {
                out.write(ch.toString().toByteArray(Charsets.UTF_8))
                i++
            }
        }
        // The bytes are decoded as UTF-8 as a whole, so consecutive hex escapes can form one
        // multi-byte character.
        return String(out.toByteArray(), Charsets.UTF_8)
    }

    fun unregisterNsdService() {
        try {
            // Does nothing when no listener was ever created. Any exception from the unregister
            // call is logged rather than thrown.
            registrationListener?.let {
                nsdManager.unregisterService(it)
                return
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
