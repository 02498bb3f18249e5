/*
 * Writes protocol-buffer wire format into a caller-supplied byte array, starting at offset. Tagged
 * writers such as writeBool, writeString and writeInt32 first call writeTag, which packs the field
 * number and wire type into a varint, then delegate to the matching NoTag writer. position is the
 * single cursor that every writer advances. Array indexing failures are turned into
 * WriteSpaceException carrying position and limit. Strings are written with an in-place length
 * back-fill when the prefix width can be known in advance.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

public final class ArrayCodedOutputStream extends CodedOutputBase {

    /**
     * Destination array; bytes are stored into it in place.
     */
    public final byte[] buffer;

    /**
     * Exclusive end of the writable range, offset + length.
     */
    public final int limit;

    /**
     * Index of the next byte to write. It starts at offset and moves forward, except while
     * writeStringNoTag rewinds to back-fill a length prefix.
     */
    public int position;

    public ArrayCodedOutputStream(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        int bufferLength = buffer.length;
        int end = offset + length;
        // ORing the three values gives a negative result if any one of them is negative, so one
        // test rejects a negative offset, a negative length, or a range running past the array
        // end. Example: buffer.length 10, offset 4, length 8 gives 10 - 12 = -2, so the range is
        // rejected.
        if (((bufferLength - end) | offset | length) < 0) {
            throw new IllegalArgumentException(String.format("Array range is invalid. Buffer.length=%d, offset=%d, length=%d", Integer.valueOf(buffer.length), Integer.valueOf(offset), Integer.valueOf(length)));
        }
        this.buffer = buffer;
        this.position = offset;
        this.limit = end;
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeBool(int fieldNumber, boolean value) throws WriteSpaceException {
        writeTag(fieldNumber, 0);
        // A bool is one varint byte, 1 or 0, under wire type 0.
        writeRawByte(value ? (byte) 1 : (byte) 0);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeString(int fieldNumber, String value) throws IOException {
        writeTag(fieldNumber, 2);
        writeStringNoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeFixed64NoTag(long value) throws WriteSpaceException {
        // Little-endian, least significant byte first: 0x0102030405060708 is stored as 08 07 06 05
        // 04 03 02 01. position is advanced before each store, so after a failure it points one
        // past the slot that failed.
        try {
            byte[] bytes = this.buffer;
            int pos0 = this.position;
            int pos1 = pos0 + 1;
            this.position = pos1;
            bytes[pos0] = (byte) (value & 255);
            int pos2 = pos1 + 1;
            this.position = pos2;
            bytes[pos1] = (byte) ((value >> 8) & 255);
            int pos3 = pos2 + 1;
            this.position = pos3;
            bytes[pos2] = (byte) ((value >> 16) & 255);
            int pos4 = pos3 + 1;
            this.position = pos4;
            bytes[pos3] = (byte) (255 & (value >> 24));
            int pos5 = pos4 + 1;
            this.position = pos5;
            bytes[pos4] = (byte) (((int) (value >> 32)) & 255);
            int pos6 = pos5 + 1;
            this.position = pos6;
            bytes[pos5] = (byte) (((int) (value >> 40)) & 255);
            int pos7 = pos6 + 1;
            this.position = pos7;
            bytes[pos6] = (byte) (((int) (value >> 48)) & 255);
            this.position = pos7 + 1;
            bytes[pos7] = (byte) (((int) (value >> 56)) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), 1), e);
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeUInt64NoTag(long value) throws WriteSpaceException {
        // Fast path: with at least 10 bytes left, the longest a 64-bit varint can be, bytes are
        // stored through UnsafeAccess at byteArrayBaseOffset + pos with no per-store bounds check.
        if (CodedOutputBase.unsafeArraysSupported && this.limit - this.position >= 10) {
            // Each pass emits the low 7 bits with the continuation bit 0x80 set while any bit
            // above bit 6 remains. The unsigned shift makes negative values finish after 10 bytes.
            // Example: 300 is written as AC 02.
            while ((value & (-128)) != 0) {
                byte[] bytes = this.buffer;
                int pos = this.position;
                this.position = pos + 1;
                UnsafeAccess.memory.putByte(bytes, UnsafeAccess.byteArrayBaseOffset + pos, (byte) ((((int) value) & 127) | 128));
                value >>>= 7;
            }
            byte[] bytes = this.buffer;
            int pos = this.position;
            this.position = pos + 1;
            UnsafeAccess.memory.putByte(bytes, UnsafeAccess.byteArrayBaseOffset + pos, (byte) value);
            return;
        }
        // Checked path: the same encoding with ordinary array stores, so running off the array
        // surfaces as WriteSpaceException.
        while (true) {
            long highBits = value & (-128);
            try {
                if (highBits == 0) {
                    byte[] bytes = this.buffer;
                    int pos = this.position;
                    this.position = pos + 1;
                    bytes[pos] = (byte) value;
                    return;
                }
                byte[] bytes = this.buffer;
                int pos = this.position;
                this.position = pos + 1;
                bytes[pos] = (byte) ((((int) value) & 127) | 128);
                value >>>= 7;
            } catch (IndexOutOfBoundsException e) {
                throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), 1), e);
            }
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeFixed32(int fieldNumber, int value) throws WriteSpaceException {
        writeTag(fieldNumber, 5);
        writeFixed32NoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeInt32(int fieldNumber, int value) throws WriteSpaceException {
        writeTag(fieldNumber, 0);
        writeInt32NoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeTag(int fieldNumber, int wireType) throws WriteSpaceException {
        // The tag is the field number shifted left by 3 with the wire type in the low 3 bits.
        // Field 2 with wire type 2 gives 18 (0x12).
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeUInt32(int fieldNumber, int value) throws WriteSpaceException {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeFixed32NoTag(int value) throws WriteSpaceException {
        try {
            byte[] bytes = this.buffer;
            int pos0 = this.position;
            int pos1 = pos0 + 1;
            this.position = pos1;
            bytes[pos0] = (byte) (value & 255);
            int pos2 = pos1 + 1;
            this.position = pos2;
            bytes[pos1] = (byte) ((value >> 8) & 255);
            int pos3 = pos2 + 1;
            this.position = pos3;
            bytes[pos2] = (byte) ((value >> 16) & 255);
            this.position = pos3 + 1;
            bytes[pos3] = (byte) ((value >> 24) & 255);
        } catch (IndexOutOfBoundsException e) {
            throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), 1), e);
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeInt32NoTag(int value) throws WriteSpaceException {
        // A negative int32 is widened with sign extension to a long, so it always takes 10 bytes.
        // Non-negative values use the 32-bit loop, which takes at most 5 bytes.
        if (value >= 0) {
            writeUInt32NoTag(value);
        } else {
            writeUInt64NoTag(value);
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeUInt32NoTag(int value) throws WriteSpaceException {
        while (true) {
            try {
                if ((value & (-128)) == 0) {
                    byte[] bytes = this.buffer;
                    int pos = this.position;
                    this.position = pos + 1;
                    bytes[pos] = (byte) value;
                    return;
                } else {
                    byte[] bytes = this.buffer;
                    int pos = this.position;
                    this.position = pos + 1;
                    bytes[pos] = (byte) ((value & 127) | 128);
                    // The unsigned shift lets a negative int, treated as unsigned, end after 5
                    // bytes instead of looping on sign bits.
                    value >>>= 7;
                }
            } catch (IndexOutOfBoundsException e) {
                throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), 1), e);
            }
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeByteArrayNoTag(byte[] value, int length) throws WriteSpaceException {
        // Length-delimited: a varint byte count, then the first length bytes of value.
        writeUInt32NoTag(length);
        writeRawBytes(value, 0, length);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeBytes(int fieldNumber, ByteSequence value) throws WriteSpaceException {
        writeTag(fieldNumber, 2);
        writeBytesNoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeUInt64(int fieldNumber, long value) throws WriteSpaceException {
        writeTag(fieldNumber, 0);
        writeUInt64NoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeMessageNoTag(ProtoMessage message) throws IOException {
        // The body size is computed first and written as the varint prefix; then the message
        // writes its own bytes to this stream.
        writeUInt32NoTag(((LiteMessage) message).serializedSize((SerializationSchema) null));
        message.writeTo(this);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeBytesNoTag(ByteSequence value) throws WriteSpaceException {
        writeUInt32NoTag(value.size());
        // Only ArrayByteSequence is handled here; any other ByteSequence type throws
        // ClassCastException at this cast.
        ArrayByteSequence arraySequence = (ArrayByteSequence) value;
        writeRawBytes(arraySequence.bytes, arraySequence.offset(), value.size());
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeRawByte(byte value) throws WriteSpaceException {
        try {
            byte[] bytes = this.buffer;
            int pos = this.position;
            this.position = pos + 1;
            bytes[pos] = value;
        } catch (IndexOutOfBoundsException e) {
            throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), 1), e);
        }
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeMessage(int fieldNumber, ProtoMessage message, SerializationSchema schema) throws IOException {
        writeTag(fieldNumber, 2);
        // The size goes ahead of the body so a reader can skip the embedded message. The schema
        // then writes the body through this.wrapper.
        writeUInt32NoTag(message.serializedSize(schema));
        schema.writeTo(message, this.wrapper);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeFixed64(int fieldNumber, long value) throws WriteSpaceException {
        writeTag(fieldNumber, 1);
        writeFixed64NoTag(value);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeLazy(byte[] value, int offset, int length) throws WriteSpaceException {
        // Written raw, with no tag or length prefix added.
        writeRawBytes(value, offset, length);
    }

    @Override // com.belrorix.camerakit.internal.CodedOutputBase
    public final void writeStringNoTag(String value) throws IOException {
        int oldPosition = this.position;
        try {
            // UTF-8 needs between length and 3 * length bytes for a String of length UTF-16 units.
            // Example: length 20 gives bounds 20 and 60, both one varint byte, so the fast path
            // applies. Length 50 gives 50 and 150, which are one and two bytes, so the exact
            // length is computed instead.
            int maxLengthVarintSize = CodedOutputBase.varint32Size(value.length() * 3);
            int minLengthVarintSize = CodedOutputBase.varint32Size(value.length());
            // when the length prefix size is known up front, encode in place and back-fill the prefix
            if (minLengthVarintSize == maxLengthVarintSize) {
                int start = oldPosition + minLengthVarintSize;
                this.position = start;
                byte[] bytes = this.buffer;
                int available = this.limit - start;
                int end = Utf8Codec.processor.encode(start, available, value, bytes);
                // Rewind to write the prefix, whose value is the number of bytes actually encoded,
                // then move to end.
                this.position = oldPosition;
                writeUInt32NoTag(end - oldPosition - minLengthVarintSize);
                this.position = end;
                return;
            }
            // Slow path: measure the exact UTF-8 length, write it as the prefix, then encode
            // directly after it.
            writeUInt32NoTag(Utf8Codec.encodedLength(value));
            byte[] bytes = this.buffer;
            int pos = this.position;
            int available = this.limit - pos;
            this.position = Utf8Codec.processor.encode(pos, available, value, bytes);
        } catch (InvalidSurrogateException e) {
            // On an unpaired surrogate, partial output is discarded by restoring position, and
            // writeStringFallback handles the string.
            this.position = oldPosition;
            writeStringFallback(value, e);
        } catch (IndexOutOfBoundsException e) {
            throw new WriteSpaceException(e);
        }
    }

    public final void writeRawBytes(byte[] value, int offset, int length) throws WriteSpaceException {
        try {
            // System.arraycopy checks the whole range before copying anything, so on failure
            // neither the buffer nor position changes.
            System.arraycopy(value, offset, this.buffer, this.position, length);
            this.position += length;
        } catch (IndexOutOfBoundsException e) {
            throw new WriteSpaceException(String.format("Pos: %d, limit: %d, len: %d", Integer.valueOf(this.position), Integer.valueOf(this.limit), Integer.valueOf(length)), e);
        }
    }

    public final int spaceLeft() {
        // Bytes left before limit.
        return this.limit - this.position;
    }
}
