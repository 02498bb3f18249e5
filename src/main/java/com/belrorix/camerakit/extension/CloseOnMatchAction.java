/*
 * Closes the stored Closeable when invoked with an Extension equal to the stored one, and does
 * nothing for any other extension; each call returns Unit.
 */
package com.belrorix.camerakit.extension;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.io.Closeable;

public final class CloseOnMatchAction extends Lambda implements Function1 {

    public final Extension extension;

    public final Closeable closeable;

    public CloseOnMatchAction(Extension extension, Closeable closeable) {
        super(1);
        this.extension = extension;
        this.closeable = closeable;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // A null argument fails checkNotNullParameter before anything is closed.
            Extension extension = (Extension) obj;
            Intrinsics.checkNotNullParameter(extension, "it");
            if (extension.equals(this.extension)) {
                this.closeable.close();
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unwrapped, including a checked
            // IOException from close. The outer throw is never reached because sneakyThrow always
            // throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from close() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
