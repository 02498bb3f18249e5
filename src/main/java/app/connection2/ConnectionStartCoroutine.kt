package app.connection2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The connection screen's start button while a studio is connected: the view model sends the
 * camera init packet, which starts the stream.
 */
class ConnectionStartCoroutine(
    private val model: CamoConnectionViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.sendCameraInitPacket()
    }
}

/**
 * Teardown runs in order: bye first, then disconnect, then terminate. The state is cleared on the
 * main thread last.
 */
internal suspend fun CamoConnectionViewModel.startConnection() = coroutineScope {

    trySendBye()
    disconnectAll()
    camoStudioConnection.terminate()
    withContext(Dispatchers.Main, ClearStateCoroutine(this@startConnection, null))
}
