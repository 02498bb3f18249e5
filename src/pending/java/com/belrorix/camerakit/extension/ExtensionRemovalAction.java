package com.belrorix.camerakit.extension;

import com.belrorix.camerakit.internal.ExtensionListener;
import com.belrorix.camerakit.internal.Intrinsics;
import com.belrorix.camerakit.internal.Lambda;
import com.belrorix.camerakit.internal.Unit;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A listener that closes the point held in pointRef when the matching extension is reported.
 */
public final class ExtensionRemovalAction extends Lambda implements ExtensionListener {

    public final Extension extension;

    public final AtomicReference pointRef;

    public ExtensionRemovalAction(Extension extension, AtomicReference pointRef) {
        super(1);
        this.extension = extension;
        this.pointRef = pointRef;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Object point;
            Extension extension = (Extension) obj;
            Intrinsics.d(extension, "it");
            // getAndSet(null) closes the point at most once, even if the listener fires repeatedly
            // or from several threads. Other extensions are ignored.
            if (extension.equals(this.extension) && (point =
                    (Extension.Point) this.pointRef.getAndSet(null)) != null) {
                ((Extension.Point) point).close();
            }
            return Unit.a;
        } catch (Throwable thrown) {
            // Any exception from close(), including a checked IOException, reaches the caller
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from close() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
