/*
 * Starts a session reset on the IO dispatcher, then sends bye, disconnects and resets the studio
 * connection.
 */
package app.connection2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun StartupCoroutine(viewModel: CamoConnectionViewModel) {
    // launch returns at once, so the reset runs alongside the following steps, not before them.
    viewModel.launch(Dispatchers.IO, block = ResetSessionCoroutine(viewModel, null))
    viewModel.trySendBye()
    viewModel.disconnectAll()
    viewModel.camoStudioConnection.reset()
}
