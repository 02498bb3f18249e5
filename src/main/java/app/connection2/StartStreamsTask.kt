/*
 * Attaches a newly opened input and output to the connection as an okio source and a buffered
 * sink, then resets the status code and sync flag and restarts the lens refresh on the IO
 * dispatcher and, except over AOA, the clean-frame sender.
 */
package app.connection2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import okio.source
import java.io.InputStream
import java.io.OutputStream

suspend fun CamoConnectionViewModel.startStreams(
    inputStream: InputStream,
    outputStream: OutputStream,
    connectionType: ConnectionType2,
) {
    with(camoStudioConnection) {
        socket = inputStream.source()
        packetWriter = outputStream.sink().buffer()
    }
    lastStatusCode = null
    isSynced = false
    lensesJob?.cancel()
    lensesJob = launch(Dispatchers.IO) { refreshLenses() }
    if (connectionType != ConnectionType2.TYPE_AOA) {
        audioJob?.cancel()
        audioJob = launch { sendCleanFrames() }
    }
}
