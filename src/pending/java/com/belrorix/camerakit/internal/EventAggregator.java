/*
 * Builds and holds a graph of lazily created parts that count, time, expire and report events,
 * wired from constructor inputs. Each part is a CachingProvider over a factory that takes the
 * providers it depends on. close runs once and chains the flush step with the latest-events
 * Completable on the context's executor. awaitReporting blocks a worker thread until the reporting
 * set is empty.
 */
package com.belrorix.camerakit.internal;

import app.camera.pipeline.Strings;

import android.os.Looper;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventAggregator implements Closeable, AutoCloseable {
    /**
     * Guards close so that the flush and latest-events work is started at most once.
     */
    public final AtomicBoolean closed = new AtomicBoolean();
    public final DisposableBag disposables = new DisposableBag(NoopDisposable.INSTANCE);
    public InstanceFactory configs;
    public ComponentContext context;
    public ProcessorProvider processor;
    public final ActionCompletable flush = Completable.fromAction(new Strings(this, 25));
    public Provider durations;
    public Provider expirations;
    public Provider latestEvents;
    public InstanceFactory source;
    public Provider timers;
    public Provider aggregates;
    public Provider counters;
    public Provider reports;
    public Provider reporting;
    public Provider sessions;

    public EventAggregator() {
    }

    /**
     * Providers are created in dependency order, because each factory takes the providers built
     * before it. For example, counters need configs and sessions, reports need processor, configs
     * and counters, and timers need source, filter, durations and reports. The session id provider
     * may be null; the other inputs go through InstanceFactory.create.
     */
    public EventAggregator(ComponentContext context, Observable observable, EventFilter eventFilter, SessionIdProvider sessionIdProvider, Map map, Long latestEventsWindow, Long expirationWindow) {
        this();
        this.context = context;
        InstanceFactory sessionIdFactory = InstanceFactory.createNullable(sessionIdProvider);
        SessionsFactory sessionsFactory = new SessionsFactory(sessionIdFactory);
        CachingProvider sessionsProvider = (CachingProvider) (this.sessions = new CachingProvider(sessionsFactory));
        InstanceFactory configsFactory = InstanceFactory.create(map);
        this.configs = configsFactory;
        CountersFactory countersFactory = new CountersFactory(configsFactory, sessionsProvider);
        CachingProvider countersProvider = new CachingProvider(countersFactory);
        this.counters = countersProvider;
        DurationsFactory durationsFactory = DurationsFactoryHolder.INSTANCE;
        CachingProvider durationsProvider = new CachingProvider(durationsFactory);
        this.durations = durationsProvider;
        ReportingFactory reportingFactory = ReportingFactoryHolder.INSTANCE;
        CachingProvider reportingProvider = (CachingProvider) (this.reporting = new CachingProvider(reportingFactory));
        ProcessorProvider processorProvider = new ProcessorProvider(context);
        this.processor = processorProvider;
        AggregatesFactory aggregatesFactory = new AggregatesFactory(countersProvider, durationsProvider, reportingProvider, processorProvider);
        this.aggregates = new CachingProvider(aggregatesFactory);
        ReportsFactory reportsFactory = new ReportsFactory(processorProvider, configsFactory, countersProvider);
        CachingProvider reportsProvider = new CachingProvider(reportsFactory);
        this.reports = reportsProvider;
        InstanceFactory latestEventsWindowFactory = InstanceFactory.create(latestEventsWindow);
        LatestEventsFactory latestEventsFactory = new LatestEventsFactory(processorProvider, latestEventsWindowFactory, reportsProvider);
        this.latestEvents = new CachingProvider(latestEventsFactory);
        InstanceFactory expirationWindowFactory = InstanceFactory.create(expirationWindow);
        ExpirationsFactory expirationsFactory = new ExpirationsFactory(processorProvider, expirationWindowFactory, reportsProvider);
        this.expirations = new CachingProvider(expirationsFactory);
        InstanceFactory sourceFactory = this.source = InstanceFactory.create(observable);
        InstanceFactory eventFilterFactory = InstanceFactory.create(eventFilter);
        TimersFactory timersFactory = new TimersFactory(sourceFactory, eventFilterFactory, durationsProvider, reportsProvider);
        this.timers = new CachingProvider(timersFactory);
    }

    @Override
    public final void close() {
        // The first caller flips the flag and starts the work. Later callers fall through to the
        // warning.
        if (this.closed.compareAndSet(false, true)) {
            ExecutorHolder executorHolder = (ExecutorHolder) Requirements.requireNonNull((ExecutorHolder) ((ComponentContextImpl) this.context).executorHolderProvider.get());
            CallSite callSite = new CallSite("EventAggregator#close");
            LifecycleOwner lifecycleOwner = new LifecycleOwner(callSite, executorHolder.executor);
            DisposableBag bag = this.disposables;
            // Only the flush step is given subscribeOn with the executor scheduler. The
            // latest-events Completable is subscribed after flush completes.
            Completable completable = this.flush.subscribeOn(lifecycleOwner.scheduler).andThen((Completable) this.latestEvents.get());
            EmptyCompletableObserver observer = new EmptyCompletableObserver();
            completable.subscribe(observer);
            // The observer is kept in the bag so the running close work stays reachable for
            // disposal.
            DisposableHelper.set(bag.current, observer);
            return;
        }
        Log2.logger.warn("EventAggregator", "Closed already");
    }

    public final Aggregator a(Class cls) {
        AggregatorTemplate template = (AggregatorTemplate) this.aggregates.get();
        // getClass() is called only to throw NullPointerException if the provider returned null.
        template.getClass();
        return new Aggregator(template.settings, template.storage, template.sink, cls, template.clock, template.executor);
    }

    // Busy-waits off the main thread until no reports are pending any more.
    public static final void awaitReporting(EventAggregator this$0) {
        Checks.checkParameterNotNull(this$0, "this$0");
        // myLooper is null on a thread without a looper, and such a thread is allowed.
        Looper looper = Looper.myLooper();
        if (looper != null && looper.equals(Looper.getMainLooper())) {
            throw new IllegalStateException("Expected to be called not on the main thread");
        }
        long nanoTime = System.nanoTime();
        while (true) {
            // The provider is read again on each pass rather than cached outside the loop.
            DisposableSet pending = (DisposableSet) this$0.reporting.get();
            int count;
            counting: {
                if (!pending.disposed) {
                    synchronized (pending) {
                        // disposed is checked again under the lock because it can change between
                        // the unlocked check and acquiring the monitor. A disposed or itemless set
                        // counts as zero.
                        if (!pending.disposed) {
                            HashedSet items = pending.items;
                            count = items != null ? items.size : 0;
                            break counting;
                        }
                    }
                }
                count = 0;
            }
            // Interruption ends the wait early without clearing the flag. The elapsed time is
            // logged in either case.
            if (count == 0 || Thread.currentThread().isInterrupted()) {
                long elapsed = System.nanoTime() - nanoTime;
                Log2.logger.debug("EventAggregator", "Wait for reporting for [" + TimeUnit.NANOSECONDS.toMillis(elapsed) + "ms].");
                return;
            }
            // Yields instead of sleeping, so the thread keeps polling until the count reaches
            // zero.
            Thread.yield();
        }
    }
}
