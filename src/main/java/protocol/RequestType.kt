package protocol

/** What a Request packet asks for, the byte after its 16-bit request id. */
enum class RequestType(val code: Byte) {
    VIDEO(1),
}
