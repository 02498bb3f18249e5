package app.protocol

import app.wire.PacketSequence
import java.nio.ByteBuffer
import packet.Packet
import packet.PacketHeader
import packet.PacketType

/**
 * Puts bodies into packets as the callers built them: JSON from the protocol entities, or binary
 * (VideoV2/AudioV2 after an 8-byte little-endian timestamp; Request, Response and StringCommand
 * after a 16-bit id in the buffer's default big-endian order).
 */
object PacketCodec {
    /** An outgoing packet: its id is the next of [PacketSequence], wrapping after 65535. */
    fun encode(type: PacketType, body: ByteBuffer?): Packet {
        val id = PacketSequence.sequenceNumber
        PacketSequence.sequenceNumber = (id + 1).toShort()
        return Packet(PacketHeader(id, body?.capacity() ?: 0, type), body)
    }

    /** An incoming packet; the reader does not pass the id, so it is 0. */
    fun decode(type: PacketType, body: ByteBuffer?): Packet =
        Packet(PacketHeader(0, body?.capacity() ?: 0, type), body)
}
