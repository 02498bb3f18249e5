package app.packet

import app.packet.io.PacketWriter
import app.packet.io.SocketStream
import packet.Packet
import packet.PacketType
import app.connection2.PacketHandler
import java.io.EOFException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import sources.SourceStates
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class CamoConnection {
  var socket: SocketStream? = null
  var packetWriter: PacketWriter? = null

  var packetType: PacketType? = null

  var bodySize: Long = 0L

  var headerBuffer: ByteArray = byteArrayOf()
  var bodyBuffer: ByteArray = byteArrayOf()

  val readLock = Mutex()
  val sendLock = Mutex()

  fun terminate() {
    try {
      val closingSocket = socket
      val closingWriter = packetWriter
      socket = null
      packetWriter = null

      try {
        closingSocket?.let { SourceStates.markClosed(it) }
        closingSocket?.close()
      } finally {
        closingWriter?.close()
      }

      Timber.i("CamoStudio connection terminated!")
    } catch (error: Exception) {
      Timber.i(
        "CamoStudio connection termination error with message: ${error.message}"
      )
    }
  }

  /**
   * The lock keeps the header fields and body of two concurrent packets from interleaving on the
   * stream.
   */
  suspend fun sendPacket(packet: Packet, error: (Exception) -> Unit): Boolean = sendLock.withLock {
    // With no writer, this returns false without calling the error callback.
    if (packetWriter == null) return@withLock false

    // Set before any write so the catch block can name the packet type.
    var typeCodeForLog: Int? = null
    try {
      val h = packet.header
      // All 32 bits: video frames exceed 64 KiB.
      val lenInt = h.length.toInt()
      // The 16-bit packet id goes first.
      val seqInt = h.sequence.toInt()
      typeCodeForLog = h.type.code.toInt() and 0xFF

      packetWriter!!.writeShortLe(seqInt)
      packetWriter!!.writeIntLe(lenInt)
      packetWriter!!.writeByte(typeCodeForLog)

      packet.body?.let { packetWriter!!.write(it.array()) }
      packetWriter?.flush()

      return@withLock true
    } catch (e: Exception) {
      val type = typeCodeForLog?.toByte()
      val reason = if (type != null) PacketType.nameOf(type) else "packet"
      val reasonMessage = e.message
      Timber.i(
        """
                    Socket termination: 
                    Failed to send $reason
                    Message: $reasonMessage        
                    Probably due to sudden connection termination without sending Bye like physical 
                    disconnection or forcefully turning off Wi-Fi on the phone or the computer which 
                    kills the connection and results in sending bytes on a closed socket.
                """.trimIndent()
      )

      error(e)
      return@withLock false
    }
  }

  /**
   * Reads the session's packets on IO and hands each to [handler] until the streams close. A read
   * error, or the studio closing its end while the connection is still held, goes to [onError];
   * a close this side made (terminate, or the reading scope cancelled) is not reported.
   */
  suspend fun readPackets(handler: PacketHandler, onError: (Exception) -> Unit) = coroutineScope {
    val source = socket ?: return@coroutineScope
    val reader = PacketReader(this@CamoConnection, { e -> if (isActive && socket === source) onError(e) }, handler)
    launch(Dispatchers.IO) { reader(this) }.join()
    if (isActive && socket === source) {
      onError(EOFException("The studio closed the session's stream"))
    }
  }

  /** Forgets a half-read packet and closes the streams, ready for the next medium. */
  fun reset() {
    clearPacket()
    terminate()
  }

  /** Forgets the packet being read: its type, its body size and the header and body bytes so far. */
  fun clearPacket() {
    packetType = null
    bodySize = 0L
    headerBuffer = byteArrayOf()
    bodyBuffer = byteArrayOf()
  }
}
