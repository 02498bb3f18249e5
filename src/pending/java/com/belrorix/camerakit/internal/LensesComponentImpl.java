/*
 * Builds and holds the dependency graph for a lenses session. The constructor creates one provider
 * per service, most wrapped in DoubleCheck so each service is made on its first get and then
 * reused, and it passes earlier providers into the factories of later ones. Services of the parent
 * component are reached through getter objects built on lensesSharedComponent, while values
 * supplied by the caller (streams, context provider, flag, event sink, hints map, context
 * reference) are wrapped in InstanceFactory. Two DelegateFactory placeholders close the cycles
 * between the session controller, the lens session and its manager. The public getters then pull
 * finished services from these providers or from the parent component.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class LensesComponentImpl extends LensHolder {
    /**
     * Parent component; every Shared*Getter field and the getters for context, camera session and
     * repository read from it.
     */
    public final LensesSharedComponent lensesSharedComponent;
    /**
     * Reference supplied by the caller; factories reach it through contextRefInstance rather than
     * through this field.
     */
    public final AtomicReference contextRef;
    /**
     * Provider returning this component itself, so the factories that take it can call back into
     * the component.
     */
    public final InstanceFactory componentInstance;
    public final InstanceFactory contextRefInstance;
    public final Provider contextHolder;
    public final Provider scheduler;
    public final Provider lensCore;
    public final Provider lensCoreState;
    public final LensStateReaderFactory lensStateReader;
    public final Provider lensCoreEvents;
    public final SharedSettingsGetter sharedSettings;
    public final SharedNetworkGetter sharedNetwork;
    public final SharedExecutorGetter sharedExecutor;
    public final SharedStorageGetter sharedStorage;
    public final SharedSchedulersGetter sharedSchedulers;
    public final Provider lensPrefetchSource;
    public final SharedClockGetter sharedClock;
    public final Provider prefetcher;
    public final Provider lensSelection;
    public final Provider lensCatalog;
    public final Provider lensFilter;
    public final Provider lensComparator;
    public final Provider renderContext;
    public final Provider lensCoreCommands;
    public final InstanceFactory eventSinkInstance;
    public final InstanceFactory carouselOptionsInstance;
    public final Provider carouselState;
    public final Provider carousel;
    public final Provider audioSession;
    public final Provider audio;
    public final Provider trackerClock;
    public final SharedMetricsGetter sharedMetrics;
    public final Provider trackerMetrics;
    public final Provider lensesTracker;
    public final Provider hintsDefaults;
    public final Provider processorConfig;
    public final Provider processor;
    public final InstanceFactory renderTicksInstance;
    public final Provider frameClock;
    public final Provider frameTicker;
    public final Provider settingsReader;
    public final SharedLoggerGetter sharedLogger;
    public final Provider lensLogger;
    public final Provider processorInput;
    public final Provider processorInputSource;
    public final Provider contextRefReader;
    public final Provider settingsStore;
    public final Provider settingsObserver;
    public final Provider contextRefObserver;
    /**
     * Placeholders made before the services they stand for, so sessionController can take them;
     * each gets its real delegate once, later in the constructor.
     */
    public final DelegateFactory lensSessionDelegate;
    public final DelegateFactory lensSessionManagerDelegate;
    public final SharedSessionGetter sharedSession;
    public final InstanceFactory sessionOptionsInstance;
    public final Provider sessionController;
    public final Provider lensApplier;
    public final Provider lensApplierPlugin;
    public final Provider networkPlugin;
    public final Provider lensCommandQueue;
    public final Provider lensCommandPlugin;
    /**
     * Dagger SetFactory over the three lens plugin providers; it has no DoubleCheck around it, and
     * each of its elements comes from a memoized plugin provider.
     */
    public final SetFactory lensPlugins;
    public final Provider remoteAssetLoader;
    public final Provider hintsLoader;
    public final InstanceFactory defaultHintsInstance;
    public final Provider hintsSource;
    public final Provider hintsDefaultsSource;
    public final Provider processorHints;
    public final Provider sessionClock;
    public final Provider lensSessionCore;
    public final SharedUserDataGetter sharedUserData;
    public final SharedLocationGetter sharedLocation;
    public final SharedDeviceInfoGetter sharedDeviceInfo;
    public final Provider lensDownloader;
    public final SharedMediaGetter sharedMedia;
    public final Provider mediaSource;
    public final Provider mediaPicker;
    public final SharedRemoteApiGetter sharedRemoteApi;
    public final Provider remoteApiClient;
    public final Provider remoteLensSource;
    public final Provider lensDownloadPlugin;
    public final InstanceFactory applyRequestsInstance;
    public final InstanceFactory contextProviderInstance;
    public final Provider applyRequestPlugin;
    public final Provider sessionPluginSet;
    public final InstanceFactory managerOptionsInstance;
    public final Provider gestureConfig;
    public final Provider gestureHandler;
    public final SharedAssetsGetter sharedAssets;
    public final Provider assetManager;
    public final Provider assetLoader;
    public final Provider remoteApiTracker;
    public final SharedPermissionsGetter sharedPermissions;
    public final Provider permissionChecker;
    public final Provider permissionRequester;
    public final SharedSnapshotGetter sharedSnapshot;
    public final Provider frameSnapshot;
    public final Provider snapshotEncoder;
    public final Provider snapshotWriter;
    public final Provider snapshotCapture;
    public final Provider snapshotPlugin;
    public final SharedPreviewGetter sharedPreview;
    public final Provider previewContext;
    public final Provider previewController;
    public final Provider previewPlugin;
    public final Provider mediaPickerPlugin;
    public final Provider lensApplierTracker;
    public final Provider lensIdFormatter;
    public final SharedLensSourceGetter sharedLensSource;
    public final Provider remoteLensRepository;
    public final Provider carouselController;
    public final Provider remoteApiPlugin;
    public final Provider permissionPlugin;
    public final Provider lensMetadata;
    public final Provider lensMetadataPlugin;
    public final Provider processorExecutor;
    public final Provider renderExecutor;
    public final Provider snapshotProcessor;
    public final Provider previewProcessor;
    public final Provider frameProcessor;
    public final Provider sessionProcessor;
    public final Provider processorOutput;
    public final Provider processorOutputClock;
    public final Provider renderLoop;
    public final Provider processorInputPlugin;
    public final Provider lensCatalogUpdater;
    public final Provider carouselCatalog;
    public final Provider contextApplier;
    public final Provider downloadTracker;
    public final Provider snapshotStore;
    public final Provider snapshotSaver;
    public final Provider commandQueueState;
    public final Provider gestureDetector;
    public final Provider lensStateGestures;
    public final Provider processorDownloader;
    public final Provider processorEvents;
    public final InstanceFactory hasBackLensInstance;
    public final SharedFaceDetectionGetter sharedFaceDetection;
    public final Provider faceDetector;
    public final Provider processorScheduler;
    public final Provider previewSurface;
    public final Provider previewSession;
    public final Provider lensRepositorySync;
    public final Provider audioInput;
    public final Provider audioOutput;
    public final Provider audioAssets;
    public final Provider remoteLensesTracker;
    public final Provider contextRefCleaner;
    public final Provider lensCleanup;
    public final Provider lensMetadataTracker;
    public final Provider contextRefWatcher;
    public final Provider lensLifecycle;

    /**
     * Wires the graph in dependency order: each factory keeps the provider references it is given,
     * so a provider has to exist before any factory that takes it, or that factory would hold
     * null. DoubleCheck defers making each service until its first get.
     */
    public LensesComponentImpl(LensesSharedComponent lensesSharedComponent,
                               l24 remoteLensesRequests,
                               l24 renderTicks,
                               l24 applyRequests,
                               ContextProvider contextProvider,
                               Boolean hasBackLens,
                               EventSink eventSink,
                               Map defaultHints,
                               AtomicReference contextRef) {
        this.lensesSharedComponent = lensesSharedComponent;
        this.contextRef = contextRef;
        // This component is handed out before all its fields are set, so no provider may be asked
        // for its value until the constructor has returned.
        this.componentInstance = InstanceFactory.a(this);
        this.contextRefInstance = InstanceFactory.a(contextRef);
        // DoubleCheck memoizes: the first get calls the wrapped factory, and every later get
        // returns that same instance.
        this.contextHolder = new DoubleCheck(new ContextHolderFactory(this.contextRefInstance));
        // Factory holders take no inputs; DoubleCheck still keeps one product per component.
        this.scheduler = new DoubleCheck(SchedulerFactoryHolder.INSTANCE);
        // The core gets null options plus this component, the context holder and the scheduler,
        // which is why those three are built first.
        this.lensCore = new DoubleCheck(new LensCoreFactory(this.componentInstance, InstanceFactory.b(null), this.contextHolder, this.scheduler));
        this.lensCoreState = new DoubleCheck(new LensCoreStateFactory(this.lensCore));
        // Unlike its neighbours this reader has no DoubleCheck around it, so nothing here caches
        // what it returns.
        this.lensStateReader = new LensStateReaderFactory(this.componentInstance, this.lensCoreState);
        // The event provider and the state provider both draw on the same memoized core.
        this.lensCoreEvents = new DoubleCheck(new LensCoreEventsFactory(this.lensCore));
        // Null options kept in a local; only the prefetch source factory receives them.
        InstanceFactory prefetchOptionsInstance = InstanceFactory.b(null);
        // Getter objects over the parent component are plain providers without DoubleCheck, so any
        // caching is left to the parent.
        this.sharedSettings = new SharedSettingsGetter(lensesSharedComponent);
        this.sharedNetwork = new SharedNetworkGetter(lensesSharedComponent);
        this.sharedExecutor = new SharedExecutorGetter(lensesSharedComponent);
        this.sharedStorage = new SharedStorageGetter(lensesSharedComponent);
        this.sharedSchedulers = new SharedSchedulersGetter(lensesSharedComponent);
        // The prefetch source takes the core, the settings, network, executor and storage getters,
        // the scheduler and the shared schedulers, so it follows all of them.
        this.lensPrefetchSource = new DoubleCheck(new LensPrefetchSourceFactory(prefetchOptionsInstance, this.lensCore, this.sharedSettings, this.sharedNetwork, this.sharedExecutor, this.sharedStorage, this.scheduler, this.sharedSchedulers));
        this.sharedClock = new SharedClockGetter(lensesSharedComponent);
        // The prefetcher combines the state reader, the core events and the prefetch source with
        // the clock and both schedulers.
        this.prefetcher = new DoubleCheck(new PrefetcherFactory(this.lensStateReader, this.lensCoreEvents, this.lensPrefetchSource, this.sharedClock, this.scheduler, this.sharedSchedulers));
        this.lensSelection = new DoubleCheck(new LensSelectionFactory(this.scheduler));
        // The catalog reads the context reference and the selection, so lensSelection has to be
        // built first.
        this.lensCatalog = new DoubleCheck(new LensCatalogFactory(this.sharedSettings, this.contextRefInstance, this.lensSelection, this.sharedExecutor, this.scheduler));
        this.lensFilter = new DoubleCheck(LensFilterFactoryHolder.INSTANCE);
        this.lensComparator = new DoubleCheck(LensComparatorFactoryHolder.INSTANCE);
        // The render context joins prefetch source, filter, catalog, selection and comparator; the
        // carousel, command queue, render loop and others take it later.
        this.renderContext = new DoubleCheck(new RenderContextFactory(this.lensPrefetchSource, this.lensFilter, this.lensCatalog, this.sharedSchedulers, this.lensSelection, this.lensComparator));
        this.lensCoreCommands = new DoubleCheck(new LensCoreCommandsFactory(this.lensCore));
        this.eventSinkInstance = InstanceFactory.b(eventSink);
        this.carouselOptionsInstance = InstanceFactory.b(null);
        // Carousel state receives the caller's event sink and null options along with the render
        // context and core events and commands.
        this.carouselState = new DoubleCheck(new CarouselStateFactory(this.componentInstance, this.renderContext, this.lensCoreEvents, this.lensCoreCommands, this.sharedSchedulers, this.eventSinkInstance, this.carouselOptionsInstance));
        // The carousel needs the carousel state, so it comes after it.
        this.carousel = new DoubleCheck(new CarouselFactory(this.lensCatalog, this.renderContext, this.scheduler, this.carouselState));
        this.audioSession = new DoubleCheck(new AudioSessionFactory(this.scheduler));
        // Audio and its session share the same scheduler provider.
        this.audio = new DoubleCheck(new AudioFactory(this.audioSession, this.scheduler));
        this.trackerClock = new DoubleCheck(TrackerClockFactoryHolder.INSTANCE);
        this.sharedMetrics = new SharedMetricsGetter(lensesSharedComponent);
        this.trackerMetrics = new DoubleCheck(new TrackerMetricsFactory(this.sharedMetrics));
        // The tracker combines its own clock with metrics derived from the parent component; the
        // lens session and the download tracker take it further down.
        this.lensesTracker = new DoubleCheck(new LensesTrackerFactory(this.trackerClock, this.trackerMetrics));
        this.hintsDefaults = new DoubleCheck(HintsDefaultsFactoryHolder.INSTANCE);
        this.processorConfig = new DoubleCheck(ProcessorConfigFactoryHolder.INSTANCE);
        // The processor is made from its configuration; many later providers, from permissions to
        // the render loop, take it.
        this.processor = new DoubleCheck(new ProcessorFactory(this.processorConfig));
        // Stream of render ticks from the caller; the frame ticker, the render loop and the
        // download tracker all take it.
        this.renderTicksInstance = InstanceFactory.a(renderTicks);
        this.frameClock = new DoubleCheck(FrameClockFactoryHolder.INSTANCE);
        this.frameTicker = new DoubleCheck(new FrameTickerFactory(this.renderTicksInstance, this.frameClock));
        this.settingsReader = new DoubleCheck(new SettingsReaderFactory(this.sharedSettings));
        this.sharedLogger = new SharedLoggerGetter(lensesSharedComponent);
        // Logger derived from the parent's logger; the session core, the lens session and the
        // command plugin take it.
        this.lensLogger = new DoubleCheck(new LensLoggerFactory(this.sharedLogger));
        this.processorInput = new DoubleCheck(new ProcessorInputFactory(this.processor));
        this.processorInputSource = new DoubleCheck(new ProcessorInputSourceFactory(this.processorInput));
        this.contextRefReader = new DoubleCheck(new ContextRefReaderFactory(this.contextRefInstance));
        // The settings store reads through the context-reference reader built just above.
        this.settingsStore = new DoubleCheck(new SettingsStoreFactory(this.sharedSettings, this.contextRefReader));
        this.settingsObserver = new DoubleCheck(new SettingsObserverFactory(this.sharedSettings));
        this.contextRefObserver = new DoubleCheck(new ContextRefObserverFactory(this.contextRefReader));
        // Both delegates must exist before sessionController, which is built ahead of the lens
        // session and its manager that depend on it.
        this.lensSessionDelegate = new DelegateFactory();
        this.lensSessionManagerDelegate = new DelegateFactory();
        this.sharedSession = new SharedSessionGetter(lensesSharedComponent);
        this.sessionOptionsInstance = InstanceFactory.b(null);
        // The controller receives the delegates while they are still empty; asking them for a
        // value before they are bound finds no delegate.
        this.sessionController = new DoubleCheck(new SessionControllerFactory(this.lensSessionDelegate, this.lensSessionManagerDelegate, this.sharedSession, this.sharedClock, this.sessionOptionsInstance, this.eventSinkInstance));
        // lensApplier feeds the applier plugin, the command queue, the apply-request plugin, the
        // session manager and several trackers, so most of what depends on sessionController goes
        // through it.
        this.lensApplier = new DoubleCheck(new LensApplierFactory(this.componentInstance, this.lensCore, this.sessionController, this.scheduler));
        this.lensApplierPlugin = new DoubleCheck(new LensApplierPluginFactory(this.lensApplier));
        this.networkPlugin = new DoubleCheck(new NetworkPluginFactory(this.sharedNetwork, this.sharedStorage, this.sharedSchedulers));
        // The command queue takes the render context and the applier; the command plugin and the
        // queue state take it in turn.
        this.lensCommandQueue = new DoubleCheck(new LensCommandQueueFactory(this.sharedSchedulers, this.renderContext, this.lensApplier));
        this.lensCommandPlugin = new DoubleCheck(new LensCommandPluginFactory(this.componentInstance, this.lensCommandQueue, this.contextRefInstance, this.lensLogger, this.sharedClock, this.sharedSchedulers, this.scheduler, this.sharedExecutor));
        int setFactoryState = SetFactory.c;
        // Capacity 3 matches the three plugins added below.
        ArrayList lensPluginList = new ArrayList<>(3);
        // Neither plugin set has collection providers, so this one empty list serves both
        // SetFactory calls.
        List emptyProviders = Collections.EMPTY_LIST;
        // While this flag is false the checks below throw AssertionError when a provider list
        // holds a duplicate; when it is true they are skipped.
        boolean assertionsOff = SetFactoryBuilder.$assertionsOff;
        lensPluginList.add(this.lensApplierPlugin);
        lensPluginList.add(this.networkPlugin);
        lensPluginList.add(this.lensCommandPlugin);
        if (!assertionsOff && DaggerCollections.hasDuplicates(lensPluginList)) {
            throw new AssertionError("Codegen error?  Duplicates in the provider list");
        }
        if (!assertionsOff && DaggerCollections.hasDuplicates(emptyProviders)) {
            throw new AssertionError("Codegen error?  Duplicates in the provider list");
        }
        // The finished plugin set goes into lensSessionCore below.
        this.lensPlugins = new SetFactory(lensPluginList, emptyProviders);
        this.remoteAssetLoader = new DoubleCheck(new RemoteAssetLoaderFactory(this.sharedNetwork, this.sharedStorage, this.sharedSchedulers));
        // The hints loader reads the context reference and the default hints provider.
        this.hintsLoader = new DoubleCheck(new HintsLoaderFactory(this.contextRefInstance, this.hintsDefaults));
        this.defaultHintsInstance = InstanceFactory.a(defaultHints);
        // The hints source combines the remote asset loader, the hints loader and the caller's
        // default hints map.
        this.hintsSource = new DoubleCheck(new HintsSourceFactory(this.scheduler, this.remoteAssetLoader, this.hintsLoader, this.sharedSchedulers, this.defaultHintsInstance));
        this.hintsDefaultsSource = new DoubleCheck(new HintsDefaultsSourceFactory(this.scheduler, this.hintsDefaults));
        // Processor hints come from the default hints source and the processor.
        this.processorHints = new DoubleCheck(new ProcessorHintsFactory(this.sharedSchedulers, this.hintsDefaultsSource, this.processor));
        this.sessionClock = new DoubleCheck(new SessionClockFactory(this.sharedClock, this.sharedSession));
        // The session core takes sixteen inputs, among them the plugin set, both hint sources and
        // the context-reference observer, so it comes after all of them.
        this.lensSessionCore = new DoubleCheck(new LensSessionCoreFactory(this.componentInstance, this.settingsReader, this.lensCoreState, this.lensLogger, this.processorInputSource, this.settingsStore, this.settingsObserver, this.contextRefObserver, this.lensPlugins, this.hintsSource, this.processorHints, this.sessionClock, this.scheduler, this.sharedSession, this.sharedExecutor, this.defaultHintsInstance));
        this.sharedUserData = new SharedUserDataGetter(lensesSharedComponent);
        this.sharedLocation = new SharedLocationGetter(lensesSharedComponent);
        this.sharedDeviceInfo = new SharedDeviceInfoGetter(lensesSharedComponent);
        // The real lens session stays a local; the rest of the graph reaches it only through
        // lensSessionDelegate.
        DoubleCheck lensSession = new DoubleCheck(new LensSessionFactory(this.lensSessionCore, this.settingsReader, this.sharedUserData, this.sharedLocation, this.sharedDeviceInfo, this.frameClock, this.lensLogger, this.settingsStore, this.settingsObserver, this.sharedSchedulers, this.lensesTracker));
        // A delegate factory closes a dependency cycle and may be bound only once
        if (this.lensSessionDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // This closes the first cycle: lensSession needs lensSessionCore, which needs lensPlugins,
        // whose applier plugin needs lensApplier, whose factory holds sessionController, which
        // holds this delegate.
        this.lensSessionDelegate.delegate = lensSession;
        InstanceFactory downloaderOptionsInstance = InstanceFactory.b(null);
        // The downloader gets null options; the download plugin, the download tracker and the
        // processor downloader take it.
        this.lensDownloader = new DoubleCheck(new LensDownloaderFactory(downloaderOptionsInstance, this.sharedSettings, this.sharedSchedulers));
        this.sharedMedia = new SharedMediaGetter(lensesSharedComponent);
        this.mediaSource = new DoubleCheck(new MediaSourceFactory(this.sharedMedia));
        this.mediaPicker = new DoubleCheck(new MediaPickerFactory(this.mediaSource));
        this.sharedRemoteApi = new SharedRemoteApiGetter(lensesSharedComponent);
        this.remoteApiClient = new DoubleCheck(new RemoteApiClientFactory(this.sharedRemoteApi));
        this.remoteLensSource = new DoubleCheck(new RemoteLensSourceFactory(this.remoteApiClient));
        // The download plugin joins the downloader, the media picker and the remote lens source.
        this.lensDownloadPlugin = new DoubleCheck(new LensDownloadPluginFactory(this.lensDownloader, this.mediaPicker, this.remoteLensSource));
        this.applyRequestsInstance = InstanceFactory.a(applyRequests);
        this.contextProviderInstance = InstanceFactory.a(contextProvider);
        // The caller's apply-request stream and context provider are combined with the applier
        // here.
        this.applyRequestPlugin = new DoubleCheck(new ApplyRequestPluginFactory(this.applyRequestsInstance, this.contextProviderInstance, this.lensApplier, this.sharedSchedulers));
        // Second plugin set, holding the download and apply-request plugins, sized 2.
        ArrayList sessionPluginList = new ArrayList<>(2);
        sessionPluginList.add(this.lensDownloadPlugin);
        sessionPluginList.add(this.applyRequestPlugin);
        if (!assertionsOff && DaggerCollections.hasDuplicates(sessionPluginList)) {
            throw new AssertionError("Codegen error?  Duplicates in the provider list");
        }
        if (!assertionsOff && DaggerCollections.hasDuplicates(emptyProviders)) {
            throw new AssertionError("Codegen error?  Duplicates in the provider list");
        }
        SetFactory sessionPlugins = new SetFactory(sessionPluginList, emptyProviders);
        // Unlike lensPlugins, this set is wrapped in SessionPluginSetFactory inside DoubleCheck,
        // so one product is kept.
        this.sessionPluginSet = new DoubleCheck(new SessionPluginSetFactory(sessionPlugins));
        this.managerOptionsInstance = InstanceFactory.b(null);
        // The manager also takes lensSessionDelegate, which is already bound, so it reaches the
        // real session.
        DoubleCheck lensSessionManager = new DoubleCheck(new LensSessionManagerFactory(this.lensSessionDelegate, this.managerOptionsInstance, this.sessionPluginSet, this.lensApplier));
        if (this.lensSessionManagerDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // This closes the second cycle: lensSessionManager needs lensApplier, whose factory holds
        // sessionController, which holds this delegate.
        this.lensSessionManagerDelegate.delegate = lensSessionManager;
        this.gestureConfig = new DoubleCheck(GestureConfigFactoryHolder.INSTANCE);
        // The gesture handler and the gesture detector further down share one memoized gesture
        // config.
        this.gestureHandler = new DoubleCheck(new GestureHandlerFactory(this.gestureConfig));
        this.sharedAssets = new SharedAssetsGetter(lensesSharedComponent);
        this.assetManager = new DoubleCheck(new AssetManagerFactory(this.sharedAssets));
        this.assetLoader = new DoubleCheck(new AssetLoaderFactory(this.assetManager));
        this.remoteApiTracker = new DoubleCheck(new RemoteApiTrackerFactory(this.remoteApiClient));
        this.sharedPermissions = new SharedPermissionsGetter(lensesSharedComponent);
        // The permission checker takes the processor as well as the shared permissions; the
        // requester and the permission plugin build on it.
        this.permissionChecker = new DoubleCheck(new PermissionCheckerFactory(this.sharedPermissions, this.processor));
        this.permissionRequester = new DoubleCheck(new PermissionRequesterFactory(this.permissionChecker));
        this.sharedSnapshot = new SharedSnapshotGetter(lensesSharedComponent);
        // Frame snapshots come from the frame ticker; capture and saver both take them.
        this.frameSnapshot = new DoubleCheck(new FrameSnapshotFactory(this.frameTicker));
        this.snapshotEncoder = new DoubleCheck(SnapshotEncoderFactoryHolder.INSTANCE);
        this.snapshotWriter = new DoubleCheck(new SnapshotWriterFactory(this.snapshotEncoder));
        // Capture joins the shared snapshot service, the frame snapshots and the writer built from
        // the encoder.
        this.snapshotCapture = new DoubleCheck(new SnapshotCaptureFactory(this.sharedSnapshot, this.frameSnapshot, this.snapshotWriter));
        this.snapshotPlugin = new DoubleCheck(new SnapshotPluginFactory(this.snapshotCapture));
        this.sharedPreview = new SharedPreviewGetter(lensesSharedComponent);
        this.previewContext = new DoubleCheck(new PreviewContextFactory(this.sharedExecutor, this.contextRefInstance, this.scheduler));
        // The preview controller needs the preview context, the processor and the shared preview
        // service.
        this.previewController = new DoubleCheck(new PreviewControllerFactory(this.sharedPreview, this.processor, this.previewContext, this.sharedSchedulers));
        this.previewPlugin = new DoubleCheck(new PreviewPluginFactory(this.previewController));
        InstanceFactory mediaOptionsInstance = InstanceFactory.b(null);
        // The media picker plugin gets its own null options and the media source.
        this.mediaPickerPlugin = new DoubleCheck(new MediaPickerPluginFactory(mediaOptionsInstance, this.mediaSource));
        this.lensApplierTracker = new DoubleCheck(new LensApplierTrackerFactory(this.lensApplier));
        this.lensIdFormatter = new DoubleCheck(LensIdFormatterFactoryHolder.INSTANCE);
        // The caller's remote-lens request stream goes only to the remote lens repository.
        InstanceFactory remoteLensesRequestsInstance = InstanceFactory.a(remoteLensesRequests);
        this.sharedLensSource = new SharedLensSourceGetter(lensesSharedComponent);
        this.remoteLensRepository = new DoubleCheck(new RemoteLensRepositoryFactory(remoteLensesRequestsInstance, this.sharedLensSource, this.sharedSchedulers));
        // The carousel controller takes twelve inputs, including the remote lens repository and
        // this component, so it follows both.
        this.carouselController = new DoubleCheck(new CarouselControllerFactory(this.lensCatalog, this.frameTicker, this.lensCoreEvents, this.gestureHandler, this.sharedSchedulers, this.lensIdFormatter, this.carouselState, this.processor, this.lensSelection, this.renderContext, this.remoteLensRepository, this.componentInstance));
        this.remoteApiPlugin = new DoubleCheck(new RemoteApiPluginFactory(this.remoteApiClient));
        this.permissionPlugin = new DoubleCheck(new PermissionPluginFactory(this.permissionChecker));
        this.lensMetadata = new DoubleCheck(new LensMetadataFactory(this.componentInstance, this.remoteLensRepository, this.sharedLensSource));
        // Local metadata reader; only the metadata plugin receives it.
        DoubleCheck lensMetadataReader = new DoubleCheck(new LensMetadataReaderFactory(this.lensMetadata));
        this.lensMetadataPlugin = new DoubleCheck(new LensMetadataPluginFactory(this.remoteLensRepository, this.snapshotWriter, lensMetadataReader, this.sharedSchedulers));
        this.processorExecutor = new DoubleCheck(new ProcessorExecutorFactory(this.sharedExecutor, this.processor));
        this.renderExecutor = new DoubleCheck(new RenderExecutorFactory(this.sharedExecutor, this.renderContext));
        this.snapshotProcessor = new DoubleCheck(new SnapshotProcessorFactory(this.snapshotCapture));
        this.previewProcessor = new DoubleCheck(new PreviewProcessorFactory(this.previewController));
        this.frameProcessor = new DoubleCheck(new FrameProcessorFactory(this.processor, this.frameTicker, this.sharedClock));
        this.sessionProcessor = new DoubleCheck(new SessionProcessorFactory(this.processor, this.sharedSession));
        this.processorOutput = new DoubleCheck(new ProcessorOutputFactory(this.processor));
        this.processorOutputClock = new DoubleCheck(new ProcessorOutputClockFactory(this.processorOutput, this.sharedClock));
        // The render loop joins processor, render context, frame ticker, processor output,
        // session, schedulers, render ticks and settings.
        this.renderLoop = new DoubleCheck(new RenderLoopFactory(this.processor, this.renderContext, this.frameTicker, this.processorOutput, this.sharedSession, this.sharedSchedulers, this.renderTicksInstance, this.sharedSettings));
        this.processorInputPlugin = new DoubleCheck(new ProcessorInputPluginFactory(this.processorInput));
        // The catalog updater links context reference, catalog, remote repository and carousel
        // state.
        this.lensCatalogUpdater = new DoubleCheck(new LensCatalogUpdaterFactory(this.contextRefInstance, this.lensCatalog, this.remoteLensRepository, this.carouselState));
        this.carouselCatalog = new DoubleCheck(new CarouselCatalogFactory(this.lensCatalog, this.carouselState));
        this.contextApplier = new DoubleCheck(new ContextApplierFactory(this.contextProviderInstance, this.lensApplier));
        // The download tracker joins render ticks, the downloader and the lenses tracker.
        this.downloadTracker = new DoubleCheck(new DownloadTrackerFactory(this.renderTicksInstance, this.lensDownloader, this.lensesTracker));
        this.snapshotStore = new DoubleCheck(new SnapshotStoreFactory(this.snapshotEncoder));
        this.snapshotSaver = new DoubleCheck(new SnapshotSaverFactory(this.componentInstance, this.frameSnapshot, this.snapshotStore));
        // Queue state combines this component, the command queue and the core state.
        this.commandQueueState = new DoubleCheck(new CommandQueueStateFactory(this.componentInstance, this.lensCommandQueue, this.lensCoreState));
        this.gestureDetector = new DoubleCheck(new GestureDetectorFactory(this.gestureConfig));
        // Gestures read the state reader and the render context as well as the detector.
        this.lensStateGestures = new DoubleCheck(new LensStateGesturesFactory(this.lensStateReader, this.renderContext, this.gestureDetector));
        this.processorDownloader = new DoubleCheck(new ProcessorDownloaderFactory(this.sharedSchedulers, this.lensDownloader, this.processor));
        this.processorEvents = new DoubleCheck(new ProcessorEventsFactory(this.processor, this.sharedSchedulers, this.eventSinkInstance));
        // The caller's back-lens flag is used only by the face detector.
        this.hasBackLensInstance = InstanceFactory.a(hasBackLens);
        this.sharedFaceDetection = new SharedFaceDetectionGetter(lensesSharedComponent);
        this.faceDetector = new DoubleCheck(new FaceDetectorFactory(this.hasBackLensInstance, this.processor, this.sharedFaceDetection));
        this.processorScheduler = new DoubleCheck(new ProcessorSchedulerFactory(this.sharedExecutor, this.processor, this.scheduler, this.sharedSchedulers));
        this.previewSurface = new DoubleCheck(new PreviewSurfaceFactory(this.previewController));
        // The preview session has to come before lensRepositorySync, which takes it.
        this.previewSession = new DoubleCheck(new PreviewSessionFactory(this.componentInstance, this.previewContext, this.previewSurface));
        // The repository sync takes eleven inputs, among them the catalog, the remote repository,
        // the selection and the preview session.
        this.lensRepositorySync = new DoubleCheck(new LensRepositorySyncFactory(this.componentInstance, this.sharedLensSource, this.lensCatalog, this.remoteLensRepository, this.contextRefInstance, this.lensSelection, this.sharedExecutor, this.scheduler, this.lensIdFormatter, this.previewSession, this.sharedSchedulers));
        this.audioInput = new DoubleCheck(new AudioInputFactory(this.audioSession));
        this.audioOutput = new DoubleCheck(new AudioOutputFactory(this.audioSession));
        // Audio assets join the frame ticker, the asset manager and the input and output built on
        // the audio session.
        this.audioAssets = new DoubleCheck(new AudioAssetsFactory(this.componentInstance, this.frameTicker, this.assetManager, this.audioInput, this.audioOutput, this.sharedSchedulers));
        this.remoteLensesTracker = new DoubleCheck(new RemoteLensesTrackerFactory(this.componentInstance, this.contextRefInstance, this.remoteLensRepository));
        this.contextRefCleaner = new DoubleCheck(new ContextRefCleanerFactory(this.contextRefInstance));
        // Cleanup uses the context-reference cleaner built just above.
        this.lensCleanup = new DoubleCheck(new LensCleanupFactory(this.sharedSettings, this.componentInstance, this.remoteLensRepository, this.contextRefCleaner));
        this.lensMetadataTracker = new DoubleCheck(new LensMetadataTrackerFactory(this.lensMetadata));
        this.contextRefWatcher = new DoubleCheck(new ContextRefWatcherFactory(this.contextRefInstance));
        // The lifecycle takes the context-reference watcher built just before it, together with
        // core events and carousel state.
        this.lensLifecycle = new DoubleCheck(new LensLifecycleFactory(this.componentInstance, this.remoteLensRepository, this.lensCoreEvents, this.carouselState, this.contextRefWatcher, this.sharedSchedulers));
    }

    @Override
    public final RenderContext getRenderContext() {
        // The first call of a getter like this makes the render context and, transitively, every
        // provider it needs; later calls return the same instance.
        return (RenderContext) renderContext.get();
    }

    public final Context getContext() {
        // Reads the context from the parent's own field, so the parent must be a
        // LensesSharedComponentImpl; any other implementation fails the cast with
        // ClassCastException.
        return (Context) Preconditions.a(((LensesSharedComponentImpl) lensesSharedComponent).context);
    }

    @Override
    public final LensesComponent.Audio getAudio() {
        // Returns the memoized audio service, built from the audio session and the scheduler.
        return (LensesComponent.Audio) audio.get();
    }

    @Override
    public final LensesComponent.Carousel getCarousel() {
        return (LensesComponent.Carousel) carousel.get();
    }

    @Override
    public final LensesComponent.Prefetcher getPrefetcher() {
        return (LensesComponent.Prefetcher) prefetcher.get();
    }

    /**
     * Same tracker instance that the lens session and the download tracker receive.
     */
    public final LensesTracker getLensesTracker() {
        return (LensesTracker) lensesTracker.get();
    }

    public final CameraSession getCameraSession() {
        // Like getContext, casts the parent, takes the product of its defaultsProvider and casts
        // it to CameraSession.
        return (CameraSession) Preconditions.a((CameraSession) ((LensesSharedComponentImpl) lensesSharedComponent).defaultsProvider.get());
    }

    public final LensesRepository getLensesRepository() {
        // Casts the parent and takes the product of its sizeProvider as the lenses repository.
        return (LensesRepository) Preconditions.a((LensesRepository) ((LensesSharedComponentImpl) lensesSharedComponent).sizeProvider.get());
    }
}
