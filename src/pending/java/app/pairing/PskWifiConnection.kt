package app.pairing

import A5.H_2
import A5.L_2
import A5.U_2
import A5.W_2
import A5.X_2
import A5.Z_2

import P6.B_2

import T4.C_2
import T4.c0_2
import T4.h0_2
import T4.w_2

import session.ConnectionHandler
import session.ConnectionType

import studio.GetPSKCamoStudioMalheurKey
import studio.GetPSKCamoStudioSecurityInfo
import studio.StudiosIds
import app.camo.connection.UserPreferences

import network.MalheurHttpClient
import errors.ErrorMapper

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
import java.security.cert.CertificateFactory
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

import timber.log.Timber

import y5.A_2

// Wi-Fi pairing connection: serves a self-signed TLS socket advertised over NSD and
// authenticates the camera app with its studio id and password.
// `context` is the ConnectionUi whose lifecycle scope runs the connection timer.
class PskWifiConnection(
    val nsdManager: NsdManager,
    val connectionHandler: ConnectionHandler,
    val serviceName: String,
    val studioId: String,
    val studiosIds: StudiosIds,
    val getPSKCamoStudioSecurityInfo: GetPSKCamoStudioSecurityInfo,
    val getPSKCamoStudioMalheurKey: GetPSKCamoStudioMalheurKey,
    val malheurHttpClient: MalheurHttpClient,
    val clientVersion: String,
    val context: Context
) {

    var timerJob: h0_2? = null
    var connectionStartTime: Long = 0L
    var registrationError: String? = null
    var connectionError: String? = null

    companion object {
        private const val LATCH_TIMEOUT = 5L
    }

    val scope: A4.i_2 = a.a_2.x(a5.l_2.d.y(1), c0_2.c)
    var serverSocket: ServerSocket? = null
    var secureSocket: SSLSocket? = null
    lateinit var keyPair: KeyPair
    var port: Int = -1
    var connectionTimer: Int = -1
    var registrationListener: RegistrationListener? = null
    /**
     * awaitRegistrationOrTimeout returns early only after two count-downs. The status callback at
     * line 183 gives one, and anything short of two makes the wait run the full LATCH_TIMEOUT.
     */
    var registrationLatch: CountDownLatch = CountDownLatch(2)
    var packetWriter: y5.r_2? = null
    var storedPassword: String? = null
    var certBuilder: B_2? = null

    fun awaitRegistrationOrTimeout() {
        // On timeout both errors become "service_timeout", but only where no earlier status was
        // stored, so a real error reported before the timeout is kept.
        if (!registrationLatch.await(LATCH_TIMEOUT, TimeUnit.SECONDS)) {
            if (registrationError == null) registrationError = "service_timeout"
            if (connectionError == null) connectionError = "service_timeout"
        }
    }

    /**
     * Each close has its own try, so a failure closing one socket still lets the other close.
     */
    fun closeSockets() {
        try {
            if (secureSocket != null) {
                secureSocket!!.close()
            }
        } catch (e: Exception) {
            Timber.a.b("Error closing secureSocket: ${e.message}")
        }

        try {
            if (serverSocket != null) {
                serverSocket!!.close()
            }
        } catch (e: Exception) {
            Timber.a.b("Error closing serverSocket: ${e.message}")
        }
    }

    // Creates the TLS server socket, advertises it over NSD and authenticates the camera app.
    suspend fun registerWifiConnection(
        keyPair: KeyPair,
        studioAuthStore: GetPSKCamoStudioSecurityInfo,
        userPreferences: UserPreferences,
        certBuilder: B_2
    ) {
        Timber.a.b("Registering a new Wi-Fi connection")
        this.certBuilder = certBuilder
        // keyPair must be set before createSslServerSocket runs, since certificate building reads
        // it and the lateinit property would throw if unset.
        this.keyPair = keyPair
        timerJob?.q(null)
        connectionTimer = -1
        connectionStartTime = 0
        registrationError = null
        connectionError = null
        // A CountDownLatch cannot be reset, so each registration attempt gets a fresh one with
        // both counts pending.
        registrationLatch = CountDownLatch(2)

        // Failures are only reported to the UI once the camera app has connected.
        var notifyFailure = false
        try {
            createSslServerSocket()

            // port stays -1 when no socket was bound. The UI is told here directly because
            // notifyFailure is still false.
            if (port == -1) {
                w_2.p(scope) {
                    (context as ConnectionUi).onWifiConnectionFailed(null, null)
                }
                return
            }

            Timber.a.b("We got a valid port: $port")

            // Register the service.

            registerService()

            val ids = studiosIds.get()
            val localPort = port.toString()
            // The callback stores the backend status in connectionError and releases one latch
            // count.
            a.a_2.B(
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

            Timber.a.e("PSK-WiFi-Connection: 6")

            // Wait for the Camera app to connect

            secureSocket = serverSocket!!.accept() as SSLSocket
            // From here on the camera app is connected, so the catch block reports failures to the
            // UI. Failures before accept are only logged.
            notifyFailure = true

            // Once one client is accepted the service is withdrawn, so no other device can
            // discover this socket.
            nsdManager.unregisterService(registrationListener)

            // Read and parse the Authenticate Packet, then do a final verification of it.

            Timber.a.e("PSK-WiFi-Connection: 7 $port")

            // The timer starts after accept, so it counts time from the app connecting, not from
            // registration.
            startConnectionTimer()
            Timber.a.e("PSK-WiFi-Connection: 8")
            val authenticationPacket = readAuthenticatePacket()

            Timber.a.e("PSK-WiFi-Connection: 9")

            val authHandler: StudioAuthData? = studioAuthStore.invoke(authenticationPacket.studioId)

            Timber.a.e("PSK-WiFi-Connection: 10")

            val userId = authHandler?.studioId.orEmpty()

            storedPassword =
                userPreferences.preferences.getString("studio_pw-$userId", null)

            Timber.a.e("PSK-WiFi-Connection: 11")

            val password = authenticationPacket.password
            val version = authenticationPacket.version

            // Send the result to the Camera app

            if (storedPassword != null &&
                authenticationPacket.studioId == authHandler?.studioId.orEmpty() &&
                password.trim() == storedPassword!!.trim() &&
                version == 1
            ) {
                timerJob?.q(null)
                // Waits up to LATCH_TIMEOUT seconds for the registration status before replying,
                // so connectionError holds the backend status or "service_timeout" by the time the
                // result is sent.
                awaitRegistrationOrTimeout()
                Timber.a.e("PSK-WiFi-Connection: 12 connection is successful")
                sendAuthenticationResult(null, true)
                Timber.a.e("PSK-WiFi-Connection: secure connection has been established! \ud83d\udd25\ud83d\udd25")

                val authenticatedId = authHandler?.studioId
                connectionHandler.connect(
                    secureSocket!!.inputStream,
                    secureSocket!!.outputStream,
                    ConnectionType.TYPE_WIFI,
                    port,
                    authenticatedId!!
                )

                w_2.p(scope) {
                    (context as ConnectionUi).onWifiConnected()
                }

                timerJob?.q(null)
                timerJob = null
                Timber.a.e("PSK-WiFi-Connection: we made it!! \ud83d\udd25\ud83d\udd25")
                return
            }

            Timber.a.e("PSK-WiFi-Connection: 13 connection is NOT successful")
            timerJob?.q(null)
            awaitRegistrationOrTimeout()

            var error: GeneralError? = null
            val errorString: String?
            if (storedPassword != null && storedPassword!!.trim() == password) {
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
            // The failure result goes out before the sockets are closed so the app can read why it
            // was rejected.
            sendAuthenticationResult(errorString, false)
            w_2.p(scope) {
                (context as ConnectionUi).onWifiConnectionFailed(error, null)
            }

            Timber.a.e("PSK-WiFi-Connection: closing connection since either the id or pw are not the same!!")

            closeSockets()
            return
        } catch (e: Exception) {
            val error = ErrorMapper.fromException(e)
            Timber.a.b(
                "PSK-WiFi-Connection: Failed due to $error with message: ${e.message} && stacktrace: ${e.stackTraceToString()}"
            )
            if (notifyFailure) {
                w_2.p(scope) {
                    (context as ConnectionUi).onWifiConnectionFailed(error, e)
                }
            }
        }

        // Reached only after an exception; the success and rejection paths return earlier.
        timerJob?.q(null)
        closeSockets()
    }

    /**
     * Null, "no_error" and "not_started" all count as no failure.
     */
    fun hasConnectionError() =
        (connectionError != null &&
            connectionError != "no_error" &&
            connectionError != "not_started")

    fun registerService() {
        // NSD advertising is skipped when the backend has already reported a failure.
        if (hasConnectionError()) return

        // One listener is kept and reused across registrations.
        if (registrationListener == null) {
            registrationListener = RegistrationListener(this, 1)
        }

        Timber.a.e("PSK-WiFi-Connection: 5")

        val serviceInfo = NsdServiceInfo()
        serviceInfo.apply {
            this.serviceName = this@PskWifiConnection.serviceName
            // DNS-SD type the camera app browses for; the port is the one the TLS socket is bound
            // to.
            this.serviceType = "_camo._tcp"
            this.port = this@PskWifiConnection.port
        }

        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
    }

    @Throws(IOException::class)
    fun readAuthenticatePacket(): AuthenticatePacket {
        val headBuffer = ByteArray(PacketHeader.SIZE)
        secureSocket!!.inputStream.read(headBuffer)

        // Extract Data
        val byteBuffer = ByteBuffer.wrap(headBuffer)
        // Header fields are little-endian: an unsigned 2-byte id at offset 0, a 4-byte size at
        // offset 2 and a type byte at TYPE_OFFSET. For example, bytes 01 00 give id 1.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        // The absolute getters below ignore the buffer position, so writing the same bytes back
        // over themselves leaves the values unchanged.
        byteBuffer.put(headBuffer)

        val packetId = byteBuffer.getShort(0).toUShort()
        val packetSize = byteBuffer.getInt(2)
        val packetTypeId = byteBuffer.get(PacketHeader.TYPE_OFFSET)

        Timber.a.b("ID: $packetId Size: ${packetSize.toUInt()} Type:" + PacketType.fromValue(packetTypeId))

        // A size at or above 2^31 arrives as a negative Int, which readPacketBody rejects.
        val bodyBuffer = readPacketBody(secureSocket!!.inputStream, packetSize)

        // An unknown type id makes fromValue return null, so the !! throws and the catch in
        // registerWifiConnection handles it.
        val packet = Packet.create(PacketType.fromValue(packetTypeId)!!, ByteBuffer.wrap(bodyBuffer))

        val json = m3.d_2.a { }
        val payload = packet.payload!!.array()

        @Suppress("UNCHECKED_CAST")
        return json.a(
            String(payload, Charsets.UTF_8),
            com.bumptech.glide.e_2.O(json.b, AuthenticatePacket::class) as KSerializer<AuthenticatePacket>
        ) as AuthenticatePacket
    }

    // Reads the packet body as it arrives, so the buffer only grows with the bytes received.
    @Throws(IOException::class)
    private fun readPacketBody(input: InputStream, size: Int): ByteArray {
        // A negative Int here is an unsigned size above Int.MAX_VALUE; the message prints it
        // unsigned. For example, FF FF FF FF reads as -1 and prints as 4294967295.
        if (size < 0) throw IOException("Invalid packet size: ${size.toUInt()}")
        val out = ByteArrayOutputStream()
        val chunk = ByteArray(8192)
        var remaining = size
        // If the stream ends early the loop stops and the returned array is shorter than size.
        while (remaining > 0) {
            // Reads at most 8192 bytes per call. For example, a size of 20000 is read as 8192,
            // 8192 and 3616.
            val n = input.read(chunk, 0, minOf(chunk.size, remaining))
            if (n < 0) break
            out.write(chunk, 0, n)
            remaining -= n
        }
        return out.toByteArray()
    }

    @Throws(IOException::class)
    fun sendAuthenticationResult(data: String?, success: Boolean) {
        Timber.a.b("PSK-WiFi-Connection: sendingSuccessCode! $success")

        // Returns silently when the socket is already closed. A null socket goes on and fails at
        // the !! below.
        if (secureSocket != null && secureSocket!!.isClosed) return

        val result: AuthenticationResultPacket = if (data == null) {
            AuthenticationResultPacket(null, success)
        } else {
            AuthenticationResultPacket(data, success)
        }

        val json = h5.b_2.d
        @Suppress("UNCHECKED_CAST")
        val message = json.b(
            com.bumptech.glide.e_2.O(json.b, AuthenticationResultPacket::class) as KSerializer<AuthenticationResultPacket>,
            result
        ).toByteArray(Charsets.UTF_8)
        // The buffer is allocated at exactly the message length, so array() holds just the JSON
        // bytes whatever the position after put.
        val messageBuffer = ByteBuffer.allocate(message.size)
        messageBuffer.put(message)
        val packet = Packet.create(PacketType.AuthenticationResult, messageBuffer)

        val header = packet.header

        val h1 = header.id.toInt()
        val h2 = header.size.toLong().toInt()
        val h3 = header.type.value.toInt()

        // A new writer wraps the socket output stream on every call.
        packetWriter =
            a.a_2.c(y5.c_2(secureSocket!!.outputStream, A_2()))

        // Writes id, size, type and payload in that order, matching the header layout
        // readAuthenticatePacket expects.
        packetWriter!!.n(h1)
        packetWriter!!.m(h2)
        packetWriter!!.h(h3)
        packetWriter!!.l(packet.payload!!.array())
        packetWriter!!.flush()
    }

    // Timer that counts the connection time

    fun startConnectionTimer() {
        Timber.a.b("Wifi-Connection: connection timer = $connectionTimer")
        connectionTimer = 0
        connectionStartTime = System.currentTimeMillis()
        timerJob = w_2.j((context as ConnectionUi).lifecycleScope, C_2.b) {
            // Counts whole seconds until the job is cancelled; connectionStartTime keeps the exact
            // start in milliseconds.
            while (true) {
                delay(1000L)
                connectionTimer++
            }
        }
    }

    // Create server socket and bind it to a free port.
    fun createSslServerSocket() {
        Timber.a.b("Creating and Binding a ServerSocket.")
        // In-memory key store; load(null, null) only initialises it empty.
        val certStore = KeyStore.getInstance(KeyStore.getDefaultType())
        certStore.load(null, null)

        val c: Calendar = Calendar.getInstance()
        val now = c.time
        // The certificate is valid for 30 days from now.
        c.add(Calendar.DATE, 30)
        val expiry = c.time

        // Generate self-signed certificate
        q6.a_2.a
        o6.a_2.a
        val algorithmName = r6.d_2.e("SHA256WithRSA")
        val signatureOid = o6.a_2.a.get(algorithmName) as A5.m_2?
            ?: throw IllegalArgumentException("Unknown signature type requested: $algorithmName")

        val signatureAlgorithm: R5.a_2
        if (o6.a_2.b.contains(signatureOid)) {
            signatureAlgorithm = R5.a_2(signatureOid)
        } else {
            val algorithmParameters = o6.a_2.c
            if (algorithmParameters.containsKey(algorithmName)) {
                signatureAlgorithm = R5.a_2(signatureOid, algorithmParameters.get(algorithmName) as A5.d_2?)
            } else {
                signatureAlgorithm = R5.a_2(signatureOid, U_2.b)
            }
        }
        if (o6.a_2.d.contains(signatureOid)) {
            M5.a_2.a
        }
        if (signatureAlgorithm.b == M5.a_2.g) {
            signatureAlgorithm.c as M5.b_2
        } else {
            o6.a_2.e.get(signatureOid)
        }

        val from = keyPair.private

        val signer: p6.c_2 = try {
            val sig: Signature = try {
                // If the platform lacks the primary algorithm name, a mapped alternative is tried.
                // The original exception is rethrown when there is none.
                Signature.getInstance(q6.a_2.a(signatureAlgorithm))
            } catch (e: NoSuchAlgorithmException) {
                val algorithmNames = q6.a_2.a
                if (algorithmNames.get(signatureAlgorithm.b) == null) {
                    throw e
                }
                Signature.getInstance(algorithmNames.get(signatureAlgorithm.b) as String)
            }
            sig.initSign(from)
            val signatureStream = p6.c_2(1)
            signatureStream.c = sig
            signatureStream
        } catch (e: GeneralSecurityException) {
            val exception = o6.b_2("cannot create signer: " + e.message)
            exception.b = e
            throw exception
        }

        // Parse the distinguished name.
        val name = "CN=CAMO"
        P5.c_2.f
        val style = P5.c_2.f
        val rdnTokenizer = Q5.b_2(name, ',')
        val nameBuilder = io.sentry.internal.debugmeta.c_2(23, false)
        nameBuilder.d = Vector<Any?>()
        nameBuilder.c = style
        while (rdnTokenizer.a()) {
            val token = rdnTokenizer.b()
            if (token.indexOf('+') > 0) {
                val multiTokenizer = Q5.b_2(token, '+')
                val first = multiTokenizer.b()
                val firstPair = Q5.b_2(first, '=')
                val firstType = firstPair.b()
                if (!firstPair.a()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val firstValue = firstPair.b()
                val firstOid = style.M(firstType.trim())
                if (multiTokenizer.a()) {
                    val oids = Vector<Any?>()
                    val values = Vector<Any?>()
                    oids.addElement(firstOid)
                    values.addElement(com.bumptech.glide.e_2.U(firstValue))
                    while (multiTokenizer.a()) {
                        val next = multiTokenizer.b()
                        val pair = Q5.b_2(next, '=')
                        val type = pair.b()
                        if (!pair.a()) {
                            throw IllegalArgumentException("badly formatted directory string")
                        }
                        val value = pair.b()
                        oids.addElement(style.M(type.trim()))
                        values.addElement(com.bumptech.glide.e_2.U(value))
                    }
                    val oidCount = oids.size
                    val oidArray = arrayOfNulls<A5.m_2>(oidCount)
                    for (i in 0 until oidCount) {
                        oidArray[i] = oids.elementAt(i) as A5.m_2
                    }
                    val valueCount = values.size
                    val valueArray = arrayOfNulls<String>(valueCount)
                    for (i in 0 until valueCount) {
                        valueArray[i] = values.elementAt(i) as String
                    }
                    val encodedValues = arrayOfNulls<A5.d_2>(valueCount)
                    for (i in 0 until valueCount) {
                        encodedValues[i] = com.bumptech.glide.d_2.G(oidArray[i], valueArray[i])
                    }
                    val attributes = arrayOfNulls<P5.a_2>(oidCount)
                    for (i in 0 until oidCount) {
                        val attribute = P5.a_2()
                        attribute.b = oidArray[i]
                        attribute.c = encodedValues[i]
                        attributes[i] = attribute
                    }
                    @Suppress("UNCHECKED_CAST")
                    val rdns = nameBuilder.d as Vector<Any?>
                    val rdn = P5.b_2()
                    val rdnSet = A5.a0_2(false)
                    rdnSet.b = Vector<Any?>()
                    rdnSet.c = false
                    for (i in 0 until oidCount) {
                        rdnSet.b.addElement(attributes[i])
                    }
                    rdnSet.v()
                    rdnSet.e = -1
                    rdn.b = rdnSet
                    rdns.addElement(rdn)
                } else {
                    nameBuilder.v(firstOid, com.bumptech.glide.e_2.U(firstValue))
                }
            } else {
                val pair = Q5.b_2(token, '=')
                val type = pair.b()
                if (!pair.a()) {
                    throw IllegalArgumentException("badly formatted directory string")
                }
                val value = pair.b()
                nameBuilder.v(style.M(type.trim()), com.bumptech.glide.e_2.U(value))
            }
        }
        val rdnVector = nameBuilder.d as Vector<*>
        val rdnCount = rdnVector.size
        val rdnArray = arrayOfNulls<P5.b_2>(rdnCount)
        for (i in 0 until rdnCount) {
            rdnArray[i] = rdnVector.elementAt(i) as P5.b_2
        }
        P5.c_2.f
        val rdnCopy = arrayOfNulls<P5.b_2>(rdnArray.size)
        System.arraycopy(rdnArray, 0, rdnCopy, 0, rdnArray.size)
        val subject = P5.c_2(style, rdnCopy)
        subject.d = style

        // Generate our public certificate and add it to the KeyStore
        val publicKeyInfo = R5.g.l(keyPair.public.encoded)
        // c was moved 30 days ahead at line 432, so the serial is the expiry time in milliseconds,
        // not the creation time.
        val serial = BigInteger(c.timeInMillis.toString())
        Locale.ENGLISH
        val notBefore = R5.i_2(now)
        val notAfter = R5.i_2(expiry)
        val extensionsGenerator = B_2(7, 0.toByte())
        // Version value 2 is X.509 v3, because the version field counts from 0. It is wrapped in
        // explicit tag [0].
        val version = A5.j_2(2L)
        val versionTag = H_2(true, 0, version, 1)
        val serialNumber = A5.j_2(serial)
        val extensions = io.sentry.internal.debugmeta.c_2(29, false)
        extensions.c = Hashtable<Any?, Any?>()
        val extensionOrder = Vector<Any?>()
        extensions.d = extensionOrder
        extensionsGenerator.c = extensions

        // Key identifier from the digest of the public key.
        val subjectKeyIdOid = R5.e_2.e
        val subjectKeyInfo = R5.g.l(keyPair.public.encoded)
        val digestAlgorithm = L5.a_2.a
        val digestStream = p6.c_2(0)
        digestStream.c = p6.b_2.b.a(R5.a_2(digestAlgorithm))
        val subjectKeyBytes = subjectKeyInfo.c.u()
        try {
            digestStream.write(subjectKeyBytes)
            digestStream.close()
        } catch (e: IOException) {
            val exception = T5.a_2("unable to calculate identifier: " + e.message, 0)
            exception.c = e
            throw exception
        }
        val subjectDigest: V5.d_2 = digestStream.c as V5.e_2
        val subjectKeyId = ByteArray(subjectDigest.h())
        subjectDigest.a(0, subjectKeyId)
        val subjectKeyIdentifier = R5.c_2(1)
        subjectKeyIdentifier.c = s5.l_2.m(subjectKeyId)
        extensionsGenerator.g(subjectKeyIdOid, false, subjectKeyIdentifier)

        val authorityKeyIdOid = R5.e_2.h
        val authorityKeyInfo = R5.g.l(keyPair.public.encoded)
        val authorityDigestStream = p6.c_2(0)
        authorityDigestStream.c = p6.b_2.b.a(R5.a_2(digestAlgorithm))
        val authorityKeyBytes = authorityKeyInfo.c.u()
        try {
            authorityDigestStream.write(authorityKeyBytes)
            authorityDigestStream.close()
        } catch (e: IOException) {
            val exception = T5.a_2("unable to calculate identifier: " + e.message, 0)
            exception.c = e
            throw exception
        }
        val authorityDigest: V5.d_2 = authorityDigestStream.c as V5.e_2
        val authorityKeyId = ByteArray(authorityDigest.h())
        authorityDigest.a(0, authorityKeyId)
        val authorityKeyIdentifier = R5.b_2(0)
        authorityKeyIdentifier.c = null
        authorityKeyIdentifier.d = null
        authorityKeyIdentifier.c = W_2(authorityKeyId)
        authorityKeyIdentifier.d = null
        extensionsGenerator.g(authorityKeyIdOid, false, authorityKeyIdentifier)

        val basicConstraintsOid = R5.e_2.g
        val basicConstraints = R5.c_2(0)
        basicConstraints.c = A5.b_2.e
        basicConstraints.c = A5.b_2.f
        // Basic constraints are marked critical; the two key-identifier extensions are not.
        extensionsGenerator.g(basicConstraintsOid, true, basicConstraints)
        Timber.a.e("PSK-WiFi-Connection: #8")

        val extensionList: R5.f_2?
        if (!extensionOrder.isEmpty()) {
            val extensionCount = extensionOrder.size
            val extensionEntries = arrayOfNulls<R5.e_2>(extensionCount)
            for (i in 0 until extensionOrder.size) {
                extensionEntries[i] = (extensions.c as Hashtable<*, *>).get(extensionOrder.elementAt(i)) as R5.e_2?
            }
            val list = R5.f_2()
            list.b = Hashtable<Any?, Any?>()
            list.c = Vector<Any?>()
            for (i in 0 until extensionCount) {
                val entry = extensionEntries[i]!!
                list.c.addElement(entry.b)
                list.b.put(entry.b, entry)
            }
            val lookedUp = list.b.get(R5.e_2.f) as R5.e_2?
            if (lookedUp != null) {
                lookedUp.c
            }
            extensionList = list
        } else {
            extensionList = null
        }

        if (publicKeyInfo == null) {
            throw IllegalStateException("not all mandatory fields set in V3 TBScertificate generator")
        }
        val tbsVector = A5.e_2()
        tbsVector.a(versionTag)
        tbsVector.a(serialNumber)
        tbsVector.a(signatureAlgorithm)
        tbsVector.a(subject)
        val validity = A5.e_2()
        validity.a(notBefore)
        validity.a(notAfter)
        tbsVector.a(Z_2(validity, 0))
        // subject fills both the issuer and subject positions, which makes the certificate
        // self-signed. The fields follow the TBSCertificate order: version, serial, signature
        // algorithm, issuer, validity, subject, key and extensions [3].
        tbsVector.a(subject)
        tbsVector.a(publicKeyInfo)
        if (extensionList != null) {
            tbsVector.a(H_2(true, 3, extensionList, 1))
        }
        val tbsCertificate = R5.h.l(Z_2(tbsVector, 0))
        T5.b_2.a

        val certificateHolder: R5.d_2 = try {
            // The DER-encoded TBS is streamed into the Signature; sign() is called after the
            // stream closes.
            X_2(signer, 0).U(tbsCertificate)
            signer.close()
            val signatureBytes: ByteArray = try {
                (signer.c as Signature).sign()
            } catch (e: SignatureException) {
                val exception = T5.a_2("exception obtaining signature: " + e.message, 1)
                exception.c = e
                throw exception
            }
            val certVector = A5.e_2()
            certVector.a(tbsCertificate)
            certVector.a(signatureAlgorithm)
            certVector.a(L_2(signatureBytes, 0))
            R5.d_2.l(Z_2(certVector, 0))
        } catch (e: IOException) {
            throw IllegalStateException("cannot produce certificate signature")
        }

        // Re-parsing through the platform CertificateFactory yields a standard X509Certificate for
        // the KeyStore.
        val certificate: X509Certificate = try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val encoded = certificateHolder.i()
            certificateFactory.generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
        } catch (e: IOException) {
            val exception = U5.b_2("exception parsing certificate: " + e.message)
            exception.b = e
            throw exception
        } catch (e: NoSuchProviderException) {
            val exception = U5.a_2("cannot find required provider:" + e.message)
            exception.b = e
            throw exception
        }

        // Add Certificate to our KeyStore.
        val privateKey = keyPair.private
        certStore.setCertificateEntry("CERTIFICATE", certificate)
        certStore.setKeyEntry("PRIVATE_KEY_ALIAS", privateKey, "".toCharArray(), arrayOf<X509Certificate>(certificate))
        // This must equal the password the key entry was stored with at line 727, or the
        // KeyManagerFactory cannot recover the key.
        val keyPassword = "".toCharArray()
        val sslContext = SSLContext.getInstance("TLS")
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(certStore, keyPassword)
        // No trust managers are passed; the client is checked by the Authenticate packet rather
        // than by TLS.
        sslContext.init(keyManagerFactory.keyManagers, null, SecureRandom())
        serverSocket = sslContext.serverSocketFactory.createServerSocket()
        // reuseAddress has to be set before bind to take effect.
        serverSocket!!.reuseAddress = true
        // Binding to null picks a free ephemeral port, which is read back into port.
        serverSocket!!.bind(null)
        port = serverSocket!!.localPort
    }

    fun unregisterNsdService() {
        try {
            registrationListener?.let {
                nsdManager.unregisterService(it)
                return
            }
        } catch (e: Exception) {
            Timber.a.a(e)
        }
    }

}
