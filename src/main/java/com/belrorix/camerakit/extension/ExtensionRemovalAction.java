/*
 * Closes and forgets a shared extension point when invoked with the Extension it was built for;
 * other extensions are ignored, and each call returns Unit.
 */
package com.belrorix.camerakit.extension;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.concurrent.atomic.AtomicReference;

public final class ExtensionRemovalAction extends Lambda implements Function1 {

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
            Intrinsics.checkNotNullParameter(extension, "it");
            // getAndSet(null) takes the point and clears the reference in one atomic step. Of
            // repeated or concurrent matching calls, only the first that finds a point closes it;
            // later ones see null and do nothing.
            if (extension.equals(this.extension) && (point =
                    (Extension.Point) this.pointRef.getAndSet(null)) != null) {
                ((Extension.Point) point).close();
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any throwable, including a checked one from close, is rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from close() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
