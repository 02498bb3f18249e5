/*
 * Puts an IntPair of value and port into the builder under tag and returns that same builder so
 * calls can be chained.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import builders.MapBuilder;

public abstract class TaggedBinder {

    public static MapBuilder bindTagged(int value, int port, MapBuilder builder, Integer tag) {
        builder.put(tag, new IntPair(value, port));
        return builder;
    }

}
