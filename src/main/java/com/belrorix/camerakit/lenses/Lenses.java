package com.belrorix.camerakit.lenses;

import com.belrorix.camerakit.common.Consumer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * A utility class that provides helper methods for dispatching {@link LensesComponent} events and
 * results to callbacks.
 */
public final class Lenses {

    /**
     * An ID value used for namespacing Lenses that are bundled with the SDK.
     */
    public static final String LENS_GROUP_ID_BUNDLED = "com.belrorix.camerakit.lenses.bundled";

    /**
     * Dispatches the first element of the lenses to the given [callback] when the given [result] is
     * {@link LensesComponent.Repository.Result.Some}.
     *
     * @param result a repository result, which can contain the list of lenses.
     * @param callback that receives the first lens from the list of lenses.
     */
    public static final void whenHasFirst(final LensesComponent.Repository.Result result, final Consumer<LensesComponent.Lens> callback) {
        // Both checks run before any dispatch, so a null result or callback fails here even when
        // the result holds no lenses.
        Intrinsics.checkNotNullParameter(result, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Reuses the Some check, so the callback runs at most once and never for any other result.
        whenHasSome(result, lenses -> {
            // The lambda checks the callback it captured again before using it.
            Intrinsics.checkNotNullParameter(callback, "$callback");
            Intrinsics.checkNotNullExpressionValue(lenses, "lenses");
            // Only the element returned by ListUtils.first reaches the callback; the rest of the
            // list is dropped.
            callback.accept(CollectionsKt.first(lenses));
        });
    }

    /**
     * Dispatches the list of lenses to the given [callback] when the given [result] is
     * {@link LensesComponent.Repository.Result.Some}.
     *
     * @param result    a repository result, which can contain the list of lenses
     * @param callback  that receives the list of lenses
     */
    public static final void whenHasSome(final LensesComponent.Repository.Result result, final Consumer<List<LensesComponent.Lens>> callback) {
        Intrinsics.checkNotNullParameter(result, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Any result that is not Some is ignored and the callback is not called.
        if (result instanceof LensesComponent.Repository.Result.Some) {
            // The list is passed on as returned by getLenses, without filtering.
            callback.accept(((LensesComponent.Repository.Result.Some) result).getLenses());
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Carousel.Event.Activated}.
     *
     * @param event    {@link LensesComponent.Carousel.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Carousel.Event.Activated}
     *                 to process further
     */
    public static final void whenActivated(final LensesComponent.Carousel.Event event, final Consumer<LensesComponent.Carousel.Event.Activated> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The instanceof test also matches any subtype of Activated, so this fires whenever a more
        // specific Activated helper would.
        if (event instanceof LensesComponent.Carousel.Event.Activated) {
            callback.accept((LensesComponent.Carousel.Event.Activated) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Carousel.Event.Activated.Idle}.
     *
     * @param event    {@link LensesComponent.Carousel.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Carousel.Event.Activated.Idle}
     *                 to process further
     */
    public static final void whenActivatedIdle(final LensesComponent.Carousel.Event event, final Consumer<LensesComponent.Carousel.Event.Activated.Idle> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Other events, including other Activated kinds, are dropped silently.
        if (event instanceof LensesComponent.Carousel.Event.Activated.Idle) {
            callback.accept((LensesComponent.Carousel.Event.Activated.Idle) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Carousel.Event.Activated.WithLens}.
     *
     * @param event    {@link LensesComponent.Carousel.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Carousel.Event.Activated.WithLens}
     *                 to process further
     */
    public static final void whenActivatedWithLens(final LensesComponent.Carousel.Event event, final Consumer<LensesComponent.Carousel.Event.Activated.WithLens> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback gets the same event object, only cast to WithLens.
        if (event instanceof LensesComponent.Carousel.Event.Activated.WithLens) {
            callback.accept((LensesComponent.Carousel.Event.Activated.WithLens) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Carousel.Event.Deactivated}.
     *
     * @param event    {@link LensesComponent.Carousel.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Carousel.Event.Deactivated}
     *                 to process further
     */
    public static final void whenDeactivated(final LensesComponent.Carousel.Event event, final Consumer<LensesComponent.Carousel.Event.Deactivated> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Null event or callback fails in the checks above; a non-matching event returns without
        // any effect.
        if (event instanceof LensesComponent.Carousel.Event.Deactivated) {
            callback.accept((LensesComponent.Carousel.Event.Deactivated) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Processor.Event.Applied}.
     *
     * @param event    {@link LensesComponent.Processor.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Processor.Event.Applied}
     *                 to process further
     */
    public static final void whenApplied(final LensesComponent.Processor.Event event, final Consumer<LensesComponent.Processor.Event.Applied> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Each Processor helper tests for exactly one type, so a caller must register one helper
        // per event kind it cares about.
        if (event instanceof LensesComponent.Processor.Event.Applied) {
            callback.accept((LensesComponent.Processor.Event.Applied) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Processor.Event.Idle}.
     *
     * @param event    {@link LensesComponent.Processor.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Processor.Event.Idle}
     *                 to process further
     */
    public static final void whenIdle(final LensesComponent.Processor.Event event, final Consumer<LensesComponent.Processor.Event.Idle> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Unlike whenActivatedIdle, this matches the Processor event type, not the Carousel one.
        if (event instanceof LensesComponent.Processor.Event.Idle) {
            callback.accept((LensesComponent.Processor.Event.Idle) event);
        }
    }

    /**
     * Dispatches the given [event] to the [callback] when it is
     * {@link LensesComponent.Processor.Event.FirstFrameProcessed}.
     *
     * @param event    {@link LensesComponent.Processor.Event}
     * @param callback {@link com.belrorix.camerakit.common.Consumer} callback that will
     *                 receive {@link LensesComponent.Processor.Event.FirstFrameProcessed}
     *                 to process further
     */
    public static final void whenFirstFrameProcessed(final LensesComponent.Processor.Event event, final Consumer<LensesComponent.Processor.Event.FirstFrameProcessed> callback) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // As with the other helpers, nothing is returned and a missed match cannot be told apart
        // from a dispatched one.
        if (event instanceof LensesComponent.Processor.Event.FirstFrameProcessed) {
            callback.accept((LensesComponent.Processor.Event.FirstFrameProcessed) event);
        }
    }
}
