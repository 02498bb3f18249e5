/*
 * Creates a new DataBuffer, lets the given writer fill it, and returns the filled buffer.
 */
package com.belrorix.camerakit.internal;

public abstract class BufferFactory {
    public static DataBuffer createBuffer(BufferWriter writer) {
        DataBuffer buffer = new DataBuffer();
        writer.writeTo(buffer);
        return buffer;
    }
}
