package com.dalmenix.sdk.media.leasing;

import java.io.Closeable;

public interface CodecLease extends Closeable, AutoCloseable {

  /**
   * Lets try-with-resources callers skip catching IOException.
   */
  @Override
  void close(); // declared without checked exceptions
}
