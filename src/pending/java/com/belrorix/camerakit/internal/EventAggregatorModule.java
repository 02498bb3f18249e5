/*
 * Builds the reactive actions that drain queued events of each handled type and hand them to that
 * type's publisher. createPublishActions maps each event class to one action built over that
 * class's queue leaser and handler, and that map is the shared state every other builder here
 * takes as input, so it must be built first. The attach and close builders run all those actions
 * together under one millisecond limit, while the triggered builders run each type's action when a
 * trigger signal keyed to that class fires. Lifecycle hooks log subscribe, dispose and success
 * under the "EventAggregator" tag.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static builders and callbacks and declares no state; being abstract, it cannot be
 * instantiated directly.
 */
public abstract class EventAggregatorModule {

    /**
     * Combines every action in publishActions into one action and bounds the whole combination by
     * limit milliseconds on the computation scheduler. Errors that AttachPublishErrorFilter
     * accepts end the action as completed rather than failed.
     */
    public static final AsyncAction createAttachPublishAction(Map publishActions, long limit, SchedulersProvider schedulersProvider) {
        Intrinsics.checkNotNullParameter(publishActions, "publishActions");
        Intrinsics.checkNotNullParameter(schedulersProvider, "schedulersProvider");
        // A limit of zero or less disables publishing on attach: for example, limit 500 gives the
        // combined action 500 ms, while limit 0 returns EmptyPublishAction.INSTANCE.
        if (limit > 0) {
            CallSite callSite = new CallSite("EventAggregator.Module#mergedPublishAction");
            QualifiedSchedulers qualifiedSchedulers = new QualifiedSchedulers(callSite, schedulersProvider.schedulers);
            // The timeout is applied before the lifecycle stages, so the hooks observe the timed
            // action; the first stage fills only the subscribe slot, and the next two place
            // EventAggregatorLogAction 0 and 1 in different action slots.
            return AsyncAction.fromCollection(publishActions.values())
                    .timeout(limit, TimeUnit.MILLISECONDS, qualifiedSchedulers.computation)
                    .doOnLifecycle(AttachPublishDoOnSubscribe.INSTANCE, ConsumerDefaults.emptyConsumer,
                            ConsumerDefaults.emptyAction, ConsumerDefaults.emptyAction)
                    .doOnLifecycle(ConsumerDefaults.emptyConsumer, ConsumerDefaults.emptyConsumer,
                            ConsumerDefaults.emptyAction, new EventAggregatorLogAction(0))
                    .doOnLifecycle(ConsumerDefaults.emptyConsumer, ConsumerDefaults.emptyConsumer,
                            new EventAggregatorLogAction(1), ConsumerDefaults.emptyAction)
                    .onErrorComplete(AttachPublishErrorFilter.INSTANCE);
        }
        return EmptyPublishAction.INSTANCE;
    }

    /**
     * Same shape as createAttachPublishAction but with the close-time subscribe hook, log actions
     * 3 and 4 and ClosePublishErrorFilter; keep the two in step when changing either.
     */
    public static final AsyncAction createClosePublishAction(Map publishActions, long limit, SchedulersProvider schedulersProvider) {
        Intrinsics.checkNotNullParameter(publishActions, "publishActions");
        Intrinsics.checkNotNullParameter(schedulersProvider, "schedulersProvider");
        if (limit > 0) {
            CallSite callSite = new CallSite("EventAggregator.Module#mergedPublishAction");
            QualifiedSchedulers qualifiedSchedulers = new QualifiedSchedulers(callSite, schedulersProvider.schedulers);
            return AsyncAction.fromCollection(publishActions.values())
                    .timeout(limit, TimeUnit.MILLISECONDS, qualifiedSchedulers.computation)
                    .doOnLifecycle(ClosePublishDoOnSubscribe.INSTANCE, ConsumerDefaults.emptyConsumer,
                            ConsumerDefaults.emptyAction, ConsumerDefaults.emptyAction)
                    .doOnLifecycle(ConsumerDefaults.emptyConsumer, ConsumerDefaults.emptyConsumer,
                            ConsumerDefaults.emptyAction, new EventAggregatorLogAction(3))
                    .doOnLifecycle(ConsumerDefaults.emptyConsumer, ConsumerDefaults.emptyConsumer,
                            new EventAggregatorLogAction(4), ConsumerDefaults.emptyAction)
                    .onErrorComplete(ClosePublishErrorFilter.INSTANCE);
        }
        return EmptyPublishAction.INSTANCE;
    }

    /**
     * Returns one action per handled event class, keyed by that class. The map is a LinkedHashMap,
     * so later loops over it visit types in the handlers' iteration order.
     */
    public static final LinkedHashMap createPublishActions(Map eventHandlers, Map objectQueueLeasers, SchedulersProvider schedulersProvider) {
        Intrinsics.checkNotNullParameter(eventHandlers, "eventHandlers");
        Intrinsics.checkNotNullParameter(objectQueueLeasers, "objectQueueLeasers");
        Intrinsics.checkNotNullParameter(schedulersProvider, "schedulersProvider");
        CallSite callSite = new CallSite("EventAggregator.Module#publishActions");
        QualifiedSchedulers qualifiedSchedulers = new QualifiedSchedulers(callSite, schedulersProvider.schedulers);
        Iterable entries = eventHandlers.entrySet();
        // Whatever capacityFor derives from the entry count is floored at 16 before the map is
        // created.
        int capacity = MapCapacity.capacityFor(CollectionHelpers.mapSize(entries, 10));
        LinkedHashMap publishActions = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object object : entries) {
            Map.Entry entry = (Map.Entry) object;
            Class eventType = (Class) entry.getKey();
            EventHandler handler = (EventHandler) entry.getValue();
            // Each per-type action subscribes on the io scheduler, passes results through
            // PublishErrorFilter for this handler, and runs StaticRunnable with code 18 on error.
            // It then drops emitted items and fails if the whole read-and-publish takes longer
            // than 1 second on the computation scheduler. The factory receives the same leasers,
            // class, call site, handler and schedulers that readAndPublishEvents takes, and
            // cache() is applied after the dispose hook.
            publishActions.put(
                    eventType,
                    new ObservableCompletable(
                            new ObservableAdapter(
                                    ObservableFactory
                                            .create(
                                                    new ObjectQueueLeaserFactory(
                                                            objectQueueLeasers
                                                            , eventType
                                                            , callSite
                                                            , handler
                                                            , qualifiedSchedulers
                                                            , 1
                                                    )
                                            )
                                            .subscribeOn(qualifiedSchedulers.io)
                                            .filter(new PublishErrorFilter(handler))
                                            .doOnError(
                                                    new StaticRunnable(
                                                            handler,
                                                            18
                                                    )
                                            )
                                            .ignoreElements()
                                            .timeout(1L, TimeUnit.SECONDS, qualifiedSchedulers.computation)))
                            .doOnLifecycle(ConsumerDefaults.emptyConsumer, PublishActionsDoOnDispose.INSTANCE,
                                    ConsumerDefaults.emptyAction, ConsumerDefaults.emptyAction)
                            .cache());
        }
        return publishActions;
    }

    /**
     * For each event type, builds an action that combines TRUE_SIGNAL, triggerPublishWhen and the
     * reporter signal filtered to that type, and maps each combination through TriggerMapper with
     * the full publishActions map. All of these are subscribed as one action, and that
     * subscription is set on the emitter.
     */
    public static final void subscribeTriggeredPublishes(Map publishActions, ReporterTriggerSignal eventReporterTriggerSignal, ObservableFactory triggerPublishWhen, TriggerTransform triggerPublishTransformer, ActionEmitter emitter) {
        Intrinsics.checkNotNullParameter(publishActions, "$publishActions");
        Intrinsics.checkNotNullParameter(eventReporterTriggerSignal, "$eventReporterTriggerSignal");
        Intrinsics.checkNotNullParameter(triggerPublishWhen, "$triggerPublishWhen");
        Intrinsics.checkNotNullParameter(triggerPublishTransformer, "$triggerPublishTransformer");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // Sized to the map, since exactly one triggered action is added per event type.
        List disposables = new ArrayList(publishActions.size());
        for (Object object : publishActions.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            Class eventType = (Class) entry.getKey();
            disposables.add(ObservableFactory
                    .combine(TriggerSignals.TRUE_SIGNAL, triggerPublishWhen, eventReporterTriggerSignal
                            .filter(new KeyedTrigger(eventType)))
                    .flatMapAction(new TriggerMapper(triggerPublishTransformer, publishActions)));
        }
        ActionSubscription d = SubscriptionHelper.subscribe(AsyncAction.fromCollection(disposables)
                .doOnLifecycle(TriggerDoOnSubscribe.INSTANCE, ConsumerDefaults.emptyConsumer,
                        ConsumerDefaults.emptyAction, ConsumerDefaults.emptyAction)
                .doOnLifecycle(ConsumerDefaults.emptyConsumer, ConsumerDefaults.emptyConsumer,
                        ConsumerDefaults.emptyAction, new EventAggregatorLogAction(2)));
        DisposableUtil.set((CreateActionEmitter) emitter, d);
    }

    /**
     * Logged when the triggered publish subscription is disposed.
     */
    public static final void logTriggeredPublishDisposed() {
        LoggerHolder.instance.debug("EventAggregator", "triggeredPublishAction#onDispose");
    }

    /**
     * Debug log for disposal of the merged attach action.
     */
    public static final void logAttachPublishDisposed() {
        LoggerHolder.instance.debug("EventAggregator", "mergedPublishActionAttach#onDispose");
    }

    /**
     * Debug log for disposal of the merged close action.
     */
    public static final void logClosePublishDisposed() {
        LoggerHolder.instance.debug("EventAggregator", "mergedPublishActionClose#onDispose");
    }

    public static final void logAttachPublishSucceeded() {
        LoggerHolder.instance.debug("EventAggregator", "Successfully published events on attach");
    }

    public static final void logClosePublishSucceeded() {
        LoggerHolder.instance.debug("EventAggregator", "Successfully published events on close");
    }

    /**
     * Logged at warn level and names the handler's event type.
     */
    public static final void logUnsubscribed(EventHandler handler) {
        Intrinsics.checkNotNullParameter(handler, "$handler");
        LoggerHolder.instance.warn("EventAggregator", "Unsubscribed to publish [" + handler.eventType + "] events");
    }

    /**
     * Reads up to the handler's byte limit from the queue for clazz, publishes those events, and
     * reports the outcome through emitter. It requires a leaser registered for clazz.
     */
    public static final void readAndPublishEvents(Map objectQueueLeasers, Class clazz, CallSite callsite, EventHandler handler, SchedulerSource qualifiedSchedulers, Emitter emitter) throws IOException {
        Intrinsics.checkNotNullParameter(objectQueueLeasers, "$objectQueueLeasers");
        Intrinsics.checkNotNullParameter(clazz, "$clazz");
        Intrinsics.checkNotNullParameter(callsite, "$callsite");
        Intrinsics.checkNotNullParameter(handler, "$handler");
        Intrinsics.checkNotNullParameter(qualifiedSchedulers, "$qualifiedSchedulers");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        ObjectQueueLeaser objectQueueLeaser = (ObjectQueueLeaser) objectQueueLeasers.get(clazz);
        // An event class with no registered leaser fails here with IllegalStateException.
        if (objectQueueLeaser == null) {
            throw new IllegalStateException("Missing queue for type [" + clazz
                    + "], use EventAggregator.Builder#handleEventsOf to register a handler");
        }
        List path = callsite.path;
        Intrinsics.checkNotNullParameter(path, "<this>");
        // Copies the call site path and appends "read" so the lease is labelled with the read step
        // without changing the caller's path.
        ArrayList readPath = new ArrayList<>(path);
        readPath.add("read");
        QueueLease lease = objectQueueLeaser.acquire(new CallSite(readPath));
        ObjectQueue queue = lease.queue;
        int size = queue.queueFile.elementCount;
        // Too few queued events means nothing is published and the action completes. For example,
        // with minCount 5 and 3 queued events, the lease is closed, onComplete fires, and the 3
        // events stay queued.
        if (size < handler.minCount) {
            lease.closeable.close();
            ((CreateEmitter) emitter).onComplete();
            return;
        }
        try {
            List objects = new ArrayList(size);
            Iterator iterator = queue.iterator();
            // Stops at the end of the queue or once the bytes read through the lease reach
            // byteLimit. The event that crosses the limit is still included: with byteLimit 1000
            // and three 400-byte events, the running totals 400, 800 and 1200 collect all three
            // before the break.
            while (((ObjectQueueIterator) iterator).delegate.hasNext()) {
                try {
                    // keeps the checked IOException handler below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    Object next = ((ObjectQueueIterator) iterator).next();
                    objects.add(next);
                    long bytesRead = lease.bytesRead.get();
                    if (bytesRead < handler.byteLimit) {
                        continue;
                    }
                    LoggerHolder.instance.debug("EventAggregator", "Read [" + bytesRead + "] bytes reaching the [" + handler.byteLimit + "] bytes limit for the [" + handler.eventType + "] event type, [" + objects.size() + "] events out of [" + size + "] will be published, remaining events will be kept back until the next iteration");
                    break;
                } catch (IOException throwable) {
                    // An event that fails to read is logged and skipped, and reading moves on to
                    // the next one.
                    LoggerHolder.instance.debug("EventAggregator", throwable, "Failure while reading event to publish, ignoring it");
                    continue;
                }
            }
            // The start time is captured just before publish and handed to PublishResultConsumer
            // along with the collected events, leaser and call site.
            long startInNanos = System.nanoTime();
            // Both subscription and observation of the publish result are moved onto the io
            // scheduler.
            AsyncResult publishResult = handler.publisher
                    .publish(objects)
                    .observeOn(((QualifiedSchedulers) qualifiedSchedulers).io)
                    .subscribeOn(((QualifiedSchedulers) qualifiedSchedulers).io);
            PublishFunction publishFunction = new PublishFunction(handler, objects);
            // Errors from this subscription go to ConsumerDefaults.errorConsumer, and setting the
            // disposable on the emitter ties the publish to the emitter's lifetime.
            Disposable d = new PublishMapObservable(publishResult, publishFunction).subscribe(new PublishResultConsumer(startInNanos, objects, handler, objectQueueLeaser, callsite, emitter), ConsumerDefaults.errorConsumer);
            DisposableUtil.set((CreateEmitter) emitter, d);
        } catch (Throwable th) {
            // A failure while preparing the publish is forwarded to the emitter. If forwarding
            // itself throws, the lease is closed first and the error is rethrown.
            try {
                ((CreateEmitter) emitter).onError(th);
            } catch (Throwable th1) {
                lease.closeable.close();
                throw th1;
            }
        }
        // The lease is closed once the publish subscription is set, or after the error has been
        // forwarded.
        lease.closeable.close();
    }

    /**
     * Wraps PublishWindowSubscribe, built from the same signal, trigger, transformer and
     * publishActions map that subscribeTriggeredPublishes uses, in an action created with
     * AsyncAction.create.
     */
    public static final PublishWindowDispose createTriggeredPublishAction(ReporterTriggerSignal eventReporterTriggerSignal, ObservableFactory triggerPublishWhen, TriggerTransform triggerPublishTransformer, Map publishActions) {
        Intrinsics.checkNotNullParameter(eventReporterTriggerSignal, "eventReporterTriggerSignal");
        Intrinsics.checkNotNullParameter(triggerPublishWhen, "triggerPublishWhen");
        Intrinsics.checkNotNullParameter(triggerPublishTransformer, "triggerPublishTransformer");
        Intrinsics.checkNotNullParameter(publishActions, "publishActions");
        return AsyncAction.create(
            new PublishWindowSubscribe(
                eventReporterTriggerSignal,
                triggerPublishWhen,
                triggerPublishTransformer,
                publishActions
            )
        );
    }

}
