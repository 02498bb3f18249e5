/*
 * Hands out exclusive leases on a named object queue, guarded by a lock on lockFile. Acquiring
 * opens the file, locks it, then builds the queue through the factory; a failure undoes those
 * steps in reverse order. The returned handle's releaser closes the queue, releases the lock and
 * closes the file once, and logs how long the lease was held. The first call-site frame, or the
 * call site's string form when there are no frames, labels each log line.
 */
package com.belrorix.camerakit.internal;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ObjectQueueLeaser {

      public final File lockFile;
      public final String name;
      public final QueueFactory queueFactory;

      public ObjectQueueLeaser(String name, File lockFile, QueueFactory queueFactory) {
            this.name = name;
            this.lockFile = lockFile;
            this.queueFactory = queueFactory;
      }


      public final CloseableHandle acquire(CallSite callsite) throws IOException {
         long startNanos = System.nanoTime();
         Logger3 logger = Log2.instance;
         logger.log("ObjectQueueLeaser", CharConcat.concat(new StringBuilder("Acquiring [").append(this.name).append("] queue lease for ["), !callsite.frames.isEmpty() ? (String)callsite.frames.get(0) : callsite.toString(), ']'));
         // The file must stay open while the lease is held, since closing its channel also
         // releases the lock. Read-write mode creates the file if it is absent.
         RandomAccessFile lockRaf = new RandomAccessFile(this.lockFile, "rw");
         FileChannel channel = lockRaf.getChannel();
         FileLock lock;
         try {
            lock = FileLocker.lock(channel);
         } catch (Throwable e) {
            // If locking fails, the file is closed before rethrowing so no descriptor leaks.
            lockRaf.close();
            throw e;
         }
         // The same counter is shared by the file factory and the returned handle.
         AtomicLong counter = new AtomicLong();
         ObjectQueue queue;
         try {
            // keeps the IOException catch below compilable
            if (false) {
               throw (IOException) null;
            }
            queue = (ObjectQueue)this.queueFactory.create(new QueueFileFactory(counter));
            // Requesting the iterator here means any IOException or RuntimeException it throws is
            // handled by the cleanup below, while the lock is still owned by this method.
            queue.iterator();
         } catch (IOException | RuntimeException e) {
            try {
               // The lock is released before the file is closed, and the file is closed even if
               // release throws.
               lock.release();
            } finally {
               lockRaf.close();
            }
            throw e;
         }

         // This timestamp both measures the wait for the log and becomes the start of the hold
         // time measured on release.
         long acquiredNanos = System.nanoTime();
         logger.log("ObjectQueueLeaser",
                 new StringBuilder("Acquired [").append(this.name).append("] queue lease for [")
                 .append(!callsite.frames.isEmpty() ? (String)callsite.frames.get(0) : callsite.toString()).append("] in [")
                 .append(TimeUnit.NANOSECONDS.toMillis(acquiredNanos - startNanos)).append("ms]").toString());
         // The flag is shared with the releaser so only the first release does any work.
         AtomicBoolean leaseClosed = new AtomicBoolean();
         return new CloseableHandle(queue, counter, new LeaseReleaser(leaseClosed, queue, lock, lockRaf, acquiredNanos, this, callsite));
      }

   public static final void releaseLease(AtomicBoolean leaseClosed, ObjectQueue objectQueue, FileLock lock, RandomAccessFile lockRaf, long acquiredNanos, ObjectQueueLeaser leaser, CallSite callsite) throws IOException {
      // Only the first caller wins the compare-and-set. If closing the queue throws, the lock and
      // file are still freed in the finally block, but the exception skips the release log and
      // later calls stay no-ops.
      if (leaseClosed.compareAndSet(false, true)) {
         try {
            objectQueue.close();
         } finally {
            lock.release();
            lockRaf.close();
         }

         // For example, a lease released 1.5 seconds after acquisition is logged as "after
         // [1500ms]".
         long heldNanos = System.nanoTime() - acquiredNanos;
         Log2.instance.log("ObjectQueueLeaser",
                 new StringBuilder("Released [").append(leaser.name).append("] queue lease for [")
                 .append(!callsite.frames.isEmpty() ? (String)callsite.frames.get(0) : callsite.toString())
                 .append("] after [").append(TimeUnit.NANOSECONDS.toMillis(heldNanos)).append("ms]").toString());
      }

   }
}
