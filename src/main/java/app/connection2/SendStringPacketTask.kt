/*
 * Sends text as a StringCommand packet that starts with a ModeIds.HEADER short and a byte of 1.
 */
package app.connection2

import app.modes.ModeIds
import app.protocol.PacketCodec
import packet.PacketType
import java.nio.ByteBuffer

suspend fun CamoConnectionViewModel.sendStringPacket(content: String?) {
    val bytes = content!!.toByteArray(
        Charsets.UTF_8,
    )
    // Three header bytes (a short and a byte) precede the text
    val packet = ByteBuffer.allocate(bytes.size + 3).apply {
        putShort(ModeIds.HEADER)
        put(1.toByte())
        // Encoding the same string again gives the same length as bytes, so for "abc" the writes
        // fill the buffer exactly as 2 + 1 + 3 = 6 bytes.
        val bufferText = content.toByteArray(Charsets.UTF_8)
        put(bufferText)
    }

    sendPacket(PacketCodec.encode(PacketType.StringCommand, packet))
}
