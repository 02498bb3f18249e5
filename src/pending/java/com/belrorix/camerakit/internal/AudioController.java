/*
 * Handles lens audio mute and unmute requests with an atomic flag and a single pending completion
 * callback. A request that changes the state stores its callback, fails any older pending one with
 * false, and emits the new state. deliver later completes the stored callback.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class AudioController implements LensesComponent.Audio, ObservableSource, ExtensionListener {

    /**
     * compareAndSet on this flag lets only one of two racing requests perform a given transition.
     */
    public final AtomicBoolean muted = new AtomicBoolean(false);

    public final AtomicReference<Consumer<Boolean>> pendingCallback = new AtomicReference<>(null);

    public final EventSubject events = new EventSubject();

    public AudioController(DisposableGroup disposer) {
        // Disposal clears the pending callback, so a request still waiting at that point is
        // dropped without being called.
        disposer.add(Disposable.fromAction(() -> {
            pendingCallback.set(null);
            return UnitValue.INSTANCE;
        }));
    }

    @Override
    public void subscribe(EventObserver observer) {
        events.subscribe(observer);
    }

    @Override
    public void adjust(LensesComponent.Audio.Adjustment adjustment, Consumer callback) {
        if (adjustment.equals(LensesComponent.Audio.Adjustment.Volume.Mute.INSTANCE)) {
            if (muted.compareAndSet(false, true)) {
                // getAndSet swaps in the new callback atomically, so each superseded callback is
                // completed exactly once, with false.
                Consumer<Boolean> previous = pendingCallback.getAndSet(callback);
                if (previous != null) {
                    previous.accept(false);
                }
                events.emit(Boolean.TRUE);
            } else {
                // The flag already holds the requested state, so the request completes at once
                // with true and nothing is emitted.
                callback.accept(Boolean.TRUE);
            }

        } else if (adjustment.equals(LensesComponent.Audio.Adjustment.Volume.UnMute.INSTANCE)) {
            if (muted.compareAndSet(true, false)) {
                Consumer<Boolean> previous = pendingCallback.getAndSet(callback);
                if (previous != null) {
                    previous.accept(false);
                }
                events.emit(Boolean.FALSE);
            } else {
                callback.accept(Boolean.TRUE);
            }
        }
    }

    @Override
    public Object deliver(Object value) {
        Boolean muted = (Boolean) value;
        // Taking and clearing the callback in one step ensures that a repeated delivery finds null
        // and calls nothing twice.
        Consumer<Boolean> completion = pendingCallback.getAndSet(null);
        if (completion != null) {
            completion.accept(muted);
        }
        return UnitValue.INSTANCE;
    }
}
