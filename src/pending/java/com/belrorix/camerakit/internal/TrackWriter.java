/*
 * Declares a sink that reads samples from a DataReader and records events and timestamps, each
 * passed with a time value.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;

public interface TrackWriter {
    boolean readSample(DataReader reader, long timeUs) throws IOException;

    void writeEvent(int event, long timeUs);

    void writeTimestamp(long timeUs);
}
