package app.connection

import androidx.lifecycle.lifecycleScope
import app.connection2.ConnectJob
import com.landenia.camo.connection.ui.ConnectionUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import java.net.Socket

/**
 * The USB connection through ADB: Camo Studio forwards local port 3222 over the cable, so the
 * phone connects to 127.0.0.1:3222 and hands the socket's streams to [streamCopier].
 */
class AdbConnection(
    private val ui: ConnectionUi,
    val streamCopier: ConnectJob.StreamCopyer,
) {
    lateinit var socket: Socket

    var adbJob: Job? = null

    /**
     * Starts retrying in the background, tied to the screen's lifecycle. A previous attempt still
     * retrying is cancelled first, so only one loop runs at a time.
     */
    fun connect() {
        adbJob?.cancel()
        Timber.d("Connecting through ADB")
        adbJob = ui.lifecycleScope.launch(Dispatchers.IO) {
            AdbConnectLoop(this@AdbConnection).connect(this)
        }
    }
}
