/*
 * Sends a heartbeat packet with no payload every 5 seconds, logging the send time, until the given
 * scope stops being active.
 */
package app.connection2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.protocol.PacketCodec
import packet.PacketType
import timber.log.Timber
import java.util.Calendar

internal suspend fun CamoConnectionViewModel.sendHeartbeats(
    scope: CoroutineScope,
) = coroutineScope {
    while (scope.isActive) {
        val packet = PacketCodec.encode(PacketType.Heartbeat,null)
        Timber.d("Sending heartbeat at ${timeFormat.format(Calendar.getInstance().time)}")
        sendPacket(packet)
        // The loop also ends if this coroutine is cancelled, because delay throws then.
        delay(5000)
    }
}
