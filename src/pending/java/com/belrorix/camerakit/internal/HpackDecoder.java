/*
 * Decodes the building blocks of an HPACK header block. readInt reads prefix-coded integers and
 * readByteString reads literal or Huffman-coded strings, both pulling bytes from the buffered
 * source. getHeader turns a zero-based index into a header name, using the static table first and
 * then the dynamic table. insertHeader appends each entry to headerList and stores it in the
 * dynamic table, evicting the oldest entries so the byte total stays within
 * maxDynamicTableByteCount.
 */
package com.belrorix.camerakit.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class HpackDecoder {
    public final BufferedSource source;

    public int headerTableSizeSetting;
    public int maxDynamicTableByteCount;

    /**
     * Entries fill this array from the end backward. dynamicTableHead is the next free slot,
     * head+1 holds the newest entry and the last slot holds the oldest. Count and byte count track
     * only live entries.
     */
    public HeaderEntry[] dynamicTable = new HeaderEntry[8];
    public int dynamicTableHead = dynamicTable.length - 1;
    public int dynamicTableCount = 0;
    public int dynamicTableByteCount = 0;

    public HpackDecoder(Source source) {
        this.headerTableSizeSetting = 4096;
        this.maxDynamicTableByteCount = 4096;
        this.source = new BufferedSource(source);
    }

    /**
     * Walks from the oldest entry toward the newest, evicting until at least bytesToRecover bytes
     * are freed, and returns how many were evicted. Zero or negative input evicts nothing.
     */
    public final int evictEntries(int bytesToRecover) {
        int entriesToEvict = 0;
        if (bytesToRecover > 0) {
            // Determine how many trailing header fields to evict.
            for (int j = dynamicTable.length - 1; j >= dynamicTableHead && bytesToRecover > 0; j--) {
                bytesToRecover -= dynamicTable[j].hpackSize;
                dynamicTableByteCount -= dynamicTable[j].hpackSize;
                dynamicTableCount--;
                entriesToEvict++;
            }
            // Slides the surviving entries toward the end of the array so that the oldest survivor
            // again sits in the last slot.
            System.arraycopy(dynamicTable, dynamicTableHead + 1, dynamicTable,
                    dynamicTableHead + 1 + entriesToEvict, dynamicTableCount);
            dynamicTableHead += entriesToEvict;
        }
        return entriesToEvict;
    }

    public final ByteString getHeader(int index) throws IOException {
        if (index < 0 || index > HpackStaticTable.STATIC_HEADER_TABLE.length - 1) {
            // Indices past the static table count into the dynamic table from its newest entry.
            // With a static table of length S, index S resolves to slot head+1, and index S+1
            // resolves to the next older entry. The error message reports the index one-based.
            int dynamicTableIndex = dynamicTableHead + 1 + (index - HpackStaticTable.STATIC_HEADER_TABLE.length);
            if (dynamicTableIndex < 0 || dynamicTableIndex >= dynamicTable.length) {
                throw new IOException("Header index too large " + (index + 1));
            }
            return dynamicTable[dynamicTableIndex].name;
        }

        return HpackStaticTable.STATIC_HEADER_TABLE[index].name;
    }

    public final void insertHeader(HeaderEntry entry) {
        headerList.add(entry);

        int delta = entry.hpackSize;
        // An entry larger than the whole table clears it.
        if (delta > maxDynamicTableByteCount) {
            Arrays.fill(dynamicTable, null);
            dynamicTableHead = dynamicTable.length - 1;
            dynamicTableCount = 0;
            dynamicTableByteCount = 0;
            return;
        }

        // Example: with a maximum of 4096, 4000 bytes in use and a 200-byte entry, 104 bytes must
        // be recovered, so the oldest entries go until at least 104 are freed. A zero or negative
        // excess evicts nothing.
        evictEntries((dynamicTableByteCount + delta) - maxDynamicTableByteCount);

        // When full, the head is -1. Doubling copies the old array into the upper half, so 8 slots
        // become 16, entries land in 8..15 and the head restarts at 7, keeping oldest-last order.
        if (dynamicTableCount + 1 > dynamicTable.length) {
            HeaderEntry[] doubled = new HeaderEntry[dynamicTable.length * 2];
            System.arraycopy(dynamicTable, 0, doubled, dynamicTable.length, dynamicTable.length);
            dynamicTableHead = dynamicTable.length - 1;
            dynamicTable = doubled;
        }

        // The new entry takes the free head slot, and the head then moves one slot toward the
        // front.
        int index = dynamicTableHead--;
        dynamicTable[index] = entry;
        dynamicTableCount++;

        dynamicTableByteCount += delta;
    }

    public final ByteString readByteString() {
        source.require(1L);
        byte firstByte = source.buffer.readByte();
        // The top bit of the first byte flags Huffman coding, and the low 7 bits start the length.
        // For example, 0x8A means a Huffman string of 10 bytes.
        boolean huffmanDecode = (firstByte & 0x80) == 0x80;

        long length = readInt(firstByte & 0xff, 127);

        if (huffmanDecode) {
            // Huffman-decode the string bytes.
            HuffmanCodec huffman = HuffmanCodec.INSTANCE;
            source.require(length);
            byte[] encoded = source.buffer.readByteArray(length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            HuffmanNode node = huffman.root;
            int bitCount = 0;
            int accumulator = 0;
            for (int i = 0; i < encoded.length; i++) {
                // Only the low bitCount bits of the accumulator are still undecoded. Higher bits
                // shifted out of the int are already consumed.
                accumulator = accumulator << 8 | encoded[i] & 0xff;
                bitCount += 8;
                while (bitCount >= 8) {
                    // Each step indexes the tree with the next 8 bits. A leaf writes its symbol
                    // and gives back only the bits it used, and decoding restarts at the root.
                    node = node.children[accumulator >>> bitCount - 8 & 0xff];
                    if (node.children == null) {
                        out.write(node.symbol);
                        bitCount -= node.terminalBitCount;
                        node = huffman.root;
                        continue;
                    }
                    bitCount -= 8;
                }
            }
            // Fewer than 8 bits remain. They are left-aligned into a byte, and symbols are taken
            // only while a leaf fits within them. Leftover bits end the loop.
            while (bitCount > 0) {
                HuffmanNode next = node.children[accumulator << 8 - bitCount & 0xff];
                if (next.children != null || next.terminalBitCount > bitCount) {
                    break;
                }
                out.write(next.symbol);
                bitCount -= next.terminalBitCount;
                node = huffman.root;
            }
            return ByteStrings.of(out.toByteArray());
        } else {
            source.require(length);
            return source.buffer.readByteString(length);
        }
    }

    /**
     * Example with prefixMask 31: prefix bits of 31 mean more bytes follow. Bytes 0x9A and 0x0A
     * add 26 and 10<<7, so the result is 31+26+1280 = 1337.
     */
    public final int readInt(int firstByte, int prefixMask) {
        int prefix = firstByte & prefixMask;
        if (prefix < prefixMask) return prefix; // This was a single byte value.

        // This is a multibyte value. Read 7 bits at a time.
        int result = prefixMask;
        for (int shift = 0; ; shift += 7) {
            source.require(1L);
            int b = source.buffer.readByte() & 0xff;
            if ((b & 0x80) != 0) { // Equivalent to (b >= 128) since b is in [0..255].
                result += (b & 0x7f) << shift;
            } else {
                result += b << shift;
                break;
            }
        }
        return result;
    }

    /**
     * Receives every inserted entry, including one too large for the dynamic table.
     */
    public final ArrayList headerList = new ArrayList();
}
