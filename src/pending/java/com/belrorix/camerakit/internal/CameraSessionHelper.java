/*
 * Bundles several unrelated callbacks behind one class with four untyped fields, where the meaning
 * of each field depends on which interface method is called. Opening a camera session takes two
 * steps: apply starts the open and builds a second instance, and that instance's attachCompleter
 * takes the shared surfaces and issues createCaptureSession. processCachedFiles walks a Sentry
 * cache directory and hands each unprocessed file to a DirectoryProcessor. onSubscribe, run and
 * subscribe forward to static helpers elsewhere.
 */
package com.belrorix.camerakit.internal;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import io.sentry.DataCategory;
import io.sentry.DirectoryProcessor;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.transport.RateLimiter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class CameraSessionHelper implements ObservableSource, CompletionSource, com.belrorix.camerakit.support.media.recording.internal.VertexRunnable, callback.CompleterResolver, futures.AsyncMapper {

    /**
     * Each method casts these fields to different types; map, for example, is read as a Map, a
     * CaptureSessionImpl, an ILogger or a DagMachine, so callers must fill the fields in the
     * layout the target method reads.
     */
    public final Object map;
    public final Object owner;
    public final Object factory;
    public final Object handler;

    /**
     * Typed constructor for onSubscribe. It stores the Observable in factory and the
     * SessionFactory in handler, which is the layout onSubscribe reads back.
     */
    public CameraSessionHelper(SessionKey key, Observable observable, SessionFactory sessionFactory, Map cache) {
        this.map = cache;
        this.owner = key;
        this.factory = observable;
        this.handler = sessionFactory;
    }

    @Override
    public void onSubscribe(CompletionEmitter e) {
        Observable observable = (Observable) this.factory;
        SessionFactory sessionFactory = (SessionFactory) this.handler;
        SessionActions.subscribeSession((Map) this.map, (SessionKey) this.owner, observable, sessionFactory, e);
    }

    /**
     * Starts opening a capture session for the CaptureSessionImpl in map on the CameraDevice in
     * owner. If the opener is disabled, it returns an already-failed future carrying a
     * CancellationException. Otherwise the returned future follows openFuture, which is resolved
     * through the completer handed to the nested helper.
     */
    @Override
    public listenable.PendingResult apply(Object o) {
        camera2.CaptureSessionImpl c = (camera2.CaptureSessionImpl) this.map;
        CameraDevice d = (CameraDevice) this.owner;
        params.SessionSetup e = (params.SessionSetup) this.handler;
        List surfaces = (List) this.factory;
            List list = (List) o;
            // With the quirk on, every session the repository lists is force-closed before this
            // one is opened.
            if (c.quirk.enabled) {
                Iterator it = ((ArrayList) c.repository.listSessions()).iterator();
                while (it.hasNext()) {
                    ((camera2.CaptureSessionImpl) it.next()).forceClose();
                }
            }
            c.debugLog("start openCaptureSession");
            // Holding the session lock keeps the openerDisabled check, the openFuture assignment
            // and the listener registration together with respect to other code that takes the
            // same lock.
            synchronized (c.lock) {
                boolean z = c.openerDisabled;
                if (!z) {
                    camera2.SessionRepository repository = c.repository;
                    // The session is recorded in creatingSessions under the repository's own lock;
                    // because that set is a LinkedHashSet, adding the same session twice leaves
                    // one entry.
                    synchronized (repository.lock) {
                        ((LinkedHashSet) repository.creatingSessions).add(c);
                    }
                    Handler sessionHandler = c.handler;
                    camera2.DeviceBinding binding = new camera2.DeviceBinding(d, sessionHandler);
                    // The nested helper gets map set to the session, owner to the surface list,
                    // handler to the device binding and factory to the session setup, which is
                    // exactly the layout attachCompleter reads.
                    callback.CompleterFuture future = adapter.FutureAdapter.getFuture(new CameraSessionHelper(c, surfaces, binding, e));
                    c.openFuture = future;
                    camera2.DeviceBinding completion = new camera2.DeviceBinding(c, 1);
                    threading.TaskExecutor executor = threadpools.ExecutorProvider.directExecutor();
                    // openFuture is assigned before the listener is added, and the returned
                    // ChainedFuture wraps that same stored future.
                    future.addListener(new futures.CallbackListener(0, future, completion), executor);
                    return futures.ChainedFuture.from(c.openFuture);
                }
                // This is reached only when openerDisabled is true, and in that case the session
                // is not added to creatingSessions.
                CancellationException cause = new CancellationException("Opener is disabled");
                futures.FailedFuture failed = new futures.FailedFuture(cause, 1);
                return failed;
            }
    }

    /**
     * Logs a start and a finish message around one pass over the cache directory in factory. The
     * ILogger in map writes the outer messages, and the DirectoryProcessor's own logger writes
     * everything inside. A missing path, a non-directory or a null listing is only logged. Any
     * Throwable raised during the pass is logged as an error, so the finish message is written in
     * every case.
     */
    public void processCachedFiles() {
        File dir;
        String path;
        dir = (File) this.factory;
        SentryLevel debug = SentryLevel.DEBUG;
        ILogger c = (ILogger) this.map;
        path = (String) this.owner;
        c.log(debug, "Started processing cached files from %s", path);
        DirectoryProcessor e = (DirectoryProcessor) this.handler;
        ILogger processorLogger = e.logger;
        try {
            processorLogger.log(debug, "Processing dir. %s", dir.getAbsolutePath());
            if (!dir.exists()) {
                processorLogger.log(SentryLevel.WARNING, "Directory '%s' doesn't exist. No cached events to send.", dir.getAbsolutePath());
            } else if (!dir.isDirectory()) {
                processorLogger.log(SentryLevel.ERROR, "Cache dir %s is not a directory.", dir.getAbsolutePath());
            } else {
                File[] files = dir.listFiles();
                if (files == null) {
                    processorLogger.log(SentryLevel.ERROR, "Cache dir %s is null.", dir.getAbsolutePath());
                } else {
                    // This filtered listing only supplies the item count for the log; the loop
                    // below walks the unfiltered files array.
                    File[] matchingFiles = dir.listFiles(new DispatchingFilenameFilter(e, 1));
                    processorLogger.log(debug, "Processing %d items from cache dir %s", Integer.valueOf(matchingFiles != null ? matchingFiles.length : 0), dir.getAbsolutePath());
                    for (File file : files) {
                        if (!file.isFile()) {
                            processorLogger.log(SentryLevel.DEBUG, "File %s is not a File.", file.getAbsolutePath());
                        } else {
                            String absolutePath = file.getAbsolutePath();
                            io.sentry.n2_2 d = e.processedEnvelopes;
                            // A file whose absolute path is already in processedEnvelopes is
                            // skipped, so it is not processed again while its path stays in that
                            // set.
                            if (d.contains(absolutePath)) {
                                processorLogger.log(SentryLevel.DEBUG, "File '%s' has already been processed so it will not be processed again.", absolutePath);
                            } else {
                                RateLimiter rateLimiter = e.a.getRateLimiter();
                                // Processing continues only while no rate limit is active for
                                // DataCategory.All; a null limiter counts as not limited.
                                if (rateLimiter == null || !rateLimiter.isActiveForCategory(DataCategory.All)) {
                                    processorLogger.log(SentryLevel.DEBUG, "Processing file: %s", absolutePath);
                                    e.processFile(file, com.bumptech.glide.e_2.p(new io.sentry.q_2(e.flushTimeoutMillis, e.logger, absolutePath, d)));
                                    // Pauses 100 ms after each processed file. An interruption
                                    // here throws InterruptedException, which the outer catch
                                    // logs, and that ends the pass.
                                    Thread.sleep(100L);
                                } else {
                                    processorLogger.log(SentryLevel.INFO, "DirectoryProcessor, rate limiting active.");
                                    // Once rate limiting is seen, the loop stops and the remaining
                                    // files stay unprocessed in this pass.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            processorLogger.log(SentryLevel.ERROR, th, "Failed processing '%s'", dir.getAbsolutePath());
        }
        c.log(SentryLevel.DEBUG, "Finished processing cached files from %s", path);
    }

    /**
     * Receives the completer for the open future built in apply. Under the session lock it
     * releases the surfaces held from an earlier open, takes a use count on each new surface,
     * stores the completer and asks the device access to create the capture session.
     */
    @Override
    public Object attachCompleter(callback.Completer completer) throws cameraimpl.SurfaceClosedException, device.CameraAccessFailure {
        camera2.CaptureSessionImpl c = (camera2.CaptureSessionImpl) this.map;
        List d = (List) this.owner;
        camera2.DeviceBinding e = (camera2.DeviceBinding) this.handler;
        params.SessionSetup setup = (params.SessionSetup) this.factory;
        synchronized (c.lock) {
            synchronized (c.lock) {
                synchronized (c.lock) {
                    // Releasing the old surfaces first means each surface's use count reflects
                    // only the list that is currently held.
                    List held = c.heldSurfaces;
                    if (held != null) {
                        Iterator it = held.iterator();
                        while (it.hasNext()) {
                            ((cameraimpl.SharedSurface) it.next()).decrementUseCount();
                        }
                        c.heldSurfaces = null;
                    }
                }
                // Counts are taken in list order. If surface i2 turns out to be closed, only
                // indices i2-1 down to 0 were incremented, so only those are decremented before
                // the exception is rethrown. For example, with three surfaces and the third one
                // closed, indices 1 and 0 are released and heldSurfaces stays null.
                if (!d.isEmpty()) {
                    int i2 = 0;
                    try {
                        do {
                            ((cameraimpl.SharedSurface) d.get(i2)).incrementUseCount();
                            i2++;
                        } while (i2 < d.size());
                    } catch (cameraimpl.SurfaceClosedException closed) {
                        for (int i3 = i2 - 1; i3 >= 0; i3--) {
                            ((cameraimpl.SharedSurface) d.get(i3)).decrementUseCount();
                        }
                        throw closed;
                    }
                }
                c.heldSurfaces = d;
            }
            io.sentry.config.a_2.m("The openCaptureSessionCompleter can only set once!", c.openCompleter == null ? true : false);
            c.openCompleter = completer;
            ((device.CameraDeviceAccess) e.deviceAccess).createCaptureSession(setup);
            return "openCaptureSession[session=" + c + "]";
        }
    }

    /**
     * Forwards to DagMachine.runVertex with map as the machine, owner as the vertex, handler as
     * the calendar and factory as the listener. The instance must be built with the four-argument
     * Object constructor in that order.
     */
    @Override
    public void run() {
        com.belrorix.camerakit.support.media.recording.internal.ApproximateCalendar e = (com.belrorix.camerakit.support.media.recording.internal.ApproximateCalendar) this.handler;
        com.belrorix.camerakit.support.media.recording.internal.VertexListener listener = (com.belrorix.camerakit.support.media.recording.internal.VertexListener) this.factory;
        com.belrorix.camerakit.support.media.recording.internal.DagMachine.runVertex((com.belrorix.camerakit.support.media.recording.internal.DagMachine) this.map,
                (com.belrorix.camerakit.support.media.recording.internal.TaskVertex) this.owner, e, listener);
    }

    /**
     * Untyped constructor. Unlike the typed one, it puts its third argument in handler and its
     * fourth in factory.
     */
    public CameraSessionHelper(Object o, Object o1, Object o2, Object o3) {
        this.map = o;
        this.owner = o1;
        this.handler = o2;
        this.factory = o3;
    }

    /**
     * Hands the subscription to ListenerRegistry.subscribeListener, reading the listener list from
     * map, the registry from owner, an AtomicReference from handler and the Observable from
     * factory.
     */
    @Override
    public void subscribe(Emitter emitter) {
        AtomicReference e = (AtomicReference) this.handler;
        Observable observable = (Observable) this.factory;
        ListenerRegistry.subscribeListener((CopyOnWriteArrayList) this.map, (ListenerRegistry) this.owner, e, observable, emitter);
    }
}
