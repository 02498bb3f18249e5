/*
 * Builds the dependencies of one camera session as static provider methods. These cover metric
 * streams, executors, views, the network channel, metric publishing and profiling, and selected
 * objects are also offered to an optional Extension.Registry. Most providers follow one pattern:
 * create the object and call registry.extend with it and a key derived from its type. If the
 * extension classes fail to link or load, a handle whose close does nothing takes the
 * registration's place. The returned handle is then either closed at once or added to the shared
 * disposeOnClose group. The event aggregator is the hub: the reporters and extension metric
 * sources all read or write streams taken from it by event class, so it has to be built before
 * them.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.belrorix.camerakit.R;
import com.belrorix.camerakit.RemoteServiceMetadata;
import com.belrorix.camerakit.SessionExecutors;
import com.belrorix.camerakit.SessionMetadata;
import com.belrorix.camerakit.UnauthorizedApplicationException;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.extension.Extension;
import com.belrorix.camerakit.extension.auth.AuthTokenProvider;
import com.belrorix.camerakit.extension.profiling.Profiler;
import com.belrorix.camerakit.metrics.BinaryEventSource;
import com.belrorix.camerakit.metrics.BusinessMetricBinaryEventSource;
import com.belrorix.camerakit.metrics.ExtensionBusinessMetricBinaryEventSource;
import com.belrorix.camerakit.metrics.ExtensionOperationalMetricBinaryEventSource;
import com.belrorix.camerakit.metrics.OperationalMetricBinaryEventSource;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * Provides the dependencies of a camera session.
 */
public abstract class DefaultSessionModule {
    /**
     * Error consumer that discards the throwable; provideEventConsumer falls back to it when the
     * external options give no consumer.
     */
    public static final void ignore(Throwable e) {}

    /**
     * Without a registry the aggregator's operational stream is itself the sink. With a registry,
     * events go through a MetricEventSink that pairs a binary event source with
     * OperationalMetricCodec and the stream, and that source is offered to extensions.
     */
    public static final EventSink provideOperationalMetricReporter(EventAggregator eventAggregator,
            DisposableGroup disposeOnClose, Extension.Registry registry) {
        AggregatedEventStream eventStream = eventAggregator.streamOf(OperationalMetricEvent.class);
        EventSink eventSink = eventStream;
        if (registry != null) {
            Closeable closeable;
            try {
                OperationalMetricBinaryEventSource source = new OperationalMetricBinaryEventSource();
                // The sink is replaced before extend runs. A linkage failure while building the
                // source therefore leaves the plain stream as sink, while a failure inside extend
                // keeps the wrapped sink.
                eventSink = new MetricEventSink((BinaryEventSource) (Object) source, OperationalMetricCodec.INSTANCE,
                        eventStream);
                // Extensions are registered under the Kotlin name of their type.
                closeable = registry.extend(source,
                        StringReplacements.replace(StringReplacements.replace(
                        KotlinTypes.classOf(OperationalMetricBinaryEventSource.class).toString(),
                        " (Kotlin reflection is not available)", ""), "$", "."), null);
            } catch (LinkageError | ClassNotFoundException e) {
                // Missing or incompatible extension classes must not stop session setup, so the
                // registration becomes a handle whose close does nothing.
                closeable = () -> { };
            }
            // The registration handle joins disposeOnClose, so the source stays registered until
            // the session's disposables are released.
            if (closeable != null) {
                DisposableGroups.addTo(Closeables.asDisposable(closeable), disposeOnClose);
            }
            return eventSink;
        }
        return eventSink;
    }

    /**
     * Creates the session's thread pool and scheduled executors with a seconds time unit and
     * offers them to extensions wrapped as SessionExecutors.
     */
    public static final DisposableExecutors provideDisposableExecutors(Extension.Registry registry) {
        try {
            TimeUnit unit = TimeUnit.SECONDS;
            DisposableExecutors executors = new DisposableExecutors(unit);
            RejectedExecutionHandler rejectionHandler = DefaultSessionModule::logIgnoredRejection;
            // Both executors log and drop rejected tasks instead of throwing
            // RejectedExecutionException, so a task submitted after shutdown only produces a
            // warning.
            executors.threadPoolExecutor().setRejectedExecutionHandler(rejectionHandler);
            executors.scheduledExecutor().setRejectedExecutionHandler(rejectionHandler);
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // The key is the SessionExecutors type name with the reflection suffix removed
                    // and any '$' turned into '.'.
                    closeable = registry.extend((SessionExecutors) new DefaultSessionExecutors(executors),
                            StringReplacements.replace(StringReplacements.replace(
                            KotlinTypes.classOf(SessionExecutors.class).toString(),
                            " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = () -> { };
                }
                if (closeable != null) {
                    // Unlike the metric sources, this handle is closed as soon as extend returns
                    // rather than kept until session close. An IOException from close reaches the
                    // outer catch.
                    closeable.close();
                }
            }
            return executors;
        } catch (Throwable undeclared) {
            // Any throwable, including a checked IOException from close, propagates unchanged
            // rather than wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rejection handler shared by both executors: the runnable is dropped and only the executor's
     * string form is logged under the DefaultSession tag.
     */
    public static final void logIgnoredRejection(Runnable runnable, ThreadPoolExecutor executor) {
        LoggerHolder.instance.warn("DefaultSession", "Ignored RejectedExecutionException for " + executor);
    }

    /**
     * Generates the session id and, when a registry is present, publishes it together with the
     * application id as SessionMetadata.
     */
    public static final String provideSessionId(ApplicationInfo applicationInfo, Extension.Registry registry) {
        try {
            // The UUID comes from a non-cryptographic random source, so the id identifies a
            // session but carries no secrecy.
            String sessionId = UUIDGenerator.nonCryptoRandomUUID().toString();
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    closeable = registry.extend(
                            (SessionMetadata) new DefaultSessionMetadata(sessionId, applicationInfo.getAppId()),
                            StringReplacements.replace(StringReplacements.replace(
                            KotlinTypes.classOf(SessionMetadata.class).toString(),
                            " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = () -> { };
                }
                if (closeable != null) {
                    closeable.close();
                }
            }
            // The same id is returned whether or not the registration linked; only an exception
            // from close prevents the return.
            return sessionId;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Produces the inflated composite layout as a stream bound to the UI scheduler of a scheduler
     * set qualified with this provider's name.
     */
    public static final BoundObservableStream provideCompositeView(AtomicReference externalOptions,
            AsyncLayoutInflaterFactory asyncLayoutInflaterFactory, SchedulersProvider schedulersProvider) {
        SchedulerQualifier qualifier = new SchedulerQualifier("DefaultSession.Module#compositeView");
        QualifiedSchedulers schedulers = new QualifiedSchedulers(qualifier, schedulersProvider.base);
        // The ViewStub comes from provideViewStub, which can yield null when no usable stub is
        // configured.
        ValueProvider viewStubProvider = ValueProviders.of(() -> provideViewStub(externalOptions));
        // A provider that already exposes a stream is used directly; any other provider is adapted
        // through ProviderStream.
        ObservableStream viewStubs = (Object) viewStubProvider instanceof StreamBackedProvider
                ? ((StreamBackedProvider) (Object) viewStubProvider).asStream()
                : new ProviderStream(viewStubProvider);
        int compositeLayout = R.layout.camera_kit_composite_layout;
        // camera_kit_composite_layout is inflated as a ViewGroup, with subscription and
        // observation both on the UI scheduler. The result is shared and cached among subscribers.
        return viewStubs.inflate(new LayoutInflateOptions(compositeLayout, ViewGroup.class, true,
                asyncLayoutInflaterFactory, null, true, false, false))
                .subscribeOn(schedulers.ui).observeOn(schedulers.ui).share().cache().bindTo(schedulers.ui);
    }

    /**
     * Returns the configured ViewStub only when it is attached to a parent. Absent options, an
     * absent stub and a parentless stub all give null, and only the last case logs a warning.
     */
    public static final ViewStub provideViewStub(AtomicReference externalOptions) {
        ExternalOptions options = (ExternalOptions) externalOptions.get();
        if (options != null) {
            ViewStub viewStub = options.viewStub;
            if (viewStub != null) {
                // An Android ViewStub cannot inflate without a parent, so a detached stub is
                // rejected here instead of failing later during inflation.
                if (viewStub.getParent() != null) {
                    return viewStub;
                }
                LoggerHolder.instance.warn("DefaultSession",
                        "Expected ViewStub [" + viewStub + "] to have a non-null parent view!");
            }
        }
        return null;
    }

    /**
     * The preview is inflated only when options exist and previewEnabled is set; otherwise the
     * empty stream is returned and no preview view is created.
     */
    public static final ObservableStream providePreview(AtomicReference externalOptions,
            AsyncLayoutInflaterFactory asyncLayoutInflaterFactory, ObservableStream compositeView) {
        ExternalOptions options = (ExternalOptions) externalOptions.get();
        if (options != null && options.previewEnabled) {
            // Each emitted composite view is mapped through PreviewContainerSelector to get the
            // parent that camera_kit_preview is inflated into as a TextureView.
            ObservableStream previewContainer = compositeView.map(PreviewContainerSelector.INSTANCE);
            int previewLayout = R.layout.camera_kit_preview;
            return previewContainer.inflate(new LayoutInflateOptions(previewLayout, TextureView.class, true,
                    asyncLayoutInflaterFactory, null, true, false, false)).share().cache();
        }
        return EmptyObservableStream.INSTANCE;
    }

    /**
     * Builds the session's error consumer from both metric reporters, a handler that closes the
     * session on authorization failure, and the external consumer, or ignore when none is set.
     */
    public static final Consumer provideEventConsumer(AtomicReference externalOptions, CameraSessionInternal session,
            EventSink operationalMetricEventReporter, EventSink businessMetricEventReporter,
            DisposableGroup disposeOnClose) {
        MetricReporterPair metricReporters =
                new MetricReporterPair(operationalMetricEventReporter, businessMetricEventReporter);
        Consumer<Throwable> unauthorizedHandler = e -> closeOnUnauthorized(session, e);
        ExternalOptions options = (ExternalOptions) externalOptions.get();
        CloseableConsumer closeableConsumer = null;
        Consumer externalConsumer;
        if (options != null) {
            externalConsumer = options.consumer;
        } else {
            externalConsumer = null;
        }
        // instanceof is false for null, so absent options or a null consumer skip this branch.
        if (externalConsumer instanceof CloseableConsumer) {
            closeableConsumer = (CloseableConsumer) externalConsumer;
        }
        if (closeableConsumer != null) {
            // A closeable external consumer is closed together with the session's other
            // disposables.
            disposeOnClose.add(Closeables.asDisposable(closeableConsumer));
        }
        return ConsumerFactory.create(metricReporters, unauthorizedHandler,
                externalConsumer == null ? (Consumer<Throwable>) DefaultSessionModule::ignore : externalConsumer);
    }

    /**
     * Closes the session only for UnauthorizedApplicationException; every other error leaves it
     * open.
     */
    public static final void closeOnUnauthorized(CameraSessionInternal session, Throwable e) {
        if (e instanceof UnauthorizedApplicationException) {
            session.close();
        }
    }

    /**
     * Builds the channel for remote service calls by wrapping a base channel with an ordered
     * interceptor list. It also publishes the user agent and accept-language value to extensions
     * as RemoteServiceMetadata.
     */
    public static final NetworkChannel provideNetworkChannel(Context context,
            NetworkTransportProvider networkTransportProvider, NetworkChannel networkChannel,
            ApplicationInfo applicationInfo, UserAgentInfo userAgent, String acceptLanguageHeaderValue,
            Consumer errorHandler, DisposableGroup disposeOnClose, Set invalidatedRequestKeys,
            EventSink operationalMetricEventReporter, EventSink diagnosticsRecordEventReporter,
            SSLSocketFactory sslSocketFactory, AbuseMonitoringEvidenceDataProvider abuseMonitoringEvidenceDataProvider,
            RankingDataAppendingInterceptor rankingDataAppendingInterceptor, Extension.Registry registry,
            DisposableExecutors disposableExecutors, SchedulersProvider schedulersProvider) {
        try {
            // These schedulers use the qualifier remoteCameraKitServiceManagedChannel;
            // disposeAfterDelay uses their background scheduler for the shutdown.
            QualifiedSchedulers channelSchedulers =
                    schedulersProvider.forQualifier("remoteCameraKitServiceManagedChannel");
            // A caller-supplied channel is used as is; only a channel created here from the
            // session executors and the socket factory is registered for delayed shutdown.
            NetworkChannel channel = networkChannel == null
                    ? disposeAfterDelay(RemoteServices.createChannel(userAgent,
                    disposableExecutors.threadPoolExecutor(), disposableExecutors.scheduledExecutor(),
                    sslSocketFactory), disposeOnClose, channelSchedulers) : networkChannel;
            OperationalMetricReportingInterceptor operationalMetricInterceptor =
                    new OperationalMetricReportingInterceptor(operationalMetricEventReporter);
            // The diagnostics interceptor exists only when diagnostics are enabled. The null
            // otherwise is dropped by listOfNotNull below, as is a null ranking data interceptor.
            DiagnosticsInterceptor diagnosticsInterceptor = applicationInfo.isDiagnosticsEnabled()
                    ? new DiagnosticsInterceptor(diagnosticsRecordEventReporter) : null;
            ConfigAdapterInterceptor configAdapter =
                    RemoteServices.configAdapter(new SessionErrorForwarder(errorHandler, userAgent));
            TimeoutInterceptor networkTimeout = RemoteServices.networkTimeout(TimeUnit.SECONDS);
            // The response cache receives an hours time unit, and a first set that holds only the
            // targeting query storage. It also gets a second set of five storages, the invalidated
            // request keys, the transport provider and a cache directory derived from the context.
            ResponseCacheInterceptor responseCache = RemoteServices.networkResponseCache(TimeUnit.HOURS,
                    CollectionSets.setOf(TargetingStorages.targetingQueryStorage()),
                    CollectionSets.setOfAll(new CacheStorage[]{TargetingStorages.targetingQueryStorage(),
                    LensStorages.lensStorage(), LensStorages.carouselStorage(),
                    SelectionStorages.cameraSelectionStorage(), LensSelectionStorages.lensSelectionStateStorage()}),
                    invalidatedRequestKeys, networkTransportProvider, new CacheDirectoryProvider(context));
            // The language header interceptor receives the accept-language value, the user agent
            // string and a supplier of abuse monitoring evidence.
            LanguageHeaderInterceptor languageHeader = RemoteServices.languageHeaderProvider(
                    acceptLanguageHeaderValue, userAgent.value(),
                    new AbuseEvidenceSupplier(abuseMonitoringEvidenceDataProvider));
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    closeable = registry.extend(
                            (RemoteServiceMetadata) new DefaultRemoteServiceMetadata(userAgent,
                            acceptLanguageHeaderValue),
                            StringReplacements.replace(StringReplacements.replace(
                            KotlinTypes.classOf(RemoteServiceMetadata.class).toString(),
                            " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = () -> { };
                }
                if (closeable != null) {
                    // As with executors and session metadata, this handle is closed immediately
                    // after registration.
                    closeable.close();
                }
            }
            // Interceptors are listed in this order: operational metrics, diagnostics, ranking
            // data, config adapter, timeout, response cache, language header, then excluded keys.
            // The excluded-keys set shares three storages with the response cache's five-storage
            // set and differs in the other two.
            return ChannelWrappers.wrapChannel(channel,
                    CollectionLists.listOfNotNull(new ChannelInterceptor[]{operationalMetricInterceptor,
                    diagnosticsInterceptor, rankingDataAppendingInterceptor, configAdapter, networkTimeout,
                    responseCache, languageHeader,
                    RemoteServices.excludedKeys(CollectionSets.setOfAll(new CacheStorage[]{
                    TargetingStorages.targetingQueryStorage(), LensStorages.lensStorage(),
                    LensStorages.carouselStorage(), SelectionStorages.lensSelectionStorage(),
                    SelectionStorages.cameraSelectionDebugStorage()}))}));
        } catch (Throwable undeclared) {
            // Exceptions from close or channel setup are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Adds a disposable that schedules the channel's shutdown once the session's disposables are
     * released. The channel is returned unchanged so creation can be wrapped inline.
     */
    public static final RemoteChannel disposeAfterDelay(RemoteChannel channel, DisposableGroup disposables,
            QualifiedSchedulers qualifiedSchedulers) {
        disposables.add(DisposableHandle.fromRunnable(() -> scheduleShutdown(qualifiedSchedulers, channel)));
        return channel;
    }

    /**
     * Runs shutdownChannel on the background scheduler 7 seconds after disposal, so the channel
     * stays open for that long once the session is released.
     */
    public static final void scheduleShutdown(SchedulerSet qualifiedSchedulers, RemoteChannel channel) {
        TaskScheduler scheduler = ((QualifiedSchedulers) qualifiedSchedulers).background;
        Runnable shutdownTask = () -> shutdownChannel(channel);
        TimeUnit unit = TimeUnit.SECONDS;
        // The slot receives the scheduled handle only after schedule returns, since the handle
        // does not exist earlier; the wrapped task refers to that same slot.
        DisposableSlot slot = new DisposableSlot();
        DisposableHandle handle = scheduler.schedule(ScheduledTasks.wrap(shutdownTask, null, slot), 7L, unit);
        DisposableReferences.replace(slot.current, handle);
        ScheduledTasks.release(null, slot);
    }

    public static final void shutdownChannel(RemoteChannel channel) {
        channel.shutdown();
    }

    /**
     * Creates a metric publisher on schedulers qualified for the extension business metric
     * publisher. It authenticates with an AuthTokenProvider taken from extensions when one is
     * found, otherwise with a source holding only the app id.
     */
    public static final AuthenticatedMetricPublisher provideAuthenticatedMetricPublisher(MetricServiceChannel channel,
            NoNetworkTransformerProvider noNetworkTransformerProvider, SchedulersProvider schedulersProvider,
            Extension.Registry registry, ApplicationInfo applicationInfo, DisposableGroup disposeOnClose) {
        try {
            AuthTokenProvider provider = null;
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // An empty holder is offered under a key built from an invariant typeOf
                    // projection of AuthTokenProvider, unlike the classOf keys used elsewhere.
                    ExtensionValueHolder holder = new ExtensionValueHolder();
                    int variance = TypeVariance.INVARIANT;
                    closeable = registry.extend(holder,
                            StringReplacements.replace(StringReplacements.replace(
                            KotlinTypes.typeOf(TypeProjections.invariant(
                            KotlinTypes.classOf(AuthTokenProvider.class))).toString(),
                            " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = () -> { };
                }
                if (closeable != null) {
                    // The provider is read only after close, from the value of the returned
                    // Extension.Point. That value must be the holder containing an
                    // AuthTokenProvider; any other shape, including the no-op handle after a
                    // linkage failure, leaves provider null.
                    closeable.close();
                    Extension.Point point;
                    if (closeable instanceof Extension.Point) {
                        point = (Extension.Point) closeable;
                    } else {
                        point = null;
                    }
                    if (point != null) {
                        Object value = point.getValue();
                        ExtensionValueHolder valueHolder;
                        if (value instanceof ExtensionValueHolder) {
                            valueHolder = (ExtensionValueHolder) value;
                        } else {
                            valueHolder = null;
                        }
                        Object extensionValue;
                        if (valueHolder != null) {
                            extensionValue = valueHolder.get();
                        } else {
                            extensionValue = null;
                        }
                        if (extensionValue != null && extensionValue instanceof AuthTokenProvider) {
                            provider = (AuthTokenProvider) extensionValue;
                        }
                    }
                }
            }
            // With a provider, the token source is also tied to disposeOnClose.
            AuthTokenSource tokenSource = provider != null
                    ? new TokenProviderSource(provider, applicationInfo.getAppId(), disposeOnClose)
                    : new NoTokenSource(applicationInfo.getAppId());
            QualifiedSchedulers schedulers =
                    schedulersProvider.forQualifier("DefaultSession.Module#extensionBusinessMetricEventPublisher");
            return new AuthenticatedMetricPublisher(MetricPublisherDefaults.DEFAULT, new ChannelCallFactory(channel),
                    schedulers, noNetworkTransformerProvider, tokenSource, 32);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds the event aggregator with context-backed storage and one stream per event class, each
     * with a name, codec and publisher chain. Flushing is triggered by any of three merged
     * signals.
     */
    public static final EventAggregator provideEventAggregator(CameraSessionInternal session, Context context,
            MetricEventPublisher operationalMetricEventPublisher, MetricEventPublisher businessMetricEventPublisher,
            MetricEventPublisher extensionBusinessMetricEventPublisher,
            MetricEventPublisher extensionOperationalMetricEventPublisher,
            DiagnosticsRecordPublisher diagnosticsRecordPublisher, ObservableStream diagnosticsRecordDumpSignal,
            ObservableStream appInBackground, ObservableStream publishingIntervalSignal,
            DisposableGroup disposeOnClose, Extension.Registry registry) {
        EventAggregatorBuilder builder =
                EventAggregators.builder(session).withStorage(new ContextStorageFactory(context));
        OperationalMetricCodec operationalCodec = OperationalMetricCodec.INSTANCE;
        ArrayList operationalPublishers = new ArrayList<>();
        TimeUnit hours;
        // Each publisher chain starts with an ExpiryPolicy: operational 1 hour, business and
        // extension business 10 days, extension operational 1 day, diagnostics 12 hours. The hours
        // and days units are reused from these assignments.
        operationalPublishers.add(new ExpiryPolicy(1L, hours = TimeUnit.HOURS));
        operationalPublishers.add(operationalMetricEventPublisher);
        EventAggregatorBuilder withOperational = builder.addStream(OperationalMetricEvent.class, "operational",
                operationalCodec, PublisherChains.chain(operationalPublishers), 50, 2097152L);
        BusinessMetricCodec businessCodec = BusinessMetricCodec.INSTANCE;
        ArrayList businessPublishers = new ArrayList<>();
        TimeUnit days;
        businessPublishers.add(new ExpiryPolicy(10L, days = TimeUnit.DAYS));
        businessPublishers.add(businessMetricEventPublisher);
        EventAggregatorBuilder withBusiness = withOperational.addStream(BusinessMetricEvent.class, "business",
                businessCodec, PublisherChains.chain(businessPublishers), 1, 2097152L);
        ExtensionBusinessMetricCodec extensionBusinessCodec = ExtensionBusinessMetricCodec.INSTANCE;
        ArrayList extensionBusinessPublishers = new ArrayList<>();
        extensionBusinessPublishers.add(new ExpiryPolicy(10L, days));
        extensionBusinessPublishers.add(extensionBusinessMetricEventPublisher);
        EventAggregatorBuilder withExtensionBusiness = withBusiness.addStream(ExtensionBusinessMetricEvent.class,
                "extension-business", extensionBusinessCodec, PublisherChains.chain(extensionBusinessPublishers), 10,
                2097152L);
        ExtensionOperationalMetricCodec extensionOperationalCodec = ExtensionOperationalMetricCodec.INSTANCE;
        ArrayList extensionOperationalPublishers = new ArrayList<>();
        extensionOperationalPublishers.add(new ExpiryPolicy(1L, days));
        extensionOperationalPublishers.add(extensionOperationalMetricEventPublisher);
        EventAggregatorBuilder withExtensionOperational = withExtensionBusiness.addStream(
                ExtensionOperationalMetricEvent.class, "extension-operational", extensionOperationalCodec,
                PublisherChains.chain(extensionOperationalPublishers), 5, 2097152L);
        // The diagnostics stream is added only when a diagnostics publisher is given. Its last
        // argument is Long.MAX_VALUE where the other streams pass 2097152.
        if (diagnosticsRecordPublisher != null) {
            DiagnosticsRecordCodec diagnosticsCodec = DiagnosticsRecordCodec.INSTANCE;
            ArrayList diagnosticsPublishers = new ArrayList<>();
            diagnosticsPublishers.add(new ExpiryPolicy(12L, hours));
            diagnosticsPublishers.add(diagnosticsRecordPublisher);
            withExtensionOperational.addStream(DiagnosticsRecordEvent.class, "diagnostics", diagnosticsCodec,
                    PublisherChains.chain(diagnosticsPublishers), 1, Long.MAX_VALUE);
        }
        // Flushing follows the merge of the app-in-background, diagnostics dump and publishing
        // interval signals, filtered through FlushSignalFilter.
        EventAggregator eventAggregator = withExtensionOperational.flushOn(
                ObservableStream.merge(appInBackground, diagnosticsRecordDumpSignal, publishingIntervalSignal),
                FlushSignalFilter.INSTANCE).build();
        // Both extension metric registrations need streams from the built aggregator, so they come
        // after build. Their handles last until session close.
        if (registry != null) {
            Closeable closeable;
            try {
                AggregatedEventStream eventStream = eventAggregator.streamOf(ExtensionBusinessMetricEvent.class);
                // Extensions receive a binary source that forwards through
                // ExtensionBusinessMetricForwarder into the aggregator's
                // ExtensionBusinessMetricEvent stream.
                closeable = registry.extend(
                        new ExtensionBusinessMetricBinaryEventSource(new ExtensionBusinessMetricForwarder(eventStream)),
                        StringReplacements.replace(StringReplacements.replace(
                        KotlinTypes.classOf(ExtensionBusinessMetricBinaryEventSource.class).toString(),
                        " (Kotlin reflection is not available)", ""), "$", "."), null);
            } catch (LinkageError | ClassNotFoundException e) {
                closeable = () -> { };
            }
            if (closeable != null) {
                DisposableGroups.addTo(Closeables.asDisposable(closeable), disposeOnClose);
            }
        }
        if (registry != null) {
            Closeable closeable;
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // Extensions receive a factory built on the aggregator's
                // ExtensionOperationalMetricEvent stream, registered under the nested Factory type
                // name.
                closeable = registry.extend(
                        (ExtensionOperationalMetricBinaryEventSource.Factory) new ExtensionOperationalMetricSourceFactory(
                        eventAggregator.streamOf(ExtensionOperationalMetricEvent.class)),
                        StringReplacements.replace(StringReplacements.replace(
                        KotlinTypes.classOf(ExtensionOperationalMetricBinaryEventSource.Factory.class).toString(),
                        " (Kotlin reflection is not available)", ""), "$", "."), null);
            } catch (LinkageError | ClassNotFoundException e) {
                closeable = () -> { };
            }
            if (closeable != null) {
                DisposableGroups.addTo(Closeables.asDisposable(closeable), disposeOnClose);
            }
        }
        return eventAggregator;
    }

    /**
     * Returns the session's DefaultProfiler, or null when there is no registry or profiling stays
     * disabled. With a registry, some Profiler is always offered to extensions.
     */
    public static final DefaultProfiler provideProfiler(SchedulersProvider schedulersProvider,
            DisposableGroup disposeOnClose, Extension.Registry registry) {
        try {
            DefaultProfiler defaultProfiler = null;
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // The configuration is registered first and its enabled flag is read only
                    // after that handle closes, so the choice of profiler follows the
                    // configuration's state at that point.
                    ProfilerConfiguration configuration = new ProfilerConfiguration();
                    Closeable configurationCloseable;
                    try {
                        if (false) {
                            throw (ClassNotFoundException) null;
                        }
                        configurationCloseable = registry.extend((Profiler.Configuration) configuration,
                                StringReplacements.replace(StringReplacements.replace(
                                KotlinTypes.classOf(Profiler.Configuration.class).toString(),
                                " (Kotlin reflection is not available)", ""), "$", "."), null);
                    } catch (LinkageError | ClassNotFoundException e) {
                        configurationCloseable = () -> { };
                    }
                    configurationCloseable.close();
                    Profiler profiler;
                    // When disabled, the shared NoOpProfiler is registered and null returned. When
                    // enabled, a DefaultProfiler is built on disposeOnClose and schedulers
                    // qualified as DefaultProfiler.
                    if (!configuration.getEnabled()) {
                        profiler = (Profiler) NoOpProfiler.INSTANCE;
                        defaultProfiler = null;
                    } else {
                        defaultProfiler = new DefaultProfiler((Profiler.Configuration) configuration, disposeOnClose,
                                schedulersProvider.forQualifier("DefaultProfiler"));
                        profiler = (Profiler) defaultProfiler;
                    }
                    closeable = registry.extend(profiler,
                            StringReplacements.replace(StringReplacements.replace(
                            KotlinTypes.classOf(Profiler.class).toString(),
                            " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    // A linkage failure while registering the profiler itself still returns the
                    // DefaultProfiler already built.
                    closeable = () -> { };
                }
                if (closeable != null) {
                    DisposableGroups.addTo(Closeables.asDisposable(closeable), disposeOnClose);
                }
                return defaultProfiler;
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Business counterpart of provideOperationalMetricReporter, using BusinessMetricCodec and the
     * BusinessMetricEvent stream with the same fallback rules.
     */
    public static final EventSink provideBusinessMetricReporter(EventAggregator eventAggregator,
            DisposableGroup disposeOnClose, Extension.Registry registry) {
        AggregatedEventStream eventStream = eventAggregator.streamOf(BusinessMetricEvent.class);
        EventSink eventSink = eventStream;
        if (registry != null) {
            Closeable closeable;
            try {
                BusinessMetricBinaryEventSource source = new BusinessMetricBinaryEventSource();
                eventSink = new MetricEventSink((BinaryEventSource) (Object) source, BusinessMetricCodec.INSTANCE,
                        eventStream);
                closeable = registry.extend(source,
                        StringReplacements.replace(StringReplacements.replace(
                        KotlinTypes.classOf(BusinessMetricBinaryEventSource.class).toString(),
                        " (Kotlin reflection is not available)", ""), "$", "."), null);
            } catch (LinkageError | ClassNotFoundException e) {
                closeable = () -> { };
            }
            if (closeable != null) {
                DisposableGroups.addTo(Closeables.asDisposable(closeable), disposeOnClose);
            }
            return eventSink;
        }
        return eventSink;
    }

    /**
     * Rethrows any throwable without wrapping: the unchecked cast to T is erased, so checked
     * exceptions pass the compiler. The RuntimeException return type lets callers write throw so
     * the path ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
