/*
 * Reads a socket stream in chunks and reassembles framed packets, each a fixed-size header
 * followed by a body whose length the header gives. A packet split across reads is kept on the
 * connection (headerBuffer, bodyBuffer, bodySize, packetType), so parsing resumes on the next
 * read. Each chunk is handled under the connection's readLock. Each completed packet is decoded by
 * PacketCodec and handed to the sink. Errors go to onFailure, and an error inside a chunk drops
 * the pending packet while reading goes on.
 */
package app.packet

import app.connection2.PacketHandler
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock
import app.protocol.PacketCodec
import packet.PacketHeader
import packet.PacketType
import sources.SourceStates
import okio.Buffer
import timber.log.Timber

class PacketReader(private val connection: CamoConnection, private val onFailure: (Exception) -> Unit, private val onPacketSink: PacketHandler) {

    /**
     * Loops until the scope is cancelled, the socket is missing or closed, or the stream ends,
     * suspending while it waits for readLock.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            while (scope.isActive) {
                val incomingSocket = connection.socket
                if (incomingSocket == null || SourceStates.of(incomingSocket).isClosed) break

                connection.readLock.withLock {
                    try {
                        val readBuffer = Buffer()
                        // Reads at most 8192 bytes into a fresh buffer, so one read may hold
                        // several packets or only part of one.
                        val bytesRead = connection.socket!!.read(readBuffer, 8192L)

                        // A negative count marks end of stream: the scope is cancelled, and
                        // because withLock is inline, return leaves invoke itself.
                        if (bytesRead < 0) {
                            scope.cancel()
                            return
                        }
                        var byteConsumed = 0L

                        // Each packet is a fixed-size header (id, body size, type) followed by its body.
                        while (true) {
                            val packetBytesPending = connection.bodySize
                            if (packetBytesPending != 0L) {
                                val bytesRemaining = bytesRead - byteConsumed
                                var packetBytesParsed: Long =
                                    if (connection.bodyBuffer.isEmpty()) {
                                        packetBytesPending
                                    } else {
                                        packetBytesPending - connection.bodyBuffer.size
                                    }
                                // Takes no more than this chunk still holds; e.g. with bodySize
                                // 100, 60 bytes already buffered and 30 left in the chunk, it
                                // reads 30, leaving 90 buffered and the last 10 for a later read.
                                if (bytesRemaining < packetBytesParsed) {
                                    packetBytesParsed = bytesRemaining
                                }

                                Timber.d("Parsing ${connection.packetType} body! $packetBytesParsed/$packetBytesPending B")
                                val pBuf: ByteArray = connection.bodyBuffer + readBuffer.readByteArray(packetBytesParsed)
                                connection.bodyBuffer = pBuf
                                byteConsumed += packetBytesParsed
                                // Once the collected body reaches bodySize, it is decoded and
                                // dispatched, and the packet state is cleared so the next bytes
                                // parse as a header.
                                if (pBuf.size == connection.bodySize.toInt()) {
                                    Timber.d("Body: " + String(pBuf, Charsets.UTF_8))
                                    connection.packetType?.let { type ->
                                        val packetData = PacketCodec.decode(type, ByteBuffer.wrap(connection.bodyBuffer))
                                        onPacketSink(packetData)
                                    }
                                    connection.clearPacket()
                                } else {
                                    Timber.d("Partial packet body is received.")
                                }
                            } else {
                                var bytesRemaining = bytesRead - byteConsumed
                                val headerBytesPending: Long =
                                    if (connection.headerBuffer.isEmpty()) {
                                        PacketHeader.SIZE.toLong()
                                    } else {
                                        PacketHeader.SIZE.toLong() - connection.headerBuffer.size
                                    }
                                // Only the bytes still missing from the header are taken, and any
                                // extra stay in readBuffer for the next pass of the loop.
                                if (bytesRemaining >= headerBytesPending) {
                                    bytesRemaining = headerBytesPending
                                }

                                Timber.d("Parsing header! $bytesRemaining/${PacketHeader.SIZE} B")
                                val packet = connection.headerBuffer + readBuffer.readByteArray(bytesRemaining)
                                connection.headerBuffer = packet
                                byteConsumed += bytesRemaining

                                if (packet.size == PacketHeader.SIZE) {
                                    val buffer = ByteBuffer.wrap(packet)
                                    // Header fields are little-endian: a 16-bit id at offset 0, a
                                    // 32-bit body size at offset 2 and a type byte at TYPE_INDEX.
                                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                                    buffer.put(connection.headerBuffer)
                                    val id = buffer.getShort(0)
                                    val size = buffer.getInt(2)
                                    val typeByte = buffer.get(PacketHeader.TYPE_INDEX)
                                    Timber.d("ID: ${id.toUShort()} Size: ${size.toUInt()} Type: ${PacketType.fromByte(typeByte)}")
                                    val packetType = PacketType.fromByte(typeByte)
                                    connection.packetType = packetType
                                    // The size is read as unsigned, so a set high bit gives a
                                    // large positive length rather than a negative one.
                                    connection.bodySize = size.toUInt().toLong()
                                    // A packet without a body is dispatched right away.
                                    if (connection.bodySize == 0L && size == 0) {
                                        onPacketSink(PacketCodec.decode(packetType!!, null))
                                        connection.clearPacket()
                                    }
                                } else {
                                    Timber.d("Partial packet header received.")
                                }
                            }

                            Timber.d("Parsed $byteConsumed/$bytesRead B")
                            // Stops once every byte of this read is consumed; otherwise the loop
                            // continues with the next header or body.
                            if (byteConsumed >= bytesRead) break
                        }
                    } catch (exc: Exception) {
                        // Clears the packet in progress before reporting, and the outer loop then
                        // keeps reading.
                        connection.clearPacket()
                        Timber.d("CSConnection: Error while handling some packet with errorMsg 1 :- ${exc.message}")
                        onFailure.invoke(exc)
                    }
                }
            }
        } catch (error: Exception) {
            // Reached for errors outside a chunk, such as checking the socket state or taking the
            // lock; it resets type and size, reports the error and ends invoke.
            connection.packetType = null
            connection.bodySize = 0L
            Timber.d("CSConnection: Error while handling some packet with errorMsg 2 :- ${error.message}")
            onFailure.invoke(error)
        }
    }
}
