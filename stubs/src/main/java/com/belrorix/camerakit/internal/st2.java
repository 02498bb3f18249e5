// Stand-in for a lens SDK engine callback (an engine part the vendored tree does not hold), which
// ResultDispatcher (type 6) forwards a bitmap to: it hands the bitmap to the waiting reference and
// releases the latch the waiter blocks on.
package com.belrorix.camerakit.internal;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class st2 {
    private st2() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(AtomicReference target, CountDownLatch argument, Bitmap value) {
        target.set(value);
        argument.countDown();
    }
}
