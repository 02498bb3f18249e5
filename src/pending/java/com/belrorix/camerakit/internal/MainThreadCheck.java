/*
 * A zero-argument function that reports, as a Boolean, whether the calling thread's looper is the
 * main looper held lazily by MainLoopers.
 */
package com.belrorix.camerakit.internal;

import android.os.Looper;

public final class MainThreadCheck extends Lambda implements LastModifiedSupplier {
   public static final MainThreadCheck instance = new MainThreadCheck();

   public MainThreadCheck() {
      super(0);
   }

   @Override
   public final Object invoke() {
      Object ignored = MainLoopers.mainLooper;
      return Intrinsics.areEqual(Looper.myLooper(), (Looper) ((LazyLooper) MainLoopers.mainLooper).getValue());
   }
}
