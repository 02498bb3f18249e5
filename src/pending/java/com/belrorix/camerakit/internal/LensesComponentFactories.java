/*
 * Static factories that assemble the lenses feature: the touch input component, the lens core with
 * its URI data handlers and analytics consumer, the lens content session, the lens surface flow,
 * the remote API URI data handler and the combined adjustments repository. Where an
 * Extension.Registry is given, extension points are offered and read back, with a placeholder used
 * when the registry is null or the extension classes cannot be linked. Objects needing release are
 * added to the disposeOnClose group, so disposing that group tears them down. The smaller methods
 * with $-prefixed captured parameters each do one step: emit, push, resolve or clear.
 */
package com.belrorix.camerakit.internal;

import android.view.View;

import com.belrorix.camerakit.KitResources;
import com.belrorix.camerakit.common.Consumer;
import com.belrorix.camerakit.extension.Extension;
import com.belrorix.camerakit.lenses.LensAnalyticsConfig;
import com.belrorix.camerakit.lenses.LensUriDataHandler;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class LensesComponentFactories {
    /**
     * Builds the touch input component from two touch view candidates: the lens touch view
     * inflated into the stub found in the provided view group, and a touch view supplied through
     * external options. TouchViewSelector chooses between them, and touch handling is enabled only
     * when no external touch view is configured.
     */
    public static final TouchComponentHolder createTouchInputComponent(
            LensHolder component,
            Observable viewGroupProvider,
            AtomicReference externalOptions
    ) {
        Intrinsics.d(component, "component");
        Intrinsics.d(viewGroupProvider, "viewGroupProvider");
        Intrinsics.d(externalOptions, "externalOptions");
        TouchComponentBuilder builder = new TouchComponentBuilder();
        // Placeholder sources, replaced below before the config is built; lensesComponent is set
        // here because the scheduler and inflater lookups below go through requireLensesComponent.
        builder.touchViewSource = EmptyObservable.INSTANCE;
        builder.touchEnabledSource = Observable.e(Boolean.FALSE);
        builder.lensesComponent = component;
        builder.parentComponent = component;
        int touchViewStubId = KitResources.id.camerakit_touch_view_stub;
        // Resolves the touch view stub by its resource id from the provided view group.
        Observable touchViewStub = viewGroupProvider.a(View.class).k(new ViewByIdFinder(touchViewStubId));
        // Stream over the external options, used for an externally supplied touch view.
        Observable externalTouchView = Observable.a(new FlashUiCallback(externalOptions, 1));
        SchedulersProvider schedulersProvider =
                ((LensesComponentImpl) (LensesComponentApi) builder.requireLensesComponent()).getSchedulersProvider();
        CallSite callSite = new CallSite("");
        NamedSchedulersImpl schedulers = new NamedSchedulersImpl(callSite, schedulersProvider.baseSchedulers);
        int touchViewLayout = KitResources.layout.camera_kit_lenses_touch_view;
        Class<LensesTouchView> touchViewClass = LensesTouchView.class;
        ExtensionListener viewInflater = (ExtensionListener) ProviderChecks.checkNotNull(
                (ExtensionListener) ((CoreComponentImpl) ((LensesComponentImpl) (LensesComponentApi) builder
                        .requireLensesComponent()).coreComponent).viewInflaterProvider.get());
        // Inflation is bound to the main thread scheduler because it creates views; external views
        // are mapped to present values, with an absent value as the alternative, so the selector
        // can tell a supplied external view from none.
        builder.touchViewSource = ObservableCombiner.combine(
                touchViewStub.a(new StubViewInflation(touchViewLayout, touchViewClass, true, viewInflater, null,
                        true, true, false)).h().k().b(schedulers.mainThreadScheduler)
                        .c(schedulers.mainThreadScheduler),
                externalTouchView.h(PresentValueMapper.INSTANCE).c(Observable.e(AbsentValue.INSTANCE)))
                .h(TouchViewSelector.INSTANCE);
        // The options are read once here, so a touch view set later does not change the enabled
        // flag.
        ExternalOptions options = (ExternalOptions) externalOptions.get();
        // true when no external touch view is configured
        builder.touchEnabledSource = Observable.e(Boolean.valueOf((options != null ? options.touchView : null) == null));
        TouchComponentConfig config = new TouchComponentConfig(builder);
        TouchComponent touchComponent = new TouchComponent(config);
        return new TouchComponentHolder(touchComponent);
    }

    /**
     * Wraps the screen zones subject in an EventConsumer; the second argument selects the variant,
     * 0 here and 1 in downloadPriorityConsumer.
     */
    public static final Consumer screenZonesConsumer(
            ResourceIds screenZonesSubject
    ) {
        Intrinsics.d(screenZonesSubject, "screenZonesSubject");
        return new EventConsumer(screenZonesSubject, 0);
    }

    /**
     * Captures the lens core provider only through a weak reference, so the returned source does
     * not keep the provider reachable.
     */
    public static final LensCoreSource wrapLensCoreWeakly(
            InstanceProvider lensCore
    ) {
        Intrinsics.d(lensCore, "lensCore");
        WeakReference reference = new WeakReference<>(lensCore);
        return new LensCoreSource(Observable.a(new SupplierAdapter(reference, 2)));
    }

    /**
     * Emits the external touch view when one is configured, otherwise completes without a value;
     * the Unit marker records whether an emit happened.
     */
    public static final void emitExternalView(
            AtomicReference $externalOptions,
            Emitter emitter
    ) {
        Intrinsics.d($externalOptions, "$externalOptions");
        Intrinsics.d(emitter, "emitter");
        ExternalOptions options = (ExternalOptions) $externalOptions.get();
        View view;
        Unit emitted;
        if (options != null && (view = options.touchView) != null) {
            ((ValueEmitter) emitter).emit(view);
            emitted = Unit.a;
        } else {
            emitted = null;
        }
        if (emitted == null) {
            ((ValueEmitter) emitter).complete();
        }
    }

    /**
     * Assembles the lens core: gathers URI data handler factories into one set, offers a handler
     * container and an analytics config to the registry, adds the HTTP factory and, when
     * configuration enables it, the WebSocket factory, then builds the core from the lenses
     * component's schedulers, context, tracker, camera session and storage config.
     */
    public static final LensCoreComponent createLensCore(
            LensHolder lensesComponent,
            StorageConfigMapping lensCoreStorageConfigMapping,
            ResourceResolver resourceResolver,
            RemappingErrorHandler remappingErrorHandler,
            FallbackGestureHandler fallbackGestureHandler,
            Observable processingDisplayRotationObservable,
            Observable defaultDisplayRotationObservable,
            TrackingConfiguration trackingConfiguration,
            Set uriDataHandlerFactories,
            ExtensionListener httpUriDataHandlerFactory,
            ExtensionListener webSocketUriDataHandlerFactory,
            NativeCrashCrumbPicker possibleNativeCrashCrumbPicker,
            ConfigState disposeOnClose,
            EventSink businessMetricEventReporter,
            Extension.Registry registry,
            Map additionalConfiguration
    ) {
        // Any throwable, checked or not, is passed on unchanged through rethrow.
        try {
            Intrinsics.d(lensesComponent, "lensesComponent");
            Intrinsics.d(lensCoreStorageConfigMapping, "lensCoreStorageConfigMapping");
            Intrinsics.d(resourceResolver, "resourceResolver");
            Intrinsics.d(remappingErrorHandler, "remappingErrorHandler");
            Intrinsics.d(fallbackGestureHandler, "fallbackGestureHandler");
            Intrinsics.d(processingDisplayRotationObservable, "processingDisplayRotationObservable");
            Intrinsics.d(defaultDisplayRotationObservable, "defaultDisplayRotationObservable");
            Intrinsics.d(trackingConfiguration, "trackingConfiguration");
            Intrinsics.d(uriDataHandlerFactories, "uriDataHandlerFactories");
            Intrinsics.d(httpUriDataHandlerFactory, "httpUriDataHandlerFactory");
            Intrinsics.d(webSocketUriDataHandlerFactory, "webSocketUriDataHandlerFactory");
            Intrinsics.d(possibleNativeCrashCrumbPicker, "possibleNativeCrashCrumbPicker");
            Intrinsics.d(disposeOnClose, "disposeOnClose");
            Intrinsics.d(businessMetricEventReporter, "businessMetricEventReporter");
            Intrinsics.d(additionalConfiguration, "additionalConfiguration");
            // The set is handed to the extension container below, so it is shared: synchronizedSet
            // guards concurrent access, and LinkedHashSet keeps insertion order and drops
            // duplicate factories.
            Set uriDataHandlers = Collections.synchronizedSet(new LinkedHashSet<>());
            uriDataHandlers.addAll(uriDataHandlerFactories);
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Registers a container over the lenses and the handler set under the
                    // extension type's name, formed from the Kotlin class text with the
                    // reflection-unavailable suffix removed and each $ turned into a dot, so
                    // LensUriDataHandler$Container reads as LensUriDataHandler.Container.
                    closeable = registry.extend(
                            (LensUriDataHandler.Container) new UriDataHandlerContainer(lensesComponent.lenses(),
                                    uriDataHandlers),
                            StringReplacements.replace(StringReplacements.replace(
                                    ClassReflection.kotlinClass(LensUriDataHandler.Container.class).toString(),
                                    " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    // When the extension classes cannot be linked, a placeholder closeable stands
                    // in so setup continues.
                    closeable = EmptyContainerCloseable.INSTANCE;
                }
                if (closeable != null) {
                    // Ties the extension registration to disposeOnClose, so it is closed when that
                    // group is disposed.
                    DisposableExtensions.addTo(CloseableAdapter.toDisposable(closeable), disposeOnClose);
                }
            }
            // HTTP handling is included whether or not a registry is given.
            uriDataHandlers.add(httpUriDataHandlerFactory);
            String webSocketEnabled = (String) additionalConfiguration
                    .get("com.belrorix.camerakit.lens.websocket.enabled");
            // A missing key means disabled; Boolean.parseBoolean accepts only "true" in any letter
            // case, so "TRUE" enables WebSocket handling while "yes" or "1" leave it off.
            if (webSocketEnabled != null ? Boolean.parseBoolean(webSocketEnabled) : false) {
                uriDataHandlers.add(webSocketUriDataHandlerFactory);
            }
            Consumer consumer;
            if (registry != null) {
                Closeable closeable;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Offers a default analytics config under the LensAnalyticsConfig type name;
                    // whatever config the registry settles on is read back below.
                    closeable = registry.extend(
                            (LensAnalyticsConfig) new DefaultLensAnalyticsConfig(false, null, 3, null),
                            StringReplacements.replace(StringReplacements.replace(
                                    ClassReflection.kotlinClass(LensAnalyticsConfig.class).toString(),
                                    " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = EmptyAnalyticsConfigCloseable.INSTANCE;
                }
                if (closeable != null) {
                    // The handle is closed at once; only its point value is used afterwards.
                    closeable.close();
                    Extension.Point point;
                    if (closeable instanceof Extension.Point) {
                        point = (Extension.Point) closeable;
                    } else {
                        point = null;
                    }
                    if (point != null) {
                        Object value = point.getValue();
                        LensAnalyticsConfig config;
                        if (value instanceof LensAnalyticsConfig) {
                            config = (LensAnalyticsConfig) value;
                        } else {
                            config = null;
                        }
                        if (config != null) {
                            // Consumer choice: no registry, a handle that is not an
                            // Extension.Point, a value that is not a LensAnalyticsConfig, or
                            // reporting turned off all give null; otherwise the config's own
                            // consumer is used, or a BusinessMetricEventConsumer over the reporter
                            // when the config has none.
                            if (!config.getShouldReportAnalytics()) {
                                config = null;
                            }
                            if (config != null) {
                                Consumer lensAnalyticsEventConsumer = config.getLensAnalyticsEventConsumer();
                                consumer = lensAnalyticsEventConsumer == null
                                        ? new BusinessMetricEventConsumer(businessMetricEventReporter, null, 2, null)
                                        : lensAnalyticsEventConsumer;
                            } else {
                                consumer = null;
                            }
                        } else {
                            consumer = null;
                        }
                    } else {
                        consumer = null;
                    }
                } else {
                    consumer = null;
                }
            } else {
                consumer = null;
            }
            // Requires the concrete LensesComponentImpl; any other LensHolder fails this cast.
            LensesComponentImpl componentImpl = (LensesComponentImpl) lensesComponent;
            // Crash reporting is fixed to ENABLED_WITHOUT_REPORTS, the enabled source always emits
            // true, and a null analytics consumer is passed through as is.
            return LensCoreBuilderFactory
                    .newBuilder(
                            componentImpl.getSchedulersProvider(),
                            componentImpl.getContext(),
                            componentImpl.getLensesTracker(),
                            componentImpl.getCameraSession(),
                            lensCoreStorageConfigMapping.toStorageConfig()
                    )
                    .resourceResolver(resourceResolver)
                    .remappingErrorHandler(remappingErrorHandler)
                    .fallbackGestureHandler(fallbackGestureHandler)
                    .crashReporting(CrashReportingMode.ENABLED_WITHOUT_REPORTS)
                    .processingDisplayRotation(processingDisplayRotationObservable)
                    .defaultDisplayRotation(defaultDisplayRotationObservable)
                    .trackingConfiguration(trackingConfiguration)
                    .resourceLoader(new ContextResourceLoader(componentImpl.getContext()))
                    .uriDataHandlerFactories(uriDataHandlers)
                    .enabledSource(Observable.e(Boolean.TRUE))
                    .withExtras()
                    .nativeCrashCrumbPicker(possibleNativeCrashCrumbPicker)
                    .lensAnalyticsEventConsumer(consumer)
                    .build();
        } catch (Throwable thrown) {
            // rethrow is declared to return a value, so throwing its result satisfies the compiler
            // even though it never returns normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a holder and registers a VoidDispatcher action for it with disposeOnClose, so
     * disposing that group runs that action on this holder.
     */
    public static final DisposableHolder newDisposableHolder(
            ConfigState disposeOnClose
    ) {
        Intrinsics.d(disposeOnClose, "disposeOnClose");
        DisposableHolder holder = new DisposableHolder();
        disposeOnClose.add(Disposable.a(new VoidDispatcher(holder, 1)));
        return holder;
    }

    public static final void pushScreenZone(
            ResourceIds $screenZonesSubject,
            ScreenZones screenZones
    ) {
        Intrinsics.d($screenZonesSubject, "$screenZonesSubject");
        $screenZonesSubject.push(screenZones);
    }

    /**
     * Returns the provider's stream, or an empty stream when the weak reference was cleared or the
     * provider yields null, so subscribers complete instead of failing.
     */
    public static final ObservableSource resolveLensCore(
            WeakReference $lensCoreProviderReference
    ) {
        Intrinsics.d($lensCoreProviderReference, "$lensCoreProviderReference");
        InstanceProvider lensCoreProvider = (InstanceProvider) $lensCoreProviderReference.get();
        Observable lensCore;
        if (lensCoreProvider != null) {
            lensCore = (Observable) lensCoreProvider.get();
        } else {
            lensCore = null;
        }
        return lensCore == null ? EmptyObservable.INSTANCE : lensCore;
    }

    public static final Consumer downloadPriorityConsumer(
            ResourceIds downloadPrioritySubject
    ) {
        Intrinsics.d(downloadPrioritySubject, "downloadPrioritySubject");
        return new EventConsumer(downloadPrioritySubject, 1);
    }

    public static final void pushDownloadPriority(
            ResourceIds $downloadPrioritySubject,
            DownloadPriority downloadPriority
    ) {
        Intrinsics.d($downloadPrioritySubject, "$downloadPrioritySubject");
        $downloadPrioritySubject.push(downloadPriority);
    }

    /**
     * Builds a content session over the lenses component, a source over the content component
     * provider and a deferred stream over the image processor provider, and registers the session
     * with disposeOnClose so it is closed with the group.
     */
    public static final LensContentSession createLensContentSession(
            LensHolder lensesComponent,
            InstanceProvider lensesContentComponent,
            InstanceProvider imageProcessor,
            ConfigState disposeOnClose
    ) {
        Intrinsics.d(lensesComponent, "lensesComponent");
        Intrinsics.d(lensesContentComponent, "lensesContentComponent");
        Intrinsics.d(imageProcessor, "imageProcessor");
        Intrinsics.d(disposeOnClose, "disposeOnClose");
        LensContentSessionCompanion companion = LensContentSession.companion;
        ContentComponentSource contentSource = new ContentComponentSource(lensesContentComponent);
        DeferredObservable imageProcessorSource = Observable.a(new SupplierAdapter(imageProcessor, 1));
        LensContentSession session = new LensContentSession(lensesComponent, contentSource, imageProcessorSource);
        disposeOnClose.add(CloseableAdapter.toDisposable(session));
        return session;
    }

    /**
     * Calls the provider on each invocation and casts its result; the provider must return an
     * ObservableSource.
     */
    public static final ObservableSource resolveImageProcessor(
            InstanceProvider $imageProcessor
    ) {
        Intrinsics.d($imageProcessor, "$imageProcessor");
        return (ObservableSource) $imageProcessor.get();
    }

    /**
     * Returns a shared stream whose emitter body is emitLensSurfaces; the named schedulers are
     * built once here and reused by every emitter the stream creates.
     */
    public static final SharedObservable createLensSurfaceFlow(
            LensCoreComponent coreComponent,
            StorageConfigMapping storageConfigMapping,
            ShaderCache shaderCache,
            TexturedQuadFactory texturedQuadFactory,
            Gles20Wrapper gles20Wrapper,
            ResourceIds cameraLifecycle,
            RemappingErrorHandler remappingErrorHandler,
            Observable processingDisplayRotationObservable,
            Observable defaultDisplayRotationObservable,
            SchedulersProvider schedulersProvider,
            ConfigurationRepository configurationRepository
    ) {
        Intrinsics.d(coreComponent, "coreComponent");
        Intrinsics.d(storageConfigMapping, "storageConfigMapping");
        Intrinsics.d(shaderCache, "shaderCache");
        Intrinsics.d(texturedQuadFactory, "texturedQuadFactory");
        Intrinsics.d(gles20Wrapper, "gles20Wrapper");
        Intrinsics.d(cameraLifecycle, "cameraLifecycle");
        Intrinsics.d(remappingErrorHandler, "remappingErrorHandler");
        Intrinsics.d(processingDisplayRotationObservable, "processingDisplayRotationObservable");
        Intrinsics.d(defaultDisplayRotationObservable, "defaultDisplayRotationObservable");
        Intrinsics.d(schedulersProvider, "schedulersProvider");
        Intrinsics.d(configurationRepository, "configurationRepository");
        CallSite callSite = new CallSite("");
        NamedSchedulersImpl schedulers = new NamedSchedulersImpl(callSite, schedulersProvider.baseSchedulers);
        return Observable.a((EmitterSource) emitter -> {
            emitLensSurfaces(remappingErrorHandler, schedulers, storageConfigMapping, coreComponent,
                    configurationRepository, shaderCache, texturedQuadFactory, cameraLifecycle, gles20Wrapper,
                    processingDisplayRotationObservable, defaultDisplayRotationObservable, emitter);
        }).h().k();
    }

    /**
     * Packs all inputs and the emitter into a SurfaceFlowSetup, wraps it in a
     * RemappingErrorRunnable and schedules it on the work scheduler.
     */
    public static final void emitLensSurfaces(
            RemappingErrorHandler $remappingErrorHandler,
            NamedSchedulers $schedulers,
            StorageConfigMapping $storageConfigMapping,
            LensCoreComponent $coreComponent,
            ConfigurationRepository $configurationRepository,
            ShaderCache $shaderCache,
            TexturedQuadFactory $texturedQuadFactory,
            ResourceIds $cameraLifecycle,
            Gles20Wrapper $gles20Wrapper,
            Observable $processingDisplayRotationObservable,
            Observable $defaultDisplayRotationObservable,
            Emitter emitter
    ) {
        Intrinsics.d($remappingErrorHandler, "$remappingErrorHandler");
        Intrinsics.d($schedulers, "$schedulers");
        Intrinsics.d($storageConfigMapping, "$storageConfigMapping");
        Intrinsics.d($coreComponent, "$coreComponent");
        Intrinsics.d($configurationRepository, "$configurationRepository");
        Intrinsics.d($shaderCache, "$shaderCache");
        Intrinsics.d($texturedQuadFactory, "$texturedQuadFactory");
        Intrinsics.d($cameraLifecycle, "$cameraLifecycle");
        Intrinsics.d($gles20Wrapper, "$gles20Wrapper");
        Intrinsics.d($processingDisplayRotationObservable, "$processingDisplayRotationObservable");
        Intrinsics.d($defaultDisplayRotationObservable, "$defaultDisplayRotationObservable");
        Intrinsics.d(emitter, "emitter");
        SurfaceFlowSetup setup = new SurfaceFlowSetup(
                $storageConfigMapping,
                $remappingErrorHandler,
                $coreComponent,
                $configurationRepository,
                $shaderCache,
                $texturedQuadFactory,
                $cameraLifecycle,
                $gles20Wrapper,
                $processingDisplayRotationObservable,
                $defaultDisplayRotationObservable,
                emitter
        );
        RemappingErrorRunnable task = new RemappingErrorRunnable($remappingErrorHandler, setup);
        // The runnable and its scheduled handle are combined into one ConfigState set on the
        // emitter, so cancelling the subscription disposes both.
        Disposable[] disposables = {
                task,
                FlipCamera.schedule(((NamedSchedulersImpl) $schedulers).workScheduler, task, null)
        };
        ConfigState composite = new ConfigState(disposables);
        DisposableUtil.setDisposable((ValueEmitter) emitter, composite);
    }

    /**
     * Builds the remote API URI data handler from a timed operation tracker on feature-named
     * schedulers, a stream of remote API options, and, when the registry supplies one, a wrapper
     * around an extension LensUriDataHandler.
     */
    public static final RemoteApiUriDataHandler createRemoteApiUriDataHandler(
            LensHolder lensesComponent,
            LensAdjustmentsRepository adjustmentsWithMainLensRepository,
            AtomicReference externalOptions,
            RemappingErrorHandler remappingErrorHandler,
            EventSink operationMetricEventReporter,
            SchedulersProvider schedulersProvider,
            ConfigState disposeOnClose,
            Extension.Registry registry
    ) {
        try {
            Intrinsics.d(lensesComponent, "lensesComponent");
            Intrinsics.d(adjustmentsWithMainLensRepository, "adjustmentsWithMainLensRepository");
            Intrinsics.d(externalOptions, "externalOptions");
            Intrinsics.d(remappingErrorHandler, "remappingErrorHandler");
            Intrinsics.d(operationMetricEventReporter, "operationMetricEventReporter");
            Intrinsics.d(schedulersProvider, "schedulersProvider");
            Intrinsics.d(disposeOnClose, "disposeOnClose");
            NamedSchedulersImpl schedulers = schedulersProvider.forFeature("RemoteApiServiceUriDataHandler");
            // Durations are tracked in seconds and reported through an OperationMetricReporter
            // over the given reporter.
            TimedOperationTracker operationTracker = new TimedOperationTracker(
                    TimeUnit.SECONDS, schedulers, new OperationMetricReporter(operationMetricEventReporter)
            );
            // The tracker is closed when disposeOnClose is disposed.
            disposeOnClose.add(CloseableAdapter.toDisposable(operationTracker));
            // Stream over the external options, supplying the remote API options.
            CreatedObservable remoteApiOptions = Observable.a(new FlashUiCallback(externalOptions, 0));
            RemoteApiLensUriDataHandler remoteApiHandler = null;
            Closeable closeable;
            if (registry != null) {
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Offers the no-op handler under the LensUriDataHandler type name, with the
                    // same name formatting as in createLensCore.
                    closeable = registry.extend((LensUriDataHandler) NoOpLensUriDataHandler.INSTANCE,
                            StringReplacements.replace(StringReplacements.replace(
                                    ClassReflection.kotlinClass(LensUriDataHandler.class).toString(),
                                    " (Kotlin reflection is not available)", ""), "$", "."), null);
                } catch (LinkageError | ClassNotFoundException e) {
                    closeable = EmptyUriDataHandlerCloseable.INSTANCE;
                }
                if (closeable != null) {
                    // Closed at once; only its point value is read afterwards.
                    closeable.close();
                } else {
                    closeable = null;
                }
            } else {
                closeable = null;
            }
            Extension.Point point;
            // A null registry, a link-failure placeholder that is not an Extension.Point, a null
            // value or a value that is not a LensUriDataHandler all leave remoteApiHandler null;
            // the result is built either way.
            if (closeable instanceof Extension.Point) {
                point = (Extension.Point) closeable;
            } else {
                point = null;
            }
            if (point != null) {
                Object value = point.getValue();
                if (value != null) {
                    // A value equal to the no-op handler counts as no value, so no remote wrapper
                    // is created for it.
                    if (Intrinsics.a(value, NoOpLensUriDataHandler.INSTANCE)) {
                        value = null;
                    }
                    if (value != null) {
                        LensUriDataHandler handler;
                        if (value instanceof LensUriDataHandler) {
                            handler = (LensUriDataHandler) value;
                        } else {
                            handler = null;
                        }
                        if (handler != null) {
                            remoteApiHandler = new RemoteApiLensUriDataHandler(lensesComponent.lenses(), handler);
                        }
                    }
                }
            }
            return new RemoteApiUriDataHandler(
                    adjustmentsWithMainLensRepository,
                    remoteApiOptions,
                    remappingErrorHandler,
                    remoteApiHandler,
                    operationMetricEventReporter,
                    operationTracker
            );
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Emits exactly one value, the configured remote API options or EmptyOptions when no options
     * or no remote API options are set, and does not complete here.
     */
    public static final void emitExternalOptionsValue(AtomicReference $externalOptions, Emitter emitter) {
        Intrinsics.d($externalOptions, "$externalOptions");
        Intrinsics.d(emitter, "emitter");
        ExternalOptions opts = (ExternalOptions) $externalOptions.get();
        Object options;
        if (opts == null || (options = opts.remoteApiOptions) == null) {
            options = EmptyOptions.INSTANCE;
        }
        ((ValueEmitter) emitter).emit(options);
    }

    /**
     * Resets the holder by emptying its entries and setting its current slot to null.
     */
    public static final void clearDisposableHolder(DisposableHolder $this$apply) {
        Intrinsics.d($this$apply, "$this_apply");
        $this$apply.entries.clear();
        $this$apply.current.set(null);
    }

    /**
     * Looks up one repository per lens id through extensionLens, skipping ids that yield null, and
     * combines the found ones; when none are found the two given sources are combined instead. For
     * ids [a, b] where only b resolves, only b's repository is combined; an empty id list falls
     * back to firstSource and secondSource.
     */
    public static final LensAdjustmentsRepository createAdjustmentsRepository(
            NamedSchedulersImpl schedulers,
            AdjustmentsSource firstSource,
            AdjustmentsSource secondSource,
            ExtensionListener extensionLens,
            Collection adjustmentLensIds
    ) {
        ArrayList lensAdjustments = new ArrayList<>();
        Iterator iterator = adjustmentLensIds.iterator();
        while (iterator.hasNext()) {
            LensAdjustmentsRepository repository =
                    (LensAdjustmentsRepository) extensionLens.invoke((String) iterator.next());
            if (repository != null) {
                lensAdjustments.add(repository);
            }
        }
        if (!lensAdjustments.isEmpty()) {
            // Both branches pass the same schedulers, true and 12 to combine.
            return AdjustmentsRepositories.combine(lensAdjustments, schedulers, true, 12);
        }
        return AdjustmentsRepositories.combine(
                CollectionFactories.listOf(new AdjustmentsSource[]{firstSource, secondSource}), schedulers, true, 12);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, and the cast is erased at runtime, so
        // the original throwable propagates with its type unchanged.
        throw (T) thrown;
    }
}
