package app.connection2

import java.nio.ByteBuffer

// A copy of the whole buffer, from position 0 to its capacity, ready to be read or put.
fun ByteBuffer.copyBuffer(): ByteBuffer {
    val source = duplicate()
    source.clear()
    val copy = ByteBuffer.allocate(capacity())
    copy.put(source)
    copy.flip()
    return copy
}
