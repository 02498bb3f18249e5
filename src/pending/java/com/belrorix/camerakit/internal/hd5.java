/*
 * Reads a variable-length integer from an extractor input. The leading set bit of the first byte
 * gives how many more bytes follow; that marker bit is cleared and the remaining bits are joined
 * big-endian with the extra bytes. b accumulates how many bytes have been consumed across calls.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

public final class hd5 {
    public int b;
    public final xd4 a = new xd4(8);

    public final long a(tk0 extractorInput) throws IOException {
        // Only the first byte is read at first, since the total length is not known until its
        // leading set bit is found.
        extractorInput.a(this.a.a, 0, 1, false);
        int firstByte = this.a.a[0] & 255;
        if (firstByte == 0) {
            // A zero first byte has no marker bit, so Long.MIN_VALUE is returned and nothing is
            // added to b.
            return Long.MIN_VALUE;
        } else {
            int length = 128;
            int extraBytes = 0;

            // The position of the leading set bit gives the number of extra bytes.
            while ((firstByte & length) == 0) {
                length >>= 1;
                ++extraBytes;
            }

            // Clears the marker bit; for example, bytes 0x41 0x02 give marker 64 and one extra
            // byte, leaving 1, and then (1<<8)+2 = 258.
            firstByte &= ~length;
            extractorInput.a(this.a.a, 1, extraBytes, false);

            for (int i = 0; i < extraBytes; ++i) {
                firstByte = (firstByte << 8) + (this.a.a[i + 1] & 255);
            }

            // Adds the marker byte plus the extras, which is 2 in the 0x41 0x02 example.
            this.b += extraBytes + 1;
            return (long) firstByte;
        }
    }
}
