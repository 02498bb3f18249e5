/*
 * Routes calls from many callback interfaces into one class: Play services task listeners, Sentry
 * scope and session hooks, a geo data request, a picked-file result and recording runnables. Where
 * a method branches, it dispatches on kind to a helper that receives the cast target; the other
 * methods simply cast target. The caller must therefore pair each kind with a target of the type
 * the invoked method expects, or a ClassCastException follows. The longest path, onResult, checks
 * a picked file's name and size through the content resolver, reads it as JSON and starts pairing
 * on a background coroutine while showing and hiding the scanner's loading overlay.
 */
package com.belrorix.camerakit.internal

import actions.RecordingTask
import adapters.FunctionRunnable
import android.net.Uri
import callbacks.SuccessHandler
import closing.CloseableResource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.dalmenix.sdk.listener.GeoDataListener
import com.landenia.camo.connection.entity.QrPskPairingEntity
import com.belrorix.camerakit.lenses.LensesComponent
import coroutines.CoroutineDispatchers
import coroutines.CoroutineLauncher
import executors.ExecutorHelpers
import io.sentry.T0_2
import maindispatch.MainDispatcherHolder
import pairing.PairWithEntityJob
import pairing.PairingScannerFragment
import pairing.ShowLoadingJob
import result.ResultCallback
import result.ResultData
import text.StringFunctions
import java.io.IOException
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

// One instance stands for one of several callbacks; kind selects which one and target is what it acts on.
public class B2_2 : s64, to3, GeoDataListener,
    com.belrorix.camerakit.support.media.picker.source.internal.m9, io.sentry.j2_2, io.sentry.d1_2, io.sentry.util.d_2,
    io.sentry.Y0_2, OnSuccessListener<Any?>, OnCompleteListener<Any?>, ResultCallback,
    com.belrorix.camerakit.support.media.recording.internal.g, com.belrorix.camerakit.support.media.recording.internal.gj {
    /**
     * Read by the when blocks in both a overloads, c and run; a value no branch matches falls to
     * that method's else case, so kind 4 passed to a(p44) goes to the carousel view helper.
     */
    @JvmField
    public val kind: Int

    /**
     * Held as Any and cast at each use; its runtime type must match the branch kind selects, for
     * example a PairingScannerFragment for onResult or a CountDownLatch for kind 22 in run.
     */
    @JvmField
    public val target: Any

    /**
     * Fixes kind at 11, which makes c set a name on the scope from the given fragment's class; the
     * integration argument is not stored.
     */
    public constructor(integration: io.sentry.android.fragment.d_2, target: androidx.fragment.app.J_2) {
        this.kind = 11
        this.target = target
    }

    /**
     * Nothing ties kind to the type of target here; a mismatch shows up only as a
     * ClassCastException when the matching callback fires.
     */
    public constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Takes no decision on kind: target is always cast to jc2 and the argument to io3.
     */
    public override fun a(s: Any): Int {
        return uo3.a(target as jc2, s as io3)
    }

    /**
     * Only kinds 0 and 3 have their own helpers; every other kind, including 1 or 2, goes to the
     * carousel view helper.
     */
    public override fun a(value: p44) {
        when (kind) {
            0 -> pu0.a(target as uu4, value)
            3 -> yn1.a(target as yn1, value)
            else -> zh0.a(target as LensesComponent.Carousel.View, value)
        }
    }

    /**
     * Only kind 5 uses the ab helper; any other kind expects target to be a q1_2.
     */
    public override fun a(value: com.belrorix.camerakit.support.media.picker.source.internal.c9) {
        when (kind) {
            5 -> com.belrorix.camerakit.support.media.picker.source.internal.ab.a(target as com.belrorix.camerakit.support.media.picker.source.internal.bb, value)
            else -> com.belrorix.camerakit.support.media.picker.source.internal.q1_2.a(target as com.belrorix.camerakit.support.media.picker.source.internal.q1_2, value)
        }
    }

    /**
     * Each check below that fails logs, shows an error where one is given and hides the loading
     * overlay before returning.
     */
    public override fun onResult(value: Any) {
        var uri: Uri? = null
        val result = value as ResultData
        val data = result.intent
        uri = data?.data
        val scanner = target as PairingScannerFragment
        if (uri != null) {
            val loadingOverlay = scanner.scannerUiRenderer.loadingOverlay
            // The overlay is shown on the main dispatcher, in a scope obtained from the overlay's
            // lifecycle owner.
            CoroutineLauncher.launch(
                androidx.lifecycle.Q_2.f(loadingOverlay.lifecycleOwner),
                MainDispatcherHolder.dispatcher,
                ShowLoadingJob(loadingOverlay, null),
                2
            )
        }
        // A result without a data URI ends here, and in that case no overlay was shown.
        val fileUri = data?.data ?: return
        // query returns null when the provider gives no cursor; the method then returns at once.
        val cursor = scanner.requireContext().applicationContext.contentResolver.query(fileUri, null, null, null, null, null) ?: return
        // use closes the cursor on every exit from the block, including each early return below.
        cursor.use {
            // An empty result set skips all of the processing.
            if (cursor.moveToFirst()) {
                var fileName: String
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the display name
                    // column is absent; the catch turns that into the invalid file name error.
                    val columnIndexOrThrow = cursor.getColumnIndexOrThrow("_display_name")
                    fileName = cursor.getString(columnIndexOrThrow)
                } catch (e: IllegalArgumentException) {
                    Timber.a.b("Vision-Pro: File name could not be fetched. Aborting the camoPairing file parsing operation.")
                    scanner.showError("Invalid file name.")
                    scanner.scannerUiRenderer.loadingOverlay.hide()
                    return
                }
                Timber.a.b("Vision-Pro: displayName = $fileName")
                // A file whose display name does not end with the pairing suffix is dropped
                // without an error message; only the overlay is hidden.
                val endsWith = StringFunctions.endsWith(fileName, "camopairing", false)
                if (!endsWith) {
                    scanner.scannerUiRenderer.loadingOverlay.hide()
                    return
                }
                // A null size column becomes the text Unknown, which then fails toLong below and
                // is reported as a wrong file size.
                val columnIndex = cursor.getColumnIndex("_size")
                val fileSize: String = if (!cursor.isNull(columnIndex)) cursor.getString(columnIndex) else "Unknown"
                Timber.a.b("Vision-Pro: size = $fileSize")
                try {
                    // Sizes up to 1000 pass: a reported size of 1500 gives 1500 > 1000 and the
                    // too-big error, while exactly 1000 continues.
                    val l = fileSize.toLong()
                    if (l > 1000L) {
                        Timber.a.b("Vision-Pro: Could not get the size of the file, this file could not be used. Aborting the camoPairing file parsing operation.")
                        scanner.showError("File size is too big.")
                        scanner.scannerUiRenderer.loadingOverlay.hide()
                        return
                    }
                } catch (e: Exception) {
                    Timber.a.b("Could not get the size of the file, this file could not be used. Aborting the camoPairing file parsing operation.")
                    scanner.showError("Wrong file size.")
                    scanner.scannerUiRenderer.loadingOverlay.hide()
                    return
                }
                val jsonString: String
                try {
                    // Only IOException is caught here; the returned text is parsed as JSON in the
                    // next step.
                    jsonString = scanner.readFile(fileUri)
                } catch (e: IOException) {
                    Timber.a.b("Vision-Pro: Could not read file, " + e.message)
                    scanner.showError("Could not read file.")
                    scanner.scannerUiRenderer.loadingOverlay.hide()
                    return
                }
                try {
                    // Any exception from parsing, the cast or the launch below is reported as a
                    // wrong file format; the key itself is kept out of the log.
                    val pairingEntity = com.google.gson.a_2().b(QrPskPairingEntity::class.java, jsonString) as QrPskPairingEntity
                    Timber.a.b("Vision-Pro: PairingID = " + pairingEntity.pairingId)
                    Timber.a.b("Vision-Pro: Key = <redacted>")
                    Timber.a.b("Vision-Pro: CompatibilityVersion = " + pairingEntity.compatibilityVersion)
                    val distribution = scanner.scannerUiRenderer
                    // Pairing runs on the background dispatcher in the renderer's lifecycle scope;
                    // the overlay is hidden straight after the launch, not when pairing finishes.
                    CoroutineLauncher.launch(
                        androidx.lifecycle.Q_2.f(distribution.lifecycleOwner),
                        CoroutineDispatchers.background,
                        PairWithEntityJob(distribution, pairingEntity, null),
                        2
                    )
                    val distribution1 = scanner.scannerUiRenderer
                    distribution1.loadingOverlay.hide()
                } catch (e: Exception) {
                    scanner.showError("Wrong file format.")
                    Timber.a.b("Vision-Pro: Error while pairing with the file with message: " + e.message)
                }
            }
        }
    }

    /**
     * Takes no decision on kind; target must be a yq0.
     */
    public override fun requestGeoData() {
        wq0.a(target as yq0)
    }

    /**
     * The incoming argument is not passed on; a new T0_2(0) is handed to the target's N instead.
     */
    public override fun a(obj: T0_2) {
        val self = T0_2(0)
        val sentryOptions = target as io.sentry.S_2
        sentryOptions.N(self)
    }

    /**
     * Kinds 8 through 12 have their own branches; any other kind takes the final branch.
     */
    public override fun c(scope: io.sentry.S_2) {
        when (kind) {
            8 -> {
                // The start time is copied from the scope's session only while it still reads 0,
                // so the first session with a start date sets it and later calls leave it alone;
                // the date is cloned before its time is read.
                val tracker = target as io.sentry.android.core.J_2
                val startTime = tracker.b
                if (startTime.get() == 0L) {
                    val session = scope.A()
                    if (session != null) {
                        val started = session.b?.clone() as Date?
                        if (started != null) {
                            startTime.set(started.time)
                            tracker.c.set(true)
                        }
                    }
                }
            }
            9 -> {
                // The flag is set once the session has a start date and is never cleared here.
                val session = scope.A()
                if (session != null) {
                    val started = session.b
                    if (started?.clone() != null) {
                        (target as AtomicBoolean).set(true)
                    }
                }
            }
            10 -> {
                val gestures = target as io.sentry.android.core.internal.gestures.f_2
                // Hands scope.s an X2_2 of kind 17 built from the gestures target and this scope.
                scope.s(X2_2(17, gestures, scope))
            }
            11 -> {
                val fragment = target as androidx.fragment.app.J_2
                // canonicalName is null for anonymous and local classes, so the simple name serves
                // as the fallback; for an anonymous class that simple name is empty.
                val canonicalName = fragment.javaClass.canonicalName
                scope.J(canonicalName ?: fragment.javaClass.simpleName)
            }
            12 -> {
                val capture = target as io.sentry.android.replay.capture.g
                scope.i(capture.i())
            }
            else -> {
                val capture = target as io.sentry.android.replay.capture.p_2
                scope.i(capture.i())
                // The value from r() is shortened only when present; a null stays null and is
                // stored as it is.
                val processed = scope.r()?.let { StringFunctions.shortForm(it) }
                val value = processed
                val segmentTracker = capture.l
                // getAndSet swaps in one atomic step, so each caller sees exactly the value it
                // replaced: storing X over X fires nothing, while storing Y over X fires once with
                // X and Y.
                val previous = segmentTracker.a.getAndSet(value)
                // listeners are only told when the stored value actually changed
                if (previous != value) {
                    val onChange = io.sentry.android.replay.capture.b_2(previous, value, segmentTracker.c, 5)
                    val strategy = segmentTracker.b
                    // When the thread check passes, the change callback is submitted to the
                    // strategy's executor under the name CaptureStrategy.runInBackground;
                    // otherwise it runs on the calling thread.
                    if (strategy.a.threadChecker.b()) {
                        val service = io.sentry.android.replay.capture.d_2.g(strategy)
                        ExecutorHelpers.submitSafely(service, strategy.a, "CaptureStrategy.runInBackground", FunctionRunnable(onChange, 17))
                    } else {
                        onChange.invoke()
                    }
                }
            }
        }
    }

    /**
     * Forwards the session to r when set. Then it calls m when s.g is set and either s.f is false
     * or E() returns true; when s.g is null and options.a is set, it calls u with options.b
     * instead.
     */
    public override fun e(session: io.sentry.h2_2) {
        val hub = target as io.sentry.e2_2
        val scopeObserver = hub.r
        scopeObserver?.e(session)
        val options = hub.f
        val sentrySession = hub.s
        if (sentrySession.g != null) {
            if (!sentrySession.f || hub.E()) {
                hub.m()
                return
            }
        } else if (options.a) {
            hub.u(options.b, null)
        }
    }

    /**
     * Passes the success value straight to the handler, null included.
     */
    public override fun onSuccess(value: Any?) {
        (target as SuccessHandler).invoke(value)
    }

    /**
     * Closes target on every completion, whatever the task's outcome; the task is not inspected.
     */
    public override fun onComplete(task: Task<Any?>) {
        (target as CloseableResource).close()
    }

    /**
     * Takes no decision on kind; it returns the serializer held by the target's b.
     */
    public override fun f(): Any {
        return (target as io.sentry.cache.b_2).b.serializer
    }

    public override fun get(): Any {
        return com.belrorix.camerakit.support.media.recording.internal.hg.a(target as io.sentry.android.core.x_2)
    }

    /**
     * The Throws annotation declares the checked exceptions for Java callers. Kinds 21 and 22
     * reach f1_2.a overloads chosen by the target's type, and unlisted kinds such as 23 fall to
     * the w1_2 helper.
     */
    @Throws(com.belrorix.camerakit.support.media.recording.internal.xb::class, InterruptedException::class)
    public override fun run() {
        when (kind) {
            20 -> com.belrorix.camerakit.support.media.recording.internal.b8.a(target as com.belrorix.camerakit.support.media.recording.internal.b8)
            21 -> com.belrorix.camerakit.support.media.recording.internal.f1_2.a(target as com.belrorix.camerakit.support.media.recording.internal.zf)
            22 -> com.belrorix.camerakit.support.media.recording.internal.f1_2.a(target as CountDownLatch)
            24 -> com.belrorix.camerakit.support.media.recording.internal.i4_2.a(target as com.belrorix.camerakit.support.media.recording.internal.i4_2)
            25 -> com.belrorix.camerakit.support.media.recording.internal.i6_2.a(target as RecordingTask)
            26 -> com.belrorix.camerakit.support.media.recording.internal.n1_2.a(target as com.belrorix.camerakit.support.media.recording.internal.wf)
            27 -> com.belrorix.camerakit.support.media.recording.internal.n1_2.b(target as com.belrorix.camerakit.support.media.recording.internal.yf)
            28 -> com.belrorix.camerakit.support.media.recording.internal.n1_2.c(target as com.belrorix.camerakit.support.media.recording.internal.xf)
            else -> com.belrorix.camerakit.support.media.recording.internal.w1_2.b(target as com.belrorix.camerakit.support.media.recording.internal.w1_2)
        }
    }
}
