/*
 * Compresses the bitmap to JPEG at quality 100. It writes the view model's sequenceNumber as a
 * 2-byte short, followed by the JPEG bytes, encodes the result as a Response packet and sends it.
 */
package app.connection2

import android.graphics.Bitmap
import kotlinx.coroutines.coroutineScope
import app.protocol.PacketCodec
import packet.PacketType
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Sends the frame as JPEG bytes in a response packet, prefixed by the request id
 */
internal suspend fun CamoConnectionViewModel.sendCleanFrame(frameBitmap: Bitmap) = coroutineScope {
    // The number is read once, so the log and the packet carry the same value.
    val sequenceNumber = sequenceNumber

    val byteArrayOutputStream = ByteArrayOutputStream()
    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    val jpegBytes = byteArrayOutputStream.toByteArray()
    val packetSize = jpegBytes.size
    // The +2 makes room for the short. For example, 10,000 JPEG bytes give a capacity of 10,002,
    // and the log then reports a size of 2.
    val byteBuffer = ByteBuffer.allocate(packetSize + 2)
    Timber.d("Response packet is composed of REQUEST_ID with size ${byteBuffer.capacity() - packetSize} " +
            "and value $sequenceNumber\nand jpeg bytes of the clean frame which is $packetSize B")
    byteBuffer.putShort(sequenceNumber)
    byteBuffer.put(jpegBytes)
    val packet = PacketCodec.encode(PacketType.Response, byteBuffer)
    sendPacket(packet)
}
