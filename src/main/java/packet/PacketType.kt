package packet

/**
 * Type of a session packet, the byte at [PacketHeader.TYPE_INDEX].
 *
 * The ids are defined here and nowhere else: numbered from 1 in the order below (handshake,
 * session, then media). The studio shares this table, so a new type is appended with the next
 * number and none is renumbered. Hello and Hello2 advertise all of [values].
 */
enum class PacketType(val code: Int) {
    Hello(1),
    Hello2(2),
    SelectProtocolVersion(3),
    Ready(4),
    LegacyHandshake(5),
    LegacyHandshakeAck(6),
    AuthenticationResult(7),
    Wake(8),
    Sleep(9),
    PausePacket(10),
    ResumePacket(11),
    Settings(12),
    DeviceInfo(13),
    Heartbeat(14),
    Bye(15),
    Request(16),
    Response(17),
    StringCommand(18),
    Video(19),
    VideoV2(20),
    Audio(21),
    AudioV2(22),

    // The studio's first packet on a Wi-Fi session (PskWifiConnection.readAuthenticatePacket).
    Authenticate(23);

    companion object {
        /** The type with this id, or null when the id is not in the table. */
        fun fromByte(code: Byte): PacketType? = values().firstOrNull { it.code == code.toInt() and 0xFF }

        /** The name of the type with this id, for logs. */
        fun nameOf(code: Byte): String? = fromByte(code)?.name
    }
}
