/*
 * Wraps a ByteSource, counting the bytes read against a declared content length. It tells the
 * exchange exactly once, through bodyComplete, when the body ends. The end comes from end of
 * stream, reaching the declared length, close, or an I/O failure. An expected length of -1 means
 * the length is unknown, so only end of stream or close completes it.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;
import java.net.ProtocolException;

public final class ContentLengthSource implements ByteSource {
   public final ByteSource delegate;
   public final long expectedLength;
   public final CallHolder exchange;

   /**
    * Running total of bytes returned so far; it never exceeds expectedLength when that is known.
    */
   public long bytesRead;
   public boolean callStartPending;
   public boolean closed;
   /**
    * Guards complete so the exchange hears about the body end only once.
    */
   public boolean completed;

   public ContentLengthSource(CallHolder exchange, ByteSource delegate, long contentLength) {
      this.exchange = exchange;
      this.delegate = delegate;
      this.expectedLength = contentLength;
      this.callStartPending = true;
      // A zero-length body is complete before any read, so the exchange is told at construction.
      if (this.expectedLength == 0L) {
         this.complete((IOException)null);
      }

   }

   @Override
   public final ReadTimeout timeout() {
      return this.delegate.timeout();
   }

   @Override
   public final long read(long byteCount, SegmentBuffer sink) {
      try {
         if (this.closed) {
            throw new IllegalStateException("closed");
         }

         try {
            long read = this.delegate.read(byteCount, sink);
            if (this.callStartPending) {
               this.callStartPending = false;
            }

            // End of stream completes the body even when fewer bytes than expected arrived.
            if (read == -1L) {
               this.complete((IOException)null);
               return -1L;
            }

            long total = this.bytesRead + read;
            long expected = this.expectedLength;
            // For example, with 100 expected, reads of 60 then 50 make a total of 110. That throws
            // "expected 100 bytes but received 110" before bytesRead is updated, and the catch
            // below routes the error through complete.
            if (expected != -1L && total > expected) {
               throw new ProtocolException("expected " + this.expectedLength + " bytes but received " + total);
            }

            this.bytesRead = total;
            // Reaching the declared length exactly reports completion without waiting for end of
            // stream.
            if (total == expected) {
               this.complete((IOException)null);
            }

            return read;
         } catch (IOException e) {
            // The exchange may substitute its own exception, so whatever complete returns is what
            // gets thrown.
            throw this.complete(e);
         }
      } catch (Throwable thrown) {
         // Checked exceptions escape unwrapped even though read declares none.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final void close() throws IOException {
      // Repeated close calls do nothing after the first.
      if (!this.closed) {
         this.closed = true;

         try {
            this.delegate.close();
            this.complete((IOException)null);
         } catch (IOException e) {
            throw this.complete(e);
         }
      }
   }

   public final IOException complete(IOException e) {
      if (this.completed) {
         // After the first completion, later errors are handed back unchanged without notifying
         // the exchange again.
         return e;
      } else {
         this.completed = true;
         if (e == null && this.callStartPending) {
            this.callStartPending = false;
         }

         return this.exchange.bodyComplete(true, false, e);
      }
   }

   @Override
   public final String toString() {
      return "f02(" + this.delegate + ")";
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
