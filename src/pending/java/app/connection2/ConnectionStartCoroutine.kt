package app.connection2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Teardown runs in order: bye first, then disconnect, then terminate. The state is cleared on the
 * main thread last.
 */
internal suspend fun CamoConnectionViewModel.startConnection() = coroutineScope {

    trySendBye()
    disconnectAll()
    camoStudioConnection.terminate()
    withContext(Dispatchers.Main) { clearState() }
}
