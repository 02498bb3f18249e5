/*
 * Detects resources that were never released. Construction captures a Throwable whose stack marks
 * the acquisition point, and markReleased clears it. warnIfUnreleased does nothing once the
 * resource is released; otherwise it logs the stack or raises a RuntimeException caused by it. The
 * field is volatile so a release on one thread is seen by a check on another.
 */
package com.belrorix.camerakit.internal;

import android.os.Handler;
import android.os.Looper;

public final class ResourceCloseGuard {
   public final String label;
   public final String closeMethodName;
   /**
    * A null value means released; a non-null value holds the stack of the acquiring call.
    */
   public volatile Throwable acquisitionStack;
   public final boolean logOnly;

   public ResourceCloseGuard(String label, String closeMethodName, boolean logOnly) {
      this.label = label;
      this.closeMethodName = closeMethodName;
      this.logOnly = logOnly;
      // This Throwable is never thrown; it only records the caller stack at construction.
      this.acquisitionStack = new Throwable();
   }

   public final void markReleased() {
      this.acquisitionStack = null;
   }

   public final void warnIfUnreleased() {
      Throwable stack = this.acquisitionStack;
      if (stack == null) {
         return;
      }

      String message = StringConcat.concat(new StringBuilder("Resource was acquired in \"").append(this.label).append("\" but \""), this.closeMethodName,
              "\" was never called to release it. Acquisition call site identified in the attached stack trace:");
      boolean logOnly = this.logOnly;
      int i = 0;
      // In log-only mode the missing release is reported and execution continues.
      if (logOnly) {
         Log2.instance.logThrowable("CloseGuard", stack, message);
         return;
      }

      RuntimeException fatalException = new RuntimeException(message, stack);
      Thread thread = Thread.currentThread();
      // The stack is only scanned on daemon threads. A non-daemon thread, or a daemon stack with
      // no finalize frame, falls through to throwing directly on the current thread.
      if (thread.isDaemon()) {
         StackTraceElement[] stackTrace = thread.getStackTrace();
         int length = stackTrace.length;
         for (; i < length; i++) {
            StackTraceElement element = stackTrace[i];
            // A throw from a finalizer would be swallowed, so it is rethrown on the main thread instead.
            if ("finalize".equals(element != null ? element.getMethodName() : null)) {
               new Handler(Looper.getMainLooper()).post(new ThrowRunnable(fatalException, 0));
               return;
            }
         }
      }

      throw fatalException;
   }

   /**
    * Throws the given exception and never returns normally.
    */
   public static final void throwFatal(RuntimeException fatalException) {
      throw fatalException;
   }
}
