/*
 * Checks that packets built with PacketCodec.encode and written by CamoConnection carry the 7-byte
 * little-endian header, and that PacketCodec.decode restores the body. The connection's writer is
 * replaced by an okio Buffer, so every sendPacket lands there and the tests read it back field by
 * field. Each test first sets the global PacketSequence counter, so the ids written are known.
 */
package app.protocol

import app.packet.CamoConnection
import app.wire.PacketSequence
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import packet.PacketHeader
import packet.PacketType

/** Packets as CamoConnection writes them and the reader parses them back. */
class PacketCodecTest {
    private val wire = Buffer()
    private val connection = CamoConnection().apply { packetWriter = wire }

    private fun send(type: PacketType, body: ByteBuffer?) = runBlocking {
        // The error handler rethrows, so a failed send fails the test instead of only returning
        // false.
        assertTrue(connection.sendPacket(PacketCodec.encode(type, body)) { throw it })
    }

    @Test
    fun headerRoundTripsWithBodyOver64KiB() {
        // At 70,008 bytes the body exceeds 65,535, so the length reads back right only if it is
        // written as the 4-byte int at offset 2.
        val body = ByteArray(70_008) { it.toByte() }
        PacketSequence.sequenceNumber = 42
        send(PacketType.VideoV2, ByteBuffer.wrap(body))

        val header = ByteBuffer.wrap(wire.readByteArray(PacketHeader.SIZE.toLong())).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(42, header.getShort(0).toInt())
        assertEquals(body.size, header.getInt(2))
        val type = PacketType.fromByte(header.get(PacketHeader.TYPE_INDEX))!!
        val packet = PacketCodec.decode(type, ByteBuffer.wrap(wire.readByteArray()))
        assertEquals(PacketType.VideoV2, packet.header.type)
        assertArrayEquals(body, packet.body!!.array())
    }

    @Test
    fun idsFollowTheReseededSequenceAndWrapAt16Bits() {
        // As after Bye: the next id is the new seed, the one after wraps to 0.
        PacketSequence.sequenceNumber = 65535.toShort()
        send(PacketType.Heartbeat, null)
        send(PacketType.Bye, null)

        // Masked with 0xFFFF because readShortLe returns 65535 as the signed -1.
        assertEquals(0xFFFF, wire.readShortLe().toInt() and 0xFFFF)
        assertEquals(0, wire.readIntLe())
        assertEquals(PacketType.Heartbeat, PacketType.fromByte(wire.readByte()))
        assertEquals(0, wire.readShortLe().toInt())
        assertEquals(0, wire.readIntLe())
        assertEquals(PacketType.Bye, PacketType.fromByte(wire.readByte()))
        // A null body writes only the header, so nothing may follow the second packet.
        assertTrue(wire.exhausted())
    }
}
