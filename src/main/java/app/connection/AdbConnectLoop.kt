/*
 * Retries a TCP connection to the ADB endpoint once a second while the scope is active, and stops
 * after the first socket whose streams reach the connection's stream copier.
 */
package app.connection

import app.connection2.ConnectionType2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber
import java.net.Socket

class AdbConnectLoop(
    private val connection: AdbConnection
) {
    suspend fun connect(scope: CoroutineScope) {
        while (scope.isActive) {
            var adbSocket: Socket? = null
            try {
                // The camo.adb.host / camo.adb.port system properties may point the loop elsewhere on
                // this machine; the studio's forwarded 127.0.0.1:3222 is the default.
                adbSocket = Socket(
                    System.getProperty("camo.adb.host", "127.0.0.1"),
                    System.getProperty("camo.adb.port", "3222").toInt()
                )
                // Set before the copier runs, because the output stream is read back from
                // connection.socket rather than from the local.
                connection.socket = adbSocket
                connection.streamCopier.invoke(
                    adbSocket.getInputStream(),
                    connection.socket.getOutputStream(),
                    ConnectionType2.TYPE_ADB
                )
                Timber.d("ADB interface Connected successfully")
                break
            } catch (e: Exception) {
                Timber.d("Error connecting through ADB, trying again in 1 sec...")
                // Close errors are ignored, so a half-open socket from a failed attempt cannot
                // stop the next retry.
                runCatching { adbSocket?.close() }
                delay(1000)
            }
        }
    }
}
