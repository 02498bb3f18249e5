/*
 * Tries to send a bye before disconnectAll, while a connection can still carry it.
 */
package app.connection2

suspend fun DisconnectCoroutine(viewModel: CamoConnectionViewModel) {
    viewModel.trySendBye()
    viewModel.disconnectAll()
}
