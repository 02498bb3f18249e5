/*
 * Defers creation from a ProcessorSource until call(), and picks the primary or the secondary
 * factory by kind.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.Callable;

public final class ProcessorSourceCallable implements Callable {
    public final int kind;
    public final ProcessorSource source;

    public ProcessorSourceCallable(ProcessorSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object call() {
        // A kind of 0 builds the primary instance, and any other value builds the secondary.
        if (kind == 0) {
            return ProcessorSource.createPrimary(source);
        }
        return ProcessorSource.createSecondary(source);
    }
}
