package packet

import java.nio.ByteBuffer

/** A session packet: its header and its body, null when it has none. */
class Packet(val header: PacketHeader, val body: ByteBuffer?)
