/*
 * Bridges the carousel interface onto a lens session. activate and deactivate each turn a request
 * into a carousel action for the session's action sink, then answer the callback from the
 * session's event stream, mapped by a mapper built for that action. All subscriptions those two
 * calls make go into one disposable bag, which the config state tracks from construction. observe
 * subscriptions are instead tracked in the state one by one. While the state is disabled, activate
 * and deactivate reply FALSE at once, and observe returns an empty closeable without touching the
 * session.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.io.Closeable;
import java.util.Objects;

public final class DefaultLensCarousel implements LensesComponent.Carousel {
    public final LensesSession session;
    public final LensRepository scheduler;
    public final ConfigState state;
    public final DisposableBag disposables;

    public DefaultLensCarousel(
            LensesSession session,
            LensRepository scheduler,
            ConfigState state) {
        this.session = session;
        this.scheduler = scheduler;
        this.state = state;
        // The bag is registered with the state before it is stored, so everything later added to
        // it follows the state's lifetime.
        DisposableBag bag = new DisposableBag();
        state.track(bag);
        this.disposables = bag;
    }

    public static final void noop() {
    }

    @Override
    public void activate(LensesComponent.Lens lens, Consumer callback) {
        CarouselAction action;

        Checks.checkNotNullParameter(callback, "callback");

        // A disabled state short-circuits with FALSE and never builds or submits an action.
        if (state.disabled) {
            callback.accept(Boolean.FALSE);
            return;
        }

        String id = lens != null ? lens.getId() : null;

        // A null lens, a null id or a blank id all collapse to NoLensId; for example an id of
        // three spaces is blank, so it leads to a reset rather than an activation.
        MaybeLensId optional;
        if (id == null) {
            optional = NoLensId.INSTANCE;
        } else {
            String idString = id.toString();
            if (StringChecks.isBlank((CharSequence) idString)) {
                optional = NoLensId.INSTANCE;
            } else {
                optional = new LensIdValue(idString);
            }
        }

        // Only a real id yields an activation; every other case resets the carousel.
        if (optional instanceof LensIdValue) {
            action = new ActivateLensAction((LensIdValue) optional, false, "DefaultLensCarousel", 14);
        } else {
            action = new ResetCarouselAction(0, 0, "DefaultLensCarousel", 11);
        }

        DisposableBag bag = disposables;
        // The action is wrapped in a deferred single, and the event stream is chained after it
        // with flatMapObservable, mapped by a mapper holding the same action, so the callback's
        // reply is derived from that stream.
        DeferredAction single = DeferredAction.defer(new Dispatcher(3, action, this));
        MappedObservable afterEvents = session.events().map(new BuildActionMapper(action));

        ObservableStream afterActionFlatMap = single.flatMapObservable(new ObservableWrapper(afterEvents));

        Objects.toString(lens);

        DisposableRef subscribedDisposable = afterActionFlatMap.subscribe(
                result -> callback.accept(result),
                ConsumerDefaults.ON_ERROR,
                ConsumerDefaults.ON_COMPLETE
        );

        // Keeping the subscription in the bag ties it to the carousel's shared lifetime rather
        // than to the caller.
        DisposableUtil.add(bag.holder, subscribedDisposable);
    }

    @Override
    public void deactivate(Consumer callback) {
        Checks.checkNotNullParameter(callback, "callback");
        if (state.disabled) {
            callback.accept(Boolean.FALSE);
            return;
        }
        DeactivateLensAction action = new DeactivateLensAction("DefaultLensCarousel");
        DisposableBag bag = disposables;
        DeferredAction single = DeferredAction.defer(new Dispatcher(4, action, this));
        MappedObservable afterEvents = session.events().map(DeactivationMapper.INSTANCE);
        DisposableRef subscribedDisposable = single.flatMapObservable(new ObservableWrapper(afterEvents)).subscribe(
                result -> callback.accept(result),
                ConsumerDefaults.ON_ERROR,
                ConsumerDefaults.ON_COMPLETE
        );
        DisposableUtil.add(bag.holder, subscribedDisposable);
    }

    @Override
    public Closeable observe(Consumer onEvent) {
        Checks.checkNotNullParameter(onEvent, "onEvent");
        if (state.disabled) {
            return new Closeables.EmptyCloseable(10);
        }
        DisposableRef disposable = session.events()
                .flatMap(new ObserveMapper(this))
                .share()
                .subscribe(
                        event -> onEvent.accept(event),
                        ConsumerDefaults.ON_ERROR,
                        ConsumerDefaults.ON_COMPLETE
                );

        // Unlike activate and deactivate, this subscription is tracked by the state directly and
        // is also returned as a Closeable, so the caller can end it early.
        state.track(disposable);
        return CloseableAdapter.of(disposable);
    }

    /**
     * Logs the action and pushes it into the session's action sink; the overload below does the
     * same for a DeactivateLensAction.
     */
    public static final void submitAction(CarouselAction action, DefaultLensCarousel destination) {
        Checks.checkNotNullParameter(action, "$action");
        Checks.checkNotNullParameter(destination, "this$0");
        Log2.LOGGER.log("DefaultLensCarousel", "Submitting action: " + action);
        destination.session.actionSink().accept(action);
    }

    public static final void submitAction(DeactivateLensAction action, DefaultLensCarousel destination) {
        Checks.checkNotNullParameter(action, "$action");
        Checks.checkNotNullParameter(destination, "this$0");
        Log2.LOGGER.log("DefaultLensCarousel", "Submitting action: " + action);
        destination.session.actionSink().accept(action);
    }
}
