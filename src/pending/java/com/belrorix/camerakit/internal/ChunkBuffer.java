/*
 * Fixed-size array of chunk slots with a fill count, a position and a writer.
 */
package com.belrorix.camerakit.internal;

public final class ChunkBuffer {
    public final Chunk[] chunks;
    public int position;
    public int size;
    public ChunkWriter writer;

    public ChunkBuffer(int capacity) {
        // Capacity is fixed here, and size starts at zero even though every slot exists.
        this.chunks = new Chunk[capacity];
        this.size = 0;
    }
}
