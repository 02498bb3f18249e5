/*
 * Creates single-thread scheduled executors whose remove-on-cancel policy comes from the
 * rx3.purge-enabled system property, read once when the class loads.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ScheduledExecutors {

   public static final boolean purgeEnabled;
   static {
      boolean enabled;
      try {
         String property = System.getProperty("rx3.purge-enabled");
         if (property != null) {
            // Only the exact value "true" enables purging, and any other value disables it. When
            // the property is absent, purging is enabled.
            enabled = "true".equals(property);
         } else {
            enabled = true;
         }
      } catch (Throwable e) {
         FatalErrors.throwIfFatal(e);
         enabled = true;
      }

      purgeEnabled = enabled;
   }

   public static ScheduledThreadPoolExecutor newExecutor(ThreadFactory2 threadFactory) {
      ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, threadFactory);
      // When enabled, cancelled tasks are removed from the work queue at once instead of waiting
      // until their scheduled time.
      executor.setRemoveOnCancelPolicy(purgeEnabled);
      return executor;
   }

}
