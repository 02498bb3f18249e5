/*
 * Builds the Hello2 handshake from the app version, device info, a device report and the codes of
 * every PacketType, logs its JSON, and sends it as UTF-8 bytes.
 */
package app.connection2

import app.protocol.PacketCodec
import packet.PacketType
import com.landenia.camo.protocol.entity.HelloPacket2
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.nio.ByteBuffer

suspend fun CamoConnectionViewModel.sendHelloPacket() {
    // The first flag is true only for a ConnectedState whose video is not sleeping; a sleeping
    // connected state or any other state gives false.
    val deviceInfo = deviceInfoProvider.getDeviceInfo(
        connectionState.value.let { it is ConnectedState && !it.isVideoSleeping },
        microphonePermissionChecker.isGranted(),
    )
    val deviceReport = deviceReporter.createDeviceReport()
    val data = HelloPacket2(
        appVersionName,
        deviceInfo,
        ArrayList(PacketType.values().map { it.code }),
        deviceReport,
    )
    Timber.d(
        "Sending Hello2:" + Json.encodeToString(data),
    )
    val bufferJson = Json.encodeToString(data).toByteArray(Charsets.UTF_8)
    val packet = ByteBuffer.allocate(
        bufferJson.size,
    ).apply {
        put(bufferJson)
    }

    sendPacket(PacketCodec.encode(PacketType.Hello2, packet))
}
