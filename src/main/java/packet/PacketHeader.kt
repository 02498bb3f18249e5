package packet

/**
 * The 7 bytes before each session packet's body, little-endian: the 16-bit packet id
 * ([sequence]), the 32-bit body [length] and the 8-bit [type].
 */
class PacketHeader(val sequence: Short, val length: Int, val type: PacketType) {
    companion object {
        /** Header size in bytes. */
        const val SIZE = 7

        /** Offset of the type byte. */
        const val TYPE_INDEX = 6
    }
}
