/*
 * Runs one of fifteen computations chosen by tag and returns its result, passing the single
 * payload cast to the type that computation needs. Tags 0 to 13 are matched directly; any other
 * value, negative or larger, reaches the AudioRecorderSource.enableNoiseSuppressor call. The
 * payload must match the type for its tag, or call throws ClassCastException.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class CallableDispatcher implements Callable {
    public final int tag;
    public final Object payload;

    public CallableDispatcher(Object payload, int tag) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public final Object call() throws IOException, NoSuchAlgorithmException {
        switch (tag) {
            case 0:
                return ComposedResultMapper.map((SnapSource) this.payload);
            case 1:
                return LastModifiedCalls.readLastModified((LastModifiedSupplier) this.payload);
            case 2:
                return CachedTask.compute((CachedTask) this.payload);
            case 3:
                return LensesLoader.load((LensesComponent2) this.payload);
            case 4:
                return InputLoader.load((LoaderInput) this.payload);
            case 5:
                return DefaultSessionModule.findViewStub((AtomicReference) this.payload);
            case 6:
                return PendingTask.compute((PendingTask) this.payload);
            case 7:
                return DeferredTask.compute((DeferredTask) this.payload);
            case 8:
                return BackgroundCalls.compute((BackgroundCallInput) this.payload);
            case 9:
                return BlockingCalls.compute((BlockingCallInput) this.payload);
            case 10:
                return LazyTask.compute((LazyTask) this.payload);
            case 11:
                return ProviderCalls.compute((ProviderInput) this.payload);
            case 12:
                return ProcessorState.create((ProcessorInput) this.payload);
            case 13:
                // Tag 13 updates a Sentry HostnameCache in place. Each getClass call throws
                // NullPointerException if the payload or its e field is null, before any lookup
                // runs.
                io.sentry.HostnameCache f = (io.sentry.HostnameCache) this.payload;
                f.getClass();
                try {
                    f.e.getClass();
                    // The canonical local host name is stored in b, and c becomes the current
                    // epoch millis plus a. If the lookup throws, the exception leaves call and
                    // neither field is written.
                    f.b = InetAddress.getLocalHost().getCanonicalHostName();
                    f.c = System.currentTimeMillis() + f.a;
                } finally {
                    // d is reset to false on every path, including a failed lookup.
                    f.d.set(false);
                }
                // Returns null, since the work lives entirely in the cache object.
                return (Object) null;
            default:
                return com.belrorix.camerakit.support.media.recording.internal.AudioRecorderSource.enableNoiseSuppressor((com.belrorix.camerakit.support.media.recording.internal.AudioRecorderSource) this.payload);
        }
    }
}
