/*
 * Wraps a target, an argument and an extra object, plus an integer kind, in one Runnable, so many
 * unrelated deferred actions can be posted to executors as a single class. The run method switches
 * on kind and casts the three fields to the types that branch expects. It then makes one call or
 * runs a short sequence. If kind and fields don't match, a ClassCastException is thrown when the
 * task runs, not when it is built. The two typed constructors fix kind to 4 and 6, the
 * renderer-initialisation branches that report to a Completer, and any kind not matched falls into
 * the screen-flash branch.
 */
package app.camera.pipeline

import android.content.Context
import android.util.ArrayMap
import android.util.Size
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window

import camera2.CameraController
import camera2.ScreenFlashTask
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.internal.a05
import com.belrorix.camerakit.internal.bu2
import com.belrorix.camerakit.internal.gq3
import com.belrorix.camerakit.internal.ie0
import com.belrorix.camerakit.internal.jc2
import com.belrorix.camerakit.internal.k12
import com.belrorix.camerakit.internal.kv5
import com.belrorix.camerakit.internal.nd
import com.belrorix.camerakit.internal.np3
import com.belrorix.camerakit.internal.pu1
import com.belrorix.camerakit.internal.sr3
import com.belrorix.camerakit.internal.vr3
import com.belrorix.camerakit.internal.wr3
import com.belrorix.camerakit.internal.x35
import com.belrorix.camerakit.support.arcore.ArCoreImageProcessorSource
import com.belrorix.camerakit.support.camerax.`CameraXImageProcessorSource$takePhoto$2$1`
import com.belrorix.camerakit.support.media.picker.source.internal.gd
import com.belrorix.camerakit.support.media.picker.source.internal.jc
import com.belrorix.camerakit.support.media.picker.source.internal.p4
import com.belrorix.camerakit.support.media.recording.internal.i8
import com.belrorix.camerakit.support.media.recording.internal.wk
import com.belrorix.camerakit.support.media.recording.internal.zj
import com.belrorix.camerakit.support.widget.Contexts
import concurrent.Completer
import core.ObserverAdapter
import core.SessionCaptureCallback
import core.SurfaceReleaseListener
import dual.DualSurfaceProcessor
import effects.GlSurfaceProcessor
import effects.NodeInput
import emoji.DefaultEmojiLoader
import emoji.FontMetadataLoader
import emoji.LoaderCallbackWrapper
import flash.FlashUiListener
import http.HttpCall
import http.HttpCallback
import http.HttpResponse
import logging.CameraLog
import preview.SurfaceViewImpl

import io.sentry.F1_2
import io.sentry.T0_2
import io.sentry.V1_2
import io.sentry.b1_2
import io.sentry.i2_2
import io.sentry.l2_2

import java.io.IOException
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The JvmField properties are read directly by callers and are never reassigned after
 * construction; kind alone decides how run interprets the other three.
 */
class DelegatingTask(
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Builds a kind 4 task: when run, it initialises this GL processor's renderer with the range
     * spec and settles the completer.
     */
    constructor(target: GlSurfaceProcessor, arg: DynamicRangeSpec, extra: Completer) : this(target, arg, extra, 4)
    /**
     * Builds a kind 6 task, the same initialisation for the dual-input processor's renderer.
     */
    constructor(target: DualSurfaceProcessor, arg: DynamicRangeSpec, extra: Completer) : this(target, arg, extra, 6)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch gives target, arg and extra its own meaning; the casts below are the only
        // check that the caller paired them correctly.
        when (kind) {
            0 -> (target as PhotoCapture).takePicture(
                arg as Executor,
                extra as `CameraXImageProcessorSource$takePhoto$2$1`
            )
            // Branch 1 passes arg to the signal's i only when arg is non-null, then always passes
            // extra to f, so extra must be non-null or its cast throws.
            1 -> {
                val signal = (target as io.sentry.internal.debugmeta.c_2).c as androidx.lifecycle.F_2
                val value = arg as ObserverAdapter?
                if (value != null) {
                    signal.i(value)
                }
                val pushedValue = extra as ObserverAdapter
                signal.f(pushedValue)
            }
            // Branch 2 starts an asynchronous emoji metadata load on the given thread pool and
            // reports any setup failure through the request digest.
            2 -> {
                val self = target as DefaultEmojiLoader
                val requestDigest = arg as com.bumptech.glide.d_2
                val loaderExecutor = extra as ThreadPoolExecutor
                try {
                    // A null lookup result is turned into a RuntimeException so it goes through
                    // the same catch as a failing load.
                    val emojiCompat =
                        com.bumptech.glide.c_2.h(self.context) ?: throw RuntimeException(
                            "EmojiCompat font provider not available on this device."
                        )
                    val loaderHelper = emojiCompat.metadataLoader as FontMetadataLoader
                    // The executor is stored under the loader's own lock before load is called, so
                    // the loader sees it when the load begins.
                    synchronized(loaderHelper.lock) {
                        loaderHelper.executor = loaderExecutor
                    }
                    emojiCompat.metadataLoader.load(LoaderCallbackWrapper(requestDigest, loaderExecutor))
                } catch (error: Throwable) {
                    // On any failure the error goes to the digest's A and the pool is shut down,
                    // since no load will be submitted to it.
                    requestDigest.A(error)
                    loaderExecutor.shutdown()
                }
            }
            // Branch 3 runs exactly one of two Runnables: arg if the GL processor is already
            // released, otherwise extra; the flag is read when the task runs, not when it was
            // posted.
            3 -> {
                val signal = target as GlSurfaceProcessor
                if (signal.released) {
                    (arg as Runnable).run()
                } else {
                    (extra as Runnable).run()
                }
            }
            4 -> initRenderer(
                self = target as GlSurfaceProcessor,
                request = arg as DynamicRangeSpec,
                completer = extra as Completer,
            )
            // Branch 5 forwards one output entry for the given node input to the processor node.
            5 -> {
                val task = target as ProcessorNode
                val nodeId = arg as NodeInput
                val handler = extra as Map.Entry<*, *>
                task.sendOutput(nodeId, handler)
            }
            6 -> initDualRenderer(
                self = target as DualSurfaceProcessor,
                request = arg as DynamicRangeSpec,
                completer = extra as Completer,
            )
            // Branch 7 is branch 3 for the dual-input processor: arg after release, extra before.
            7 -> {
                val signal = target as DualSurfaceProcessor
                if (signal.released) {
                    (arg as Runnable).run()
                } else {
                    (extra as Runnable).run()
                }
            }
            // Branch 8 checks cancellation at delivery time, so a call canceled after the response
            // arrived gets onFailure with IOException("Canceled") instead of the response in
            // extra.
            8 -> {
                val self = target as io.sentry.internal.debugmeta.c_2
                val call = self.d as HttpCall
                val request = call.transmitter.isCanceled()
                val callback = arg as HttpCallback
                if (request) {
                    callback.onFailure(
                        call,
                        IOException("Canceled")
                    )
                } else {
                    callback.onResponse(call, extra as HttpResponse)
                }
            }
            // Branch 9 delivers the Throwable in extra to the callback's onFailure for the call
            // held in the target's d.
            9 -> {
                val self = target as io.sentry.internal.debugmeta.c_2
                val call = self.d as HttpCall
                val thr = extra as Throwable
                (arg as HttpCallback).onFailure(
                    call,
                    thr
                )
            }
            // Branch 10 handles a new surface request for a SurfaceView preview, first cancelling
            // any earlier request.
            10 -> {
                val callback = (target as SurfaceViewImpl).surfaceCallback
                callback.cancelPreviousRequest()
                val skipRequest = callback.needsInvalidate
                val request = arg as RequestedSurface
                // If an invalidation is pending, the flag is cleared and this request is declined:
                // willNotProvide, then its completer is set to null so waiters don't hang.
                if (skipRequest) {
                    callback.needsInvalidate = false
                    request.willNotProvide()
                    request.completer.set(null)
                } else {
                    // Otherwise the request, its release listener and its size are stored, and
                    // surfaceProvided is reset so tryToComplete only succeeds with a surface that
                    // matches.
                    callback.currentRequest = request
                    callback.releaseListener = extra as SurfaceReleaseListener
                    val size = request.resolution
                    callback.targetSize = size
                    callback.surfaceProvided = false
                    if (!callback.tryToComplete()) {
                        CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        // When no matching surface exists yet, fixing the holder to the requested
                        // size (for example 1920x1080) makes the SurfaceView create a new surface.
                        callback.owner.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            // Branch 11 ends the view transition of arg inside the parent ViewGroup before the
            // call reached through extra's fields.
            11 -> {
                val parent = target as ViewGroup
                val container = extra as androidx.fragment.app.e_2
                parent.endViewTransition(arg as View)
                container.c.a.c(container)
            }
            // Branch 12 reads the enter-transition callback of arg's fragment when owner.o is
            // true, and of target's fragment otherwise.
            12 -> {
                val owner = extra as androidx.fragment.app.o_2
                val inFragment = (target as androidx.fragment.app.J0_2).c
                val outFragment = (arg as androidx.fragment.app.J0_2).c
                val transitionImpl: androidx.fragment.app.C0_2 = androidx.fragment.app.x0_2.a
                if (owner.o) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            // Branch 13 hands the Runnable, its info and its exception handler to a05.b in that
            // order.
            13 -> {
                val info = arg as pu1
                val exceptionHandler = extra as x35
                a05.b(target as Runnable, info, exceptionHandler)
            }
            // The local named target shadows the field, so the field must be reached as
            // this.target here.
            14 -> {
                val frame = arg as bu2
                val target =
                    extra as sr3
                (this.target as gq3).a(
                    frame,
                    target
                )
            }
            // Branch 15 passes the atomic holder, the processor in arg and the k12 in extra to the
            // static k12.a.
            15 -> {
                val producer = arg as com.belrorix.camerakit.ImageProcessor
                val processor =
                    extra as k12
                k12.a(
                    target as AtomicReference<com.belrorix.camerakit.ImageProcessor>,
                    producer,
                    processor
                )
            }
            // Branches 16 and 17 pass the same context and image pair to b on two different
            // receivers.
            16 -> {
                val imageContext = arg as jc2
                val image = extra as ie0
                (target as kv5).b(imageContext, image)
            }
            17 -> {
                val imageContext = arg as jc2
                val image = extra as ie0
                (target as nd).b(imageContext, image)
            }
            // As in branch 14, the local target shadows the field and this.target is the receiver.
            18 -> {
                val frame = arg as wr3
                val target =
                    extra as np3
                (this.target as vr3).a(
                    frame,
                    target,
                )
            }
            // Branches 19 to 21 forward to static helpers, with the receiver passed as the first
            // argument.
            19 -> ArCoreImageProcessorSource.e(
                target as ArCoreImageProcessorSource,
                arg as com.belrorix.camerakit.ImageProcessor.Input.Pausable,
                extra as Set<*>
            )
            20 -> {
                val onFailure = extra as Consumer<Throwable>
                ArCoreImageProcessorSource.b(target as ArCoreImageProcessorSource, arg as Size, onFailure)
            }
            21 -> {
                val frame = arg as kotlin.jvm.internal.s_2
                val onFailure = extra as Consumer<Throwable>
                ArCoreImageProcessorSource.c(target as kotlin.jvm.internal.s_2, frame, onFailure)
            }
            // Branch 22 forwards the Runnable, its info and its handler to jc.b.
            22 -> {
                val info = arg as p4
                val exceptionHandler = extra as gd
                jc.b(target as Runnable, info, exceptionHandler)
            }
            // Branch 23 passes the context, the latch and the result holder to Contexts.a.
            23 -> {
                val latch = arg as CountDownLatch
                val result = extra as kotlin.jvm.internal.o_2
                Contexts.a(target as Context, latch, result)
            }
            // Branch 24 requests an asynchronous PixelCopy of the window, with a completion
            // callback built from self and the view in extra.
            24 -> {
                val window = arg as Window
                val bkgListener = extra as View
                val self = target as io.sentry.android.replay.q_2
                try {
                    self.m.set(false)
                    PixelCopy.request(
                        window,
                        self.j,
                        io.sentry.android.core.internal.util.j_2(
                            1,
                            self,
                            bkgListener
                        ),
                        self.d.a
                    )
                } catch (error: Throwable) {
                    // If the request throws, the failure is logged as a warning and the o flag is
                    // set back to false, because no copy callback will arrive.
                    self.c.getLogger().r(
                        F1_2.WARNING,
                        "Failed to capture replay recording",
                        error
                    )
                    self.o.set(false)
                }
            }
            // Branch 25 runs the target and logs any Throwable at ERROR with the task name, so a
            // failing task does not propagate out of the executor thread.
            25 -> {
                val runnable = target as Runnable
                val options = arg as V1_2
                val name = extra as String
                try {
                    runnable.run()
                } catch (error: Throwable) {
                    options.getLogger().r(
                        F1_2.ERROR,
                        "Failed to execute task $name",
                        error
                    )
                }
            }
            // Branch 26 writes a span to the cache under "trace.json"; with no span given, it
            // builds one from the current scope's c and d fields with operation "default".
            26 -> {
                val self = target as io.sentry.cache.e_2
                val traceContinuation = arg as i2_2?
                if (traceContinuation == null) {
                    val options = extra as b1_2
                    val scope: T0_2 = options.s
                    val span = i2_2(
                        scope.c as io.sentry.protocol.s_2,
                        scope.d as l2_2,
                        "default",
                        null
                    )
                    span.j = "auto"
                    self.d(span, "trace.json")
                } else {
                    val traceSpan = traceContinuation
                    self.d(traceSpan, "trace.json")
                }
            }
            27 -> {
                val files = extra as wk
                zj.a(
                    target as Runnable,
                    arg as i8,
                    files,
                )
            }
            // Branch 28 registers a capture callback: adding it to the set and putting its
            // executor in the map keyed by it means a duplicate listener stays once, and its
            // executor is replaced.
            28 -> {
                val registry = (target as CameraController).sessionCallbacks
                val callbacks = registry.callbacks as HashSet<SessionCaptureCallback>
                val listener = extra as SessionCaptureCallback
                callbacks.add(listener)
                (registry.executors as ArrayMap<SessionCaptureCallback, Executor>).put(listener, arg as Executor)
            }
            else -> {
                // Every kind not listed above lands here, including negative values and anything
                // above 28.
                val self = target as ScreenFlashTask
                CameraLog.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
                val currentTimeMillis = System.currentTimeMillis()
                // The screen flash gets a 3-second deadline: at a current time of 1000 ms, the
                // expiration is 4000 ms.
                val expirationTimeMillis = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
                // The listener taken from the AtomicReference may be null, and it is passed on as
                // is.
                val flashListener = (arg as AtomicReference<*>).get() as FlashUiListener?
                self.screenFlash.apply(expirationTimeMillis, flashListener)
                (extra as Completer).set(null)
            }
        }
    }

    /**
     * Only a RuntimeException from init is routed to the completer, so the waiter sees the
     * failure; an Error still propagates to the running thread.
     */
    private fun initRenderer(
        self: GlSurfaceProcessor, request: DynamicRangeSpec, completer: Completer,
    ) {
        try {
            self.renderer.init(request)
            completer.set(null)
        } catch (e: RuntimeException) {
            completer.setException(e)
        }
    }

    /**
     * Same contract as initRenderer, applied to the dual-input processor's renderer.
     */
    private fun initDualRenderer(
        self: DualSurfaceProcessor, request: DynamicRangeSpec, completer: Completer,
    ) {
        try {
            self.renderer.init(request)
            completer.set(null)
        } catch (e: RuntimeException) {
            completer.setException(e)
        }
    }
}
