/*
 * Dispatches a lens event by resuming updates for that event's lens on the wrapper owned by the
 * session. The time taken is reported to registered timing listeners. The plain and timed entry
 * points both go through resumeLens. The callback and delayed variants wrap this dispatcher into a
 * deferred callable or an event stream. Once the session is released, resumeLens skips the core
 * but still returns Unit.
 */
package com.belrorix.camerakit.internal;

import com.dalmenix.sdk.LSCoreManagerWrapper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class LensUpdateDispatcher implements LensDispatcher {
    public final LensSession owner;
    public final Clock clock;
    public final TaskScheduler scheduler;
    /**
     * Its contents decide whether timing is measured. Iteration works on a snapshot, so listeners
     * added during a report do not receive it.
     */
    public final CopyOnWriteArrayList listeners;

    public LensUpdateDispatcher(LensSession owner) {
        this.owner = owner;
        this.listeners = new CopyOnWriteArrayList();
        this.clock = Clock.INSTANCE;
        this.scheduler = owner.scheduler;
    }

    @Override
    public final Object dispatch(Object event) {
        return this.resumeLens(event);
    }

    // Resumes updates of the event's lens on the thread that owns the lens core and reports the elapsed time to listeners.
    public final Object resumeLens(Object event) {
        LensSession owner = this.owner;
        Object result = Unit.INSTANCE;
        // Whether to trace is decided once, before any work, so startMs stays 0 and the clock is
        // never read when no listeners exist.
        boolean withTracing = !this.listeners.isEmpty();
        long startMs = !withTracing ? 0L : this.clock.now(TimeUnit.MILLISECONDS);
        if (!owner.released) {
            LensCoreHolder core = owner.core;
            BoundLensCore bound = (BoundLensCore) core.lazyCore.getValue();
            // The bound core must be used only from the thread it records. A call from any other
            // thread throws IllegalStateException naming that thread's expected id.
            if (bound.threadId != Thread.currentThread().getId()) {
                throw new IllegalStateException(LongConcatHelper.append(androidx.fragment.app.y.q("Called on a thread with id [",
                        "] while expecting id ["), bound.threadId, ']'));
            }
            LSCoreManagerWrapper wrapper = bound.wrapper;
            // The access is recorded before the update call. The event must be a LensIdValue, or
            // the cast throws.
            LensCoreHolder.onCoreAccessed(core, wrapper);
            wrapper.resumeLensUpdates(((LensIdValue) event).id);
        }

        if (withTracing) {
            // Elapsed time is also reported for a released session, where it covers only the skip.
            long elapsedMs = this.clock.now(TimeUnit.MILLISECONDS) - startMs;
            for (TimingListener listener : (CopyOnWriteArrayList<TimingListener>) this.listeners) {
                listener.onTiming(elapsedMs);
            }
        }

        return result;
    }

    @Override
    public final Object dispatchTimed(LensEvent event) {
        return this.resumeLens(event);
    }

    @Override
    public final ContextProvider dispatchWithCallbacks(Object event, Action onStarted, ResultAction onFinished) {
        Intrinsics.checkNotNullParameter(onStarted, "onStarted");
        Intrinsics.checkNotNullParameter(onFinished, "onFinished");
        // After release, the returned provider holds Unit, and the callbacks are not wrapped.
        return this.owner.released ? ContextProvider.of(Unit.INSTANCE) : ContextProvider.of(new DispatchCallable(this.owner, onStarted, this, event, onFinished));
    }

    @Override
    public final EventStream dispatchDelayed(long delay, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        return EventStream.create(new LensEventSource(this)).chain(new DelayedDispatch(delay, timeUnit, this));
    }

    @Override
    public final String toString() {
        return ConcatHelper.append(new StringBuilder(""), Unit.INSTANCE, ", trace: true]");
    }
}
