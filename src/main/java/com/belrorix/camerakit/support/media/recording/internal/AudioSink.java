/*
 * Declares an audio endpoint with sample-rate, buffer-size, position and timestamp queries, start,
 * flush and stop control, and reads and writes on byte arrays or ByteBuffers.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import android.media.AudioTimestamp;

import java.nio.ByteBuffer;

public interface AudioSink {

  int getSampleRate();

  int getBufferSizeInFrames();

  int getPosition();

  int getTimestamp(AudioTimestamp timestamp);

  boolean isReady();

  void start();

  void flush();

  void stop();

  int read(byte[] audioArrayLeft, int audioArrayRight);

  int read(ByteBuffer byteBuffer, int size);

  int write(byte[] array, int size);

  int write(ByteBuffer byteBuffer, int size);
}
