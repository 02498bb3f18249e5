/*
 * Adapts TimeProvider.now(TimeUnit) to the one-argument ExtensionListener interface, bound to the
 * clock given at construction.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.TimeUnit;

public final
class NowFunction  extends BoundFunctionReference
        implements ExtensionListener {

   public NowFunction(TimeProvider clock) {
      super(1, clock, TimeProvider.class, "now", "now(Ljava/util/concurrent/TimeUnit;)J", 0);
   }

   @Override
   public final Object invoke(Object p0) {
      TimeUnit unit = (TimeUnit)p0;
      NullChecks.checkNotNullParameter(unit, "p0");
      // Returns the clock reading as a boxed long in the unit passed in; a null unit is rejected
      // before the call.
      return ((TimeProvider)this.receiver).now(unit);
   }
}
