/*
 * Mutable holder pairing a payload with a retry count and a millisecond timestamp.
 */
package com.belrorix.camerakit.internal;

public final class TimedValue {
   public int retryCount;
   public long timestampMillis;
   public Payload payload;
}
