/*
 * Presents a SerializableMessage as an InputStream that serializes only when first read. A read
 * either writes the whole encoding straight into a caller buffer large enough to hold it, or
 * serializes once into an internal array and serves reads from there. At most one of serializer
 * and byteStream is non-null at a time. Both become null after a direct write or an empty message,
 * and then reads return -1.
 */
package com.belrorix.camerakit.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SerializedInputStream extends InputStream implements Tag {
    /**
     * Holds the encoded bytes after serializeToBuffer. It stays null before that and after a
     * direct write.
     */
    public ByteArrayInputStream byteStream;
    /**
     * Set until the message has been encoded, and then cleared so that it is encoded only once.
     */
    public SerializableMessage serializer;

    public SerializedInputStream(SerializableMessage serializer) {
        this.serializer = serializer;
    }

    public final void serializeToBuffer() {
        if (serializer != null) {
            SerializableMessage current = serializer;
            // The computed size is cached on the message before writing, because the array is
            // sized exactly to it.
            int length = current.computeSize();
            current.cachedSize = length;
            byte[] bytes = new byte[length];
            try {
                if (false) {
                    throw (IOException) null;
                }
                ArrayCodedOutput out = new ArrayCodedOutput(bytes, 0, length);
                current.writeTo(out);
                int remaining = out.buffer.remaining();
                // Any unwritten space means the encoding came out shorter than its computed size,
                // which is reported as an IllegalStateException.
                if (remaining != 0) {
                    throw new IllegalStateException(
                        "Did not write as much data as expected."
                    );
                }
            } catch (IOException impossible) {
                throw new RuntimeException(
                    "Serializing to a byte array threw an IOException (should never happen).",
                    impossible
                );
            }
            byteStream = new ByteArrayInputStream(bytes);
            // Clearing the message makes later calls skip encoding and use the buffered bytes.
            serializer = null;
        }
    }

    @Override
    public int available() {
        SerializableMessage current = serializer;
        // Before encoding, this reports the full message size and caches it. Afterwards it reports
        // the bytes left in the buffer, or 0 once a direct write consumed everything.
        return current != null ? (current.cachedSize = current.computeSize()) : 
            (byteStream != null ? byteStream.available() : 0);
    }

    @Override
    public int read() {
        // Single-byte reads always go through the internal buffer. An empty message gives a
        // zero-length buffer, so the result is -1.
        serializeToBuffer();
        return byteStream != null ? byteStream.read() : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (serializer != null) {
            SerializableMessage current = serializer;
            int needed = current.computeSize();
            current.cachedSize = needed;
            // An empty message is treated as end of stream and is dropped for good.
            if (needed == 0) {
                serializer = null;
                byteStream = null;
                return -1;
            }
            // A large enough buffer receives the encoding directly with no copy. For example, a
            // 10-byte message and a length of 16 write 10 bytes at offset and return 10, and the
            // next read returns -1.
            if (length >= needed) {
                ArrayCodedOutput out = new ArrayCodedOutput(buffer, offset, needed);
                serializer.writeTo(out);
                int remaining = out.buffer.remaining();
                if (remaining != 0) {
                    throw new IllegalStateException(
                        "Did not write as much data as expected."
                    );
                }
                serializer = null;
                byteStream = null;
                return needed;
            }
            // The buffer is too small, for example 4 bytes for a 10-byte message. The message is
            // encoded internally, 4 bytes are returned now, and the rest come on later reads.
            serializeToBuffer();
        }
        return byteStream != null ? 
            byteStream.read(buffer, offset, length) : -1;
    }
}
