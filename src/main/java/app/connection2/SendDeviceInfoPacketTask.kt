/*
 * Serializes device info to UTF-8 JSON and sends it as a DeviceInfo packet.
 */
package app.connection2

import app.protocol.PacketCodec
import packet.PacketType
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.nio.ByteBuffer

suspend fun CamoConnectionViewModel.sendDeviceInfoPacket(deviceInfo: ProtocolDeviceInfo) {
    val jsonString = Json.encodeToString(deviceInfo)

    // The default Json omits properties equal to their defaults, so an object with every property
    // at its default encodes as {} and no packet goes out.
    if (jsonString == "{}") {
        Timber.d(
            "Not sending updateDeviceInfoPacket as device info is the same!",
        )
        return
    }

    val bufferJson = jsonString.toByteArray(Charsets.UTF_8)
    val packet = ByteBuffer.allocate(bufferJson.size).apply {
        put(bufferJson)
    }
    sendPacket(PacketCodec.encode(PacketType.DeviceInfo, packet))
}
