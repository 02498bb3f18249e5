/*
 * Implements many listener interfaces in one class and, on each call, casts its three captured
 * values to the types that entry point needs, then forwards them to a static helper or does the
 * work inline. The kind value picks a branch only in the overloads that check it; the other entry
 * points ignore it. The inline paths open a camera capture session, update a Sentry session from
 * an event, apply preview transformation info, bind a transaction to a scope, collect frame
 * measurements when a transaction finishes, and chain an in-app review flow to a resume callback.
 * An instance never reassigns its fields, so any state it changes lives in the objects it was
 * given.
 */
package app.delegate

import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import android.util.ArrayMap
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.landenia.camo.connection.ui.ConnectionUi
import com.belrorix.camerakit.internal.as2
import com.belrorix.camerakit.internal.b82
import com.belrorix.camerakit.internal.bq4
import com.belrorix.camerakit.internal.gn5
import com.belrorix.camerakit.internal.hc3
import com.belrorix.camerakit.internal.hr2
import com.belrorix.camerakit.internal.jl2
import com.belrorix.camerakit.internal.kn5
import com.belrorix.camerakit.internal.l24
import com.belrorix.camerakit.internal.ml2
import com.belrorix.camerakit.internal.mv3
import com.belrorix.camerakit.internal.ni5
import com.belrorix.camerakit.internal.nl2
import com.belrorix.camerakit.internal.o5_2
import com.belrorix.camerakit.internal.ol2
import com.belrorix.camerakit.internal.p44
import com.belrorix.camerakit.internal.r5_2
import com.belrorix.camerakit.internal.s64
import com.belrorix.camerakit.internal.sv5
import com.belrorix.camerakit.internal.t3_2
import com.belrorix.camerakit.internal.td2
import com.belrorix.camerakit.internal.tt0
import com.belrorix.camerakit.internal.u3_2
import com.belrorix.camerakit.internal.us2
import com.belrorix.camerakit.internal.v3_2
import com.belrorix.camerakit.internal.vi1
import com.belrorix.camerakit.internal.w95
import com.belrorix.camerakit.internal.x92
import com.belrorix.camerakit.internal.xf3
import com.belrorix.camerakit.internal.xr2
import com.belrorix.camerakit.internal.xs5
import com.belrorix.camerakit.internal.y33
import com.belrorix.camerakit.internal.y85
import com.belrorix.camerakit.internal.yv4
import io.sentry.A1_2
import io.sentry.F1_2
import io.sentry.V1_2
import io.sentry.Z0_2
import io.sentry.a1_2
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.e2_2
import io.sentry.f2_2
import io.sentry.g2_2
import io.sentry.h2_2
import io.sentry.j2_2
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber

/**
 * Shared callback implementation; [kind] selects which behaviour the overloaded entry points run,
 * and [target], [payload] and [extra] hold the captured values.
 */
class DelegatingCallback(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int,
) : a0.j_2, A.E0_2, OnCompleteListener<ReviewInfo>, s64, x92, w95, p.e_2, xf3, Z0_2, j2_2, a1_2, F.a_2 {

    /**
     * Fixes kind at 0, so k() takes its surface-list branch and a(b82) falls to its default
     * branch.
     */
    constructor(source: a0.l_2, executor: E.j_2, surfaces: List<*>) : this(source, executor, surfaces, 0)

    /**
     * Kind 7 sends target, payload, extra and input to jl2.a; every other kind sends them to
     * o5_2.a, so a wrong kind shows up as a ClassCastException on the first cast.
     */
    override fun a(input: b82?) {
        when (this.kind) {
            7 -> {
                val a: ml2 = this.payload as ml2
                jl2.a(
                    this.target as us2,
                    a,
                    this.extra as hc3,
                    input)
            }
            else -> o5_2.a(
                this.target as xs5,
                this.payload as r5_2,
                this.extra as tt0,
                input)
        }
    }

    /**
     * Every branch returns a value instead of throwing: errors are passed to F.m_2 with 1, and
     * that value is returned.
     */
    override fun apply(input: Any?): E2.a_2 {
        val session = this.target as t.c0_2
        val sessionConfig = this.payload as I0_2
        val cameraDevice = this.extra as CameraDevice
        val surfaceList = input as List<*>
        // The whole body holds session.a's monitor, so reading the state, refilling session.g and
        // writing state 4 happen as one step for any other code that locks the same object.
        return synchronized(session.a) {
            // Traced by value: state 2 opens the session; 0, 1 and 4 all reach the
            // IllegalStateException at the end; any other value returns a CancellationException.
            val state = t.u_2.l(session.i)
            if (state != 0 && state != 1) {
                if (state == 2) {
                    // Pairs position i of session.h_2 with position i of the incoming list, for
                    // example h_2[0] to surfaces[0] and h_2[1] to surfaces[1]; h_2 must have at
                    // least as many entries as the list, or get(i) throws.
                    session.g.clear()
                    for (i in 0 until surfaceList.size) {
                        session.g.put(session.h_2.get(i) as T_2, surfaceList.get(i) as Surface)
                    }
                    // The state is written before the opener runs, so a second call made while
                    // opening is still under way reaches the IllegalStateException branch instead
                    // of opening twice.
                    session.i = 4
                    D.p_2.l("CaptureSession", "Opening capture session.")
                    val sessionStateCallback = session.c
                    val sessionStateCallbacks = sessionConfig.d
                    // The session's own callback and a wrapper around the config's callbacks are
                    // combined into one object, which is installed on the opener at the assignment
                    // to sessionOpener.f.
                    val stateCallbacks = Arrays.asList<t.u0_2>(sessionStateCallback, t.b0_2(1, sessionStateCallbacks))
                    val combinedStateCallback = t.b0_2(2, stateCallbacks)
                    s.a_2.d
                    val repeatingConfig = sessionConfig.g
                    val implOptions = repeatingConfig.b
                    val camera2Config: t.a0_2 = s.a_2(implOptions, 20)
                    // These locals copy the repeating config's surfaces, options, template,
                    // callbacks, flags and tags, and the capture request built in the try block
                    // uses them.
                    val repeatingSurfaces = HashSet<Any?>()
                    i0_2.k()
                    val repeatingCallbacks = ArrayList<Any?>()
                    k0_2.a()
                    repeatingSurfaces.addAll(repeatingConfig.a)
                    val repeatingOptions = i0_2.n(repeatingConfig.b)
                    val templateType = repeatingConfig.c
                    repeatingCallbacks.addAll(repeatingConfig.e)
                    val useRepeatingSurface = repeatingConfig.f
                    // The tag bundle is copied key by key into a new ArrayMap, so the request does
                    // not share the config's map.
                    val tagMap = ArrayMap<String, Any?>()
                    val tagBundle = repeatingConfig.g
                    for (key in tagBundle.a.keys as Set<String>) {
                        tagMap.put(key, tagBundle.a.get(key))
                    }
                    val mutableTags: N0_2 = k0_2(tagMap)
                    val postviewEnabled = repeatingConfig.d
                    var outputConfigMap: Map<Any?, Any?> = HashMap()
                    // Only on API level 35 or higher, and only when session.r is set, are output
                    // configurations computed ahead of time; otherwise the map stays empty and
                    // every entry falls back to session.e.
                    if (session.r && Build.VERSION.SDK_INT >= 35) {
                        outputConfigMap = t.c0_2.c(t.c0_2.g(sessionConfig.a), session.g)
                    }
                    val outputConfigs = ArrayList<v.h?>()
                    val physicalCameraIdOption = s.a_2.i
                    // The physical camera id comes from the camera2 options with a null default
                    // and is passed to session.e for each output.
                    val physicalCameraId = (camera2Config.c as O_2).d(physicalCameraIdOption, null) as String?
                    for (config in sessionConfig.a as ArrayList<g>) {
                        var outputConfig: v.h?
                        if (session.r && Build.VERSION.SDK_INT >= 35) {
                            outputConfig = outputConfigMap.get(config) as v.h?
                        } else {
                            outputConfig = null
                        }
                        // A stream use case from session.l is applied only to configurations built
                        // here; configurations taken from the precomputed map skip that step.
                        if (outputConfig == null) {
                            outputConfig = session.e(config, session.g, physicalCameraId)
                            if (session.l.containsKey(config.a)) {
                                val streamUseCase = session.l.get(config.a) as Long
                                outputConfig.a.j(streamUseCase)
                            }
                        }
                        // The list keeps the order of sessionConfig.a, one entry per surface
                        // config.
                        outputConfigs.add(outputConfig)
                    }
                    val outputConfigurations = t.c0_2.f(outputConfigs)
                    val sessionOpener = session.d
                    // The combined callback must be set on the opener before it is used by the
                    // state callback and by n() at the end.
                    sessionOpener.f = combinedStateCallback
                    val stateCallback = t.T_2(sessionOpener, 1)
                    val executor = sessionOpener.d
                    val sessionConfiguration = v.s_2(outputConfigurations, executor, stateCallback)
                    // An input configuration is attached only when the repeating template value is
                    // 5 and sessionConfig.h is non-null.
                    if (sessionConfig.g.c == 5) {
                        val inputConfiguration = sessionConfig.h
                        if (inputConfiguration != null) {
                            val inputConfig = v.g.a(inputConfiguration)
                            sessionConfiguration.a.a(inputConfig)
                        }
                    }
                    // Building the capture request can throw CameraAccessException, which ends the
                    // call through F.m_2 and leaves the session unopened.
                    try {
                        L_2.i
                        val requestSurfaces = ArrayList<Any?>(repeatingSurfaces)
                        val requestOptions = o0_2.j(repeatingOptions)
                        val requestCallbacks = ArrayList<Any?>(repeatingCallbacks)
                        N0_2.b
                        // The tags are copied again into a fresh map, so the request's tag object
                        // does not share the mutable one.
                        val requestTagMap = ArrayMap<String, Any?>()
                        for (key in mutableTags.a.keys as Set<String>) {
                            requestTagMap.put(key, mutableTags.a.get(key))
                        }
                        val requestTags = N0_2(requestTagMap)
                        val captureRequest = E.h.f(
                            L_2(requestSurfaces, requestOptions, templateType, postviewEnabled, requestCallbacks,
                                useRepeatingSurface, requestTags, null),
                            cameraDevice, session.q)
                        // When E.h.f returns null, the session configuration is opened without a
                        // request attached.
                        if (captureRequest != null) {
                            sessionConfiguration.a.h(captureRequest)
                        }
                    } catch (error: CameraAccessException) {
                        return F.m_2(error, 1)
                    }
                    // The opener receives the device, the assembled configuration and session.h_2,
                    // and its result becomes apply's result.
                    return session.d.n(cameraDevice, sessionConfiguration, session.h_2)
                }
                if (state != 4) {
                    val message = "openCaptureSession() not execute in state: " + t.u_2.n(session.i)
                    val error = CancellationException(message)
                    return F.m_2(error, 1)
                }
            }
            val message = "openCaptureSession() should not be possible in state: " + t.u_2.n(session.i)
            val error = IllegalStateException(message)
            F.m_2(error, 1)
        }
    }

    /**
     * With a null session, only an INFO line is logged through the scope's logger. Otherwise the
     * status starts as Crashed when event.c() is non-null, and the errored flag is set by a crash
     * or by event.d(). For example, c() null and d() true give status null and errored true.
     */
    override fun b(session: g2_2?) {
        var crashedOrErrored = false
        val scope = this.target as G3.k_2
        if (session != null) {
            val event = this.payload as A1_2
            val crashed = event.c() != null
            var hintReason: String? = null
            var status: f2_2?
            if (crashed) {
                status = f2_2.Crashed
            } else {
                status = null
            }
            if (f2_2.Crashed == status || event.d()) {
                crashedOrErrored = true
            }
            val request = event.e
            val headers = request?.g
            val userAgent: String?
            if (request != null && headers != null && headers.containsKey("user-agent")) {
                userAgent = event.e.g.get("user-agent") as String?
            } else {
                userAgent = null
            }
            val hint = com.bumptech.glide.e_2.x(this.extra as io.sentry.C_2)
            // This check runs after the crash check, so a matching hint replaces Crashed with
            // Abnormal and supplies the reason.
            if (hint is io.sentry.hints.a_2) {
                hintReason = hint.e()
                status = f2_2.Abnormal
            }
            // session.b is called only when the update reports a change and the resulting status
            // is not Ok.
            if (session.c(status, userAgent, crashedOrErrored, hintReason) && session.h != f2_2.Ok) {
                session.b(s5.l_2.H())
            }
            return
        }
        (scope.b as V1_2).getLogger().i(F1_2.INFO, "Session is null on scope.withSession")
    }

    /**
     * Copies every field of the transformation info, plus the resolution and the camera flag, into
     * previewView.e, then sets previewView.f and calls previewView.a() to apply them.
     */
    override fun c(transformationInfo: A.m_2) {
        val previewViewHolder = this.target as P6.B_2
        D.p_2.l("PreviewView", "Preview transformation info updated. " + transformationInfo)
        val isFrontCamera: Boolean
        // The flag named isFrontCamera is true only when payload's k().c() returns 0.
        if ((this.payload as C_2).k().c() == 0) {
            isFrontCamera = true
        } else {
            isFrontCamera = false
        }
        val previewView = previewViewHolder.c as PreviewView
        val resolution = (this.extra as A.F0_2).b
        val transform = previewView.e
        D.p_2.l("PreviewTransform",
            "Transformation info set: " + transformationInfo + " " + resolution + " " + isFrontCamera)
        transform.b = transformationInfo.a
        transform.c = transformationInfo.b
        val targetRotation = transformationInfo.c
        transform.e = targetRotation
        transform.a = resolution
        transform.f = isFrontCamera
        transform.g = transformationInfo.d
        transform.d = transformationInfo.e
        // previewView.f is true when the target rotation is -1 or the implementation is a T.t_2.
        // For example, rotation 90 with any other implementation, or with none, gives false.
        if (targetRotation != -1) {
            val implementation = previewView.c
            if (implementation == null || implementation !is T.t_2) {
                previewView.f = false
            } else {
                previewView.f = true
            }
        } else {
            previewView.f = true
        }
        previewView.a()
    }

    /**
     * Receives the scope's current transaction; the captured transaction is bound only when none
     * is present, otherwise a DEBUG message names it.
     */
    override fun d(currentTransaction: io.sentry.c0_2?) {
        val tracker = this.target as io.sentry.android.core.internal.gestures.f_2
        val transaction = this.extra as io.sentry.c0_2
        if (currentTransaction == null) {
            (this.payload as io.sentry.S_2).v(transaction)
            return
        }
        tracker.c.getLogger().i(F1_2.DEBUG,
            "Transaction '%s' won't be bound to the Scope since there's one already in there.",
            transaction.getName())
    }

    /**
     * Runs in a fixed order: the optional listener first, then frame measurements for the
     * activity, then profiling data.
     */
    override fun e(transaction: h2_2?) {
        val tracer = this.target as e2_2
        val transactionListener = this.payload as j2_2?
        if (transactionListener != null) {
            transactionListener.e(transaction)
        }
        val finishCallback = tracer.s.i
        if (finishCallback != null) {
            val integration = finishCallback.b as ActivityLifecycleIntegration
            // The activity is held weakly; once it is collected, no frames are read and only a
            // warning is logged.
            val activity = (finishCallback.c as WeakReference<*>).get() as Activity?
            if (activity != null) {
                val transactionId = tracer.a
                val framesTracker = integration.s
                // The token is closed on both the normal and the failing path. If close throws
                // during a failure, that error is attached as suppressed to the original, which is
                // rethrown, as Kotlin's use would do.
                val lockToken = (framesTracker.h_2 as io.sentry.util.a_2).a()
                try {
                    if (framesTracker.m()) {
                        val collectTask = io.sentry.android.core.b_2(framesTracker, activity, 1)
                        var frameCounts: io.sentry.android.core.c_2? = null
                        framesTracker.q(collectTask, null)
                        // Removing the start counts consumes the activity's baseline, so a second
                        // finish for the same activity finds null and records nothing.
                        val startCounts = (framesTracker.f as WeakHashMap<Any?, Any?>)
                            .remove(activity) as io.sentry.android.core.c_2?
                        if (startCounts != null) {
                            val endCounts = framesTracker.f()
                            if (endCounts != null) {
                                // Each value is end minus start; for example, start (100, 5, 1)
                                // and end (160, 8, 1) give 60 total, 3 slow and 0 frozen frames.
                                val totalFrames = endCounts.a - startCounts.a
                                val slowFrames = endCounts.b - startCounts.b
                                val frozenFrames = endCounts.c - startCounts.c
                                frameCounts = io.sentry.android.core.c_2(totalFrames, slowFrames, frozenFrames)
                            }
                        }
                        if (frameCounts != null) {
                            val totalFrames = frameCounts.a
                            val frozenFrames = frameCounts.c
                            val slowFrames = frameCounts.b
                            // Only record measurements when any frames were counted.
                            if (totalFrames != 0 || slowFrames != 0 || frozenFrames != 0) {
                                val totalMeasurement = io.sentry.protocol.i_2("none", totalFrames)
                                val slowMeasurement = io.sentry.protocol.i_2("none", slowFrames)
                                val frozenMeasurement = io.sentry.protocol.i_2("none", frozenFrames)
                                val measurements = HashMap<String, io.sentry.protocol.i_2>()
                                measurements.put("frames_total", totalMeasurement)
                                measurements.put("frames_slow", slowMeasurement)
                                measurements.put("frames_frozen", frozenMeasurement)
                                (framesTracker.e as ConcurrentHashMap<Any?, Any?>).put(transactionId, measurements)
                            }
                        }
                    }
                } catch (error: Throwable) {
                    try {
                        lockToken.close()
                    } catch (closeError: Throwable) {
                        error.addSuppressed(closeError)
                    }
                    throw error
                }
                lockToken.close()
            } else {
                // The warning is skipped when the integration has no options; finishCallback.d
                // fills the %s.
                val options = integration.e
                if (options != null) {
                    options.getLogger().i(F1_2.WARNING,
                        "Unable to track activity frames as the Activity %s has been destroyed.",
                        finishCallback.d as String)
                }
            }
        }
        // Runs whether or not frames were handled, and overwrites any value already in the
        // AtomicReference.
        val profiler = tracer.r
        if (profiler != null) {
            val profilingData = profiler.f(tracer)
            (this.extra as AtomicReference<Any?>).set(profilingData)
        }
    }

    /**
     * The loop clears the shared reference only while it still holds this pending object, and
     * calls g with IDLE on a successful swap. It exits once the reference holds anything else. The
     * future is cancelled without interrupting, and the cleanup after the loop runs in both cases.
     */
    fun cancelPending() {
        val pendingRef = ((this.target as P6.B_2).c as PreviewView).h_2
        var pending: T.d_2
        do {
            pending = this.payload as T.d_2
            if (pendingRef.compareAndSet(pending, null)) {
                pending.g(T.j_2.IDLE)
                break
            }
        } while (pendingRef.get() === pending)
        val future = pending.g as F.d_2?
        if (future != null) {
            future.cancel(false)
            pending.g = null
        }
        (this.extra as C_2).l().q(pending)
    }

    /**
     * Kind 0 registers a cancel listener on the completer's cancellation future, when there is
     * one, and forwards the source's completion to the completer on the captured executor. Every
     * other kind adds a new capture callback to the extra list and registers it with the payload.
     * The returned string only labels the pending work.
     */
    override fun k(completer: a0.i_2): Any {
        when (this.kind) {
            0 -> {
                val source = this.target as a0.l_2
                val cancelListener = A.V_2(source, 5)
                val executor = this.payload as E.j_2
                val cancellationFuture = completer.c
                if (cancellationFuture != null) {
                    cancellationFuture.a(cancelListener, executor)
                }
                val completerCallback = V_2(completer, 0)
                source.a(F.j_2(0, source, completerCallback), executor)
                return "surfaceList[" + (this.extra as List<*>) + "]"
            }
            else -> {
                val captureResultSource = this.payload as A_2
                val captureCallback = T.c_2(completer, captureResultSource)
                (this.extra as ArrayList<Any?>).add(captureCallback)
                captureResultSource.l(s5.d_2.h(), captureCallback)
                return "waitForCaptureResult"
            }
        }
    }

    /**
     * Success launches the review flow on the payload activity, and the resume callback runs when
     * that flow's task completes, whether it succeeds or fails. Failure logs and resumes at once,
     * so the callback runs once in each path.
     */
    override fun onComplete(task: Task<ReviewInfo>) {
        val successful = task.isSuccessful
        @Suppress("UNCHECKED_CAST")
        val onAppReviewResume = this.extra as () -> Any?
        if (successful) {
            // getResult is read only after isSuccessful; on a failed task the Tasks API would
            // throw instead.
            val result = task.getResult()
            val reviewManager = this.target as ReviewManager
            val reviewInfo = result as ReviewInfo
            val flowTask: Task<Void>
            // When the review info is a no-op, the flow is skipped and completes at once with null.
            // Otherwise the library's launchReviewFlow starts PlayCoreDialogWrapperActivity with the
            // confirmation intent, the current system UI visibility (so the dialog activity can
            // match it) and a result receiver that posts on the review manager's handler; the
            // returned task completes when that receiver is called. The resume callback waits for
            // that.
            run {
                val activity: Activity = this.payload as ConnectionUi
                flowTask = reviewManager.launchReviewFlow(activity, reviewInfo)
            }
            flowTask.addOnCompleteListener(OnCompleteListener { onAppReviewResume.invoke() })
            return
        }
        Timber.d("AppReview Flow has finished with an error. Normal app flow resume.")
        onAppReviewResume.invoke()
    }

    /**
     * Kind 6 goes to bq4.a, kind 8 goes to ni5.a, and any other kind goes to xr2.a, with the
     * argument types differing per branch; IOException is declared for Java callers.
     */
    @Throws(IOException::class)
    override fun a(packet: p44?) {
        when (this.kind) {
            6 -> {
                val e: Set<*> = this.payload as Set<*>
                bq4.a(
                    this.target as y33,
                    e,
                    this.extra as us2,
                    packet)
            }
            8 -> {
                val e: vi1 = this.payload as vi1
                ni5.a(
                    this.target as l24,
                    e,
                    this.extra as td2,
                    packet)
            }
            else -> xr2.a(
                this.target as as2,
                this.payload as hr2,
                this.extra as yv4,
                packet)
        }
    }

    /**
     * Ignores kind and always passes target, payload, extra and the frame to nl2.a.
     */
    override fun a(frame: y85?) {
        val items: Iterable<*> = this.payload as Iterable<*>
        nl2.a(
            this.target as ol2,
            items,
            this.extra as mv3,
            frame)
    }

    /**
     * Ignores kind; a result that is not a v3_2 throws ClassCastException before t3_2.a runs.
     */
    override fun a(result: Any?) {
        t3_2.a(
            this.target as u3_2,
            this.payload as gn5,
            this.extra as kn5,
            result as v3_2)
    }

    /**
     * Reorders the arguments for sv5.a: the payload ViewGroup and extra come before view, index
     * and viewGroup.
     */
    override fun a(index: Int, view: View?, viewGroup: ViewGroup?) {
        sv5.a(
            this.target as sv5,
            this.payload as ViewGroup,
            this.extra as p44,
            view,
            index,
            viewGroup)
    }
}
