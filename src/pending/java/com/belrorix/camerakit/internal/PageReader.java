/*
 * Reads one packet per call from paged input into a byte buffer by walking each page's lacing
 * values. Pages are found and parsed through PageHeader. Segment sizes are added up until a lace
 * below 255 ends the packet, and a packet may span pages. State kept between calls tells whether
 * the last packet ended and where the next unread segment starts. compactBuffer can be called
 * between reads to resize the backing array.
 */
package com.belrorix.camerakit.internal;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class PageReader {
    /**
     * Holds the bytes of the packet being assembled, and its limit is the number of bytes gathered
     * so far.
     */
    public final ByteArrayBuffer buffer;
    public final PageHeader header;
    /**
     * Counts the segments consumed from payloadStart during the current walk.
     */
    public int lacingIndex;
    public boolean packetEnded;
    /**
     * Index of the next unread segment in the current page, or -1 when a new page header must be
     * read.
     */
    public int payloadStart;

    public PageReader() {
        PageHeader pageHeader = new PageHeader();
        this.header = pageHeader;
        this.buffer = new ByteArrayBuffer(new byte[65025], 0);
        this.payloadStart = -1;
    }

    public final void compactBuffer() {
        ByteArrayBuffer target = this.buffer;
        byte[] data = target.data;
        // A backing array already at the base size is left alone.
        if (data.length == 65025) {
            return;
        }
        // The new length is the base size or the current limit, whichever is larger. For example,
        // an array of 100000 bytes with limit 70000 becomes 70000 bytes. Data up to the limit is
        // kept and position is reset to 0.
        byte[] copy = Arrays.copyOf(data, Math.max(65025, target.limit));
        int limit = this.buffer.limit;
        target.data = copy;
        target.limit = limit;
        target.position = 0;
    }

    public final boolean readPage(InputSource input) throws IOException {
        if (input == null) {
            throw new IllegalStateException();
        }
        // The previous packet was complete, so its bytes are discarded before a new packet is
        // assembled.
        if (this.packetEnded) {
            this.packetEnded = false;
            this.buffer.reset(0);
        }
        while (!this.packetEnded) {
            if (this.payloadStart < 0) {
                // Returns false when no further page can be found or its header cannot be read.
                if (!this.header.skipToNextPage(input, -1L) || !this.header.populate(input, true)) {
                    return false;
                }
                PageHeader pageHeader = this.header;
                int bytesToSkip = pageHeader.headerSize;
                int start;
                // A continued packet at the start of the page is skipped over.
                if ((pageHeader.type & 1) == 1 && this.buffer.limit == 0) {
                    this.lacingIndex = 0;
                    int skipped = 0;
                    int lace;
                    do {
                        int index = this.lacingIndex;
                        PageHeader current = this.header;
                        if (index >= current.pageSegmentCount) {
                            break;
                        }
                        int[] laces = current.laces;
                        this.lacingIndex = index + 1;
                        lace = laces[index];
                        skipped += lace;
                    } while (lace == 255);
                    // The skipped continuation bytes are added to the header bytes so a single
                    // skip moves past both.
                    bytesToSkip += skipped;
                    start = this.lacingIndex;
                } else {
                    start = 0;
                }
                // Running out of input while skipping ends the read with false.
                try {
                    ((DefaultInputSource) input).skipFully(bytesToSkip);
                } catch (EOFException unused) {
                    return false;
                }
                // Later walks start at the first segment after any skipped continuation.
                this.payloadStart = start;
            }
            int start = this.payloadStart;
            // Example: laces 255, 100, 40 from index 0 give a packet of 355 bytes with lacingIndex
            // 2. The 40-byte packet is read on the next call.
            this.lacingIndex = 0;
            int packetSize = 0;
            int lace;
            // Lacing values of 255 mean the packet continues in the next segment.
            do {
                int index = this.lacingIndex;
                int segment = start + index;
                PageHeader current = this.header;
                if (segment >= current.pageSegmentCount) {
                    break;
                }
                int[] laces = current.laces;
                index++;
                this.lacingIndex = index;
                lace = laces[segment];
                packetSize += lace;
            } while (lace == 255);
            // next is the page index just past the last segment read.
            int next = this.payloadStart + this.lacingIndex;
            if (packetSize > 0) {
                ByteArrayBuffer target = this.buffer;
                // The buffer grows before the read so the packet bytes can be appended after those
                // already gathered from earlier pages.
                target.ensureCapacity(target.limit + packetSize);
                ByteArrayBuffer readTarget = this.buffer;
                byte[] data = readTarget.data;
                int offset = readTarget.limit;
                try {
                    ((DefaultInputSource) input).readFully(data, offset, packetSize, false);
                } catch (EOFException unused2) {
                    return false;
                }
                ByteArrayBuffer filled = this.buffer;
                filled.setLimit(filled.limit + packetSize);
                // A final lace of 255 means the packet runs into the next page, so the loop reads
                // another page. A smaller lace ends the packet. A zero-length walk leaves the flag
                // unchanged.
                this.packetEnded = this.header.laces[next - 1] != 255;
            }
            // Using all segments of the page forces a new header read on the next pass. Otherwise
            // the next walk resumes at next.
            this.payloadStart = next == this.header.pageSegmentCount ? -1 : next;
        }
        return true;
    }
}
