package app.connection2

import com.landenia.camo.protocol.entity.HelloPacket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.protocol.PacketCodec
import packet.PacketType
import timber.log.Timber
import java.nio.ByteBuffer

/**
 * Sends the hello packet, then starts sending heartbeats
 */
internal suspend fun CamoConnectionViewModel.sendHello() = coroutineScope {
    // Video counts as on only when connected and not sleeping. A null state counts as off.
    val currentState = connectionState.value
    val deviceInfo = deviceInfoProvider.getDeviceInfo(
        isCam = currentState != null && currentState is ConnectedState && !currentState.isVideoSleeping,
        isMic = microphonePermissionChecker.isGranted(),
    )

    val report = deviceReporter.createDeviceReport()

    val hello = HelloPacket(
        appVersionName,
        deviceInfo,
        ArrayList(PacketType.values().map { it.code }),
        report,
        HelloPacket.versionRange
    )
    Timber.e("Sending Hello1:  ${Json.encodeToString(hello)}")
    // String.toByteArray encodes as UTF-8, and the buffer is sized to exactly those bytes.
    val messageBytes = Json.encodeToString(hello).toByteArray()
    val byteBuffer = ByteBuffer.allocate(messageBytes.size)
    byteBuffer.put(messageBytes)
    val packet = PacketCodec.encode(PacketType.Hello,byteBuffer)
    // If the send fails, no heartbeats start, and any earlier heartbeat job is left as it is.
    if (!sendPacket(packet)) return@coroutineScope


    // Short pause before the heartbeats start
    delay(500)

    Timber.d("Sending heartbeat packets")

    // A Wake within the pause has started the heartbeats already (runHeartbeat): one loop only.
    if (heartbeatJob?.isActive == true) return@coroutineScope
    // cancels the last heartbeat job - if there was any
    statusJob?.cancel()
    // The job is a child of this coroutineScope. So sendHello only returns once the heartbeats
    // stop or are cancelled.
    statusJob = this@sendHello.launch(Dispatchers.IO) { sendHeartbeats(this) }
}
