/*
 * Collects a source, a cache, an optional config and per-event-type publishing settings, then
 * builds and wires an EventAggregator. Each addEventType call checks its count, stores the setting
 * by event class and refreshes the eventTypes snapshot. build() passes each required value to
 * Requirements.require, constructs the aggregator, and then wires it. The source stream runs
 * through a lifecycle's events and the aggregator's store, is merged with the lens stream, and is
 * subscribed to by a completion observer. That observer is registered in the aggregator's
 * subscriber bag.
 */
package com.belrorix.camerakit.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventAggregatorBuilder {

    /**
     * Keyed by event class in insertion order; adding the same class again replaces its setting
     * but keeps its original position.
     */
    public final LinkedHashMap configs = new LinkedHashMap();
    public l24 source;
    public b03 cache;
    public AggregatorConfig config;
    /**
     * Stays null until addEventType has run at least once, and build() requires it, so at least
     * one event type must be added first.
     */
    public Map eventTypes;
    public Long minIntervalMs;
    public Long maxIntervalMs;
    public ClockSource clock;

    public final EventAggregatorBuilder withSourceAndCache(l24 source, he2 cache) {
        this.source = source;
        this.cache = (b03) cache;
        return this;
    }

    public final EventAggregatorBuilder withConfig(AggregatorConfig config) {
        this.config = config;
        return this;
    }

    public final EventAggregator build() {
        // The config value is not checked here and may be passed to the aggregator as null.
        Requirements.require(l24.class, this.source);
        Requirements.require(he2.class, this.cache);
        Requirements.require(Map.class, this.eventTypes);
        Requirements.require(Long.class, this.minIntervalMs);
        Requirements.require(Long.class, this.maxIntervalMs);
        Requirements.require(ClockDependency.class, this.clock);
        EventAggregator aggregator = new EventAggregator(
                this.clock,
                this.source,
                (he2) this.cache,
                this.config,
                this.eventTypes,
                this.minIntervalMs,
                this.maxIntervalMs);
        // The dispatchers come from the aggregator's own component, so this wiring can only happen
        // after the constructor returns.
        Dispatchers dispatchers = (Dispatchers) Requirements.require((Dispatchers) ((AggregatorComponent) aggregator.component).rotationProvider.get());
        CallSite callSite = new CallSite("EventAggregator#close");
        LifecycleOwner lifecycle = new LifecycleOwner(callSite, dispatchers.dispatcher);
        y20 sourceStream = aggregator.source
                .a(lifecycle.events)
                .a((v20) aggregator.storeProvider.get());
        DisposableBag subscribers = aggregator.subscribers;
        v20 singleMerge = v20.a(z10.a(
                new v20[]{
                        (v20) aggregator.lensProvider.get(), sourceStream}));
        CompletionObserver completionObserver = new CompletionObserver();
        singleMerge.a(completionObserver);
        // Registering the observer in the aggregator's subscriber bag ties the lifetime of this
        // subscription to that bag.
        DisposableUtil.add(subscribers.disposables, completionObserver);
        return aggregator;
    }

    public final EventAggregatorBuilder addEventType(Class eventType, String metadataHeader, Serializer serializer, Deserializer deserializer, int countToPublish, long ageToPublishInMs) {
        // For example, a countToPublish of 0 throws here, before anything is stored, and leaves
        // configs and eventTypes unchanged.
        if (countToPublish <= 0) {
            throw new IllegalArgumentException("countToPublish must be greater than 0");
        }
        this.configs.put(eventType, new EventTypeConfig(metadataHeader, serializer, deserializer, countToPublish, ageToPublishInMs));
        this.eventTypes = MapCopies.copyOf(this.configs);
        return this;
    }
}
