/*
 * Runs a full shutdown: bye, disconnect, reset of the studio connection, then ResetStateCoroutine
 * on the main thread.
 */
package app.connection2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShutdownCoroutine(viewModel: CamoConnectionViewModel) {
    viewModel.trySendBye()
    viewModel.disconnectAll()
    viewModel.camoStudioConnection.reset()
    // Runs after all teardown above, switching to Main only for the state reset.
    withContext(Dispatchers.Main, ResetStateCoroutine(viewModel, null))
}
