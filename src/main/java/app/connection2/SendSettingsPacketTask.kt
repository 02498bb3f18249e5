/*
 * Sends settings as a Settings packet of UTF-8 JSON, where encodeDefaults = true makes every
 * property appear even at its default, unlike the device info packet, which omits defaults.
 */
package app.connection2

import app.protocol.PacketCodec
import packet.PacketType
import com.landenia.camo.protocol.entity.ProtocolSettings
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.nio.ByteBuffer

suspend fun CamoConnectionViewModel.sendSettingsPacket(settings: ProtocolSettings) {
    val bufferJson = Json { encodeDefaults = true }.encodeToString(settings).toByteArray(Charsets.UTF_8)
    val packet = ByteBuffer.allocate(bufferJson.size).apply {
        put(bufferJson)
    }
    sendPacket(PacketCodec.encode(PacketType.Settings, packet))
}
