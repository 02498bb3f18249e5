/*
 * Holds one input stream for handing over: takeStream returns it and clears the field, so a later
 * call gets null unless the public field is set again.
 */
package com.belrorix.camerakit.internal;

import java.io.InputStream;

public final class StreamHolder  {

   public InputStream stream;

   public StreamHolder(InputStream stream) {
      this.stream = stream;
   }

   public final InputStream takeStream() {
      InputStream result = this.stream;
      this.stream = null;
      return result;
   }
}
