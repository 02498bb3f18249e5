package app.connection2

import java.io.InputStream
import java.io.OutputStream

/**
 * A job that opens a transport (USB accessory, ADB socket) to Camo Studio.
 */
interface ConnectJob {
    /**
     * Receives the streams of a freshly opened transport together with its kind.
     */
    fun interface StreamCopyer {
        operator fun invoke(
            inputStream: InputStream,
            outputStream: OutputStream,
            connectionType: ConnectionType2,
        )
    }
}
