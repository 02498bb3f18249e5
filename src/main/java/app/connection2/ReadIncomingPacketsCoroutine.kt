/*
 * Passes the connection's packet reader a PacketHandler of kind 3 for incoming packets, and
 * disconnectAndInformConnectionClosed for when the link closes.
 */
package app.connection2

import kotlinx.coroutines.coroutineScope
import timber.log.Timber

internal suspend fun CamoConnectionViewModel.readIncomingPackets() = coroutineScope {
    Timber.d("Accessory Connected!, Normal readIncomingPackets")
    camoStudioConnection.readPackets(
        PacketHandler(this@readIncomingPackets, 3),
        ::disconnectAndInformConnectionClosed
    )
}
