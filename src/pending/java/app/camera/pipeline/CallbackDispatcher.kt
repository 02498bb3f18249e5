/*
 * One object implements many callback interfaces, and each override casts the stored target to the
 * type that interface needs and hands the call on. The integer type code, fixed at construction
 * together with the target, is the only other state. It picks a branch wherever one interface
 * serves several kinds of target. If the target's runtime class does not match the cast in the
 * override being called, a ClassCastException is thrown. Image analysis has three paths: counting
 * and processing pending images, feeding the latest image to a capture node, and forwarding queued
 * images to an image writer.
 */
package app.camera.pipeline

import app.connection2.ConnectionUiAction
import android.Manifest
import android.content.Context
import android.view.Display
import app.callbacks.CameraProviderHolder
import app.callbacks.DispatchLambda
import app.callbacks.StartupLambda
import camera.ImageAnalyzer
import camera.ImageSource
import capture.CaptureError
import capture.CaptureNode
import capture.CaptureRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dalmenix.sdk.DisplayRotationProvider
import com.dalmenix.sdk.exception.DalmenixSdkException
import com.dalmenix.sdk.listener.DalmenixNativeExceptionListener
import com.landenia.camo.connection.ui.ConnectionUi
import com.belrorix.camerakit.internal.a12
import com.belrorix.camerakit.internal.an5
import com.belrorix.camerakit.internal.au0
import com.belrorix.camerakit.internal.bl
import com.belrorix.camerakit.internal.cu0
import com.belrorix.camerakit.internal.d04
import com.belrorix.camerakit.internal.de2
import com.belrorix.camerakit.internal.dv5
import com.belrorix.camerakit.internal.e30
import com.belrorix.camerakit.internal.e81
import com.belrorix.camerakit.internal.eo4
import com.belrorix.camerakit.internal.f85
import com.belrorix.camerakit.internal.fx0
import com.belrorix.camerakit.internal.gk4
import com.belrorix.camerakit.internal.gz1
import com.belrorix.camerakit.internal.hg
import com.belrorix.camerakit.internal.hz1
import com.belrorix.camerakit.internal.iu5
import com.belrorix.camerakit.internal.iv5
import com.belrorix.camerakit.internal.jf3
import com.belrorix.camerakit.internal.k32
import com.belrorix.camerakit.internal.ku1
import com.belrorix.camerakit.internal.l91
import com.belrorix.camerakit.internal.lh4
import com.belrorix.camerakit.internal.lz1
import com.belrorix.camerakit.internal.mb
import com.belrorix.camerakit.internal.mw0
import com.belrorix.camerakit.internal.mx0
import com.belrorix.camerakit.internal.nk4
import com.belrorix.camerakit.internal.nq1
import com.belrorix.camerakit.internal.ob
import com.belrorix.camerakit.internal.p44
import com.belrorix.camerakit.internal.q62
import com.belrorix.camerakit.internal.qe2
import com.belrorix.camerakit.internal.qw0
import com.belrorix.camerakit.internal.s62
import com.belrorix.camerakit.internal.s64
import com.belrorix.camerakit.internal.t30
import com.belrorix.camerakit.internal.up3
import com.belrorix.camerakit.internal.w62
import com.belrorix.camerakit.internal.xf3
import com.belrorix.camerakit.internal.yf3
import com.belrorix.camerakit.internal.zm5
import com.belrorix.camerakit.internal.zt0
import com.belrorix.camerakit.lenses.LensesComponent
import functions.FutureTransform
import futures.Completer
import futures.CompleterCallback
import mapping.ValueTransform
import permissions.AudioPermissionDeniedEvent
import permissions.CameraPermissionDeniedEvent
import permissions.CameraUiFragment
import permissions.DismissCameraEvent
import permissions.RecordAudioPermissionEvent
import permissions.RequestAudioPermissionEvent
import preview.TextureViewPreview
import result.InternetAvailableAction
import results.PendingResult
import surface.SettableSurface
import surface.SurfaceOutput
import timber.log.Timber
import com.belrorix.camerakit.support.media.recording.internal.LazyValue
import writer.ImageWriterForwarder
import java.io.Closeable
import java.lang.ref.WeakReference

// The type code selects which wrapped target a callback is forwarded to.
class CallbackDispatcher(val target: Any, val type: Int) : ImageAnalyzer,
    InternetAvailableAction, CompleterCallback, FutureTransform, ValueTransform, OnCompleteListener<Any?>,
    xf3, yf3, qe2, t30, s64, hg, hz1, dv5, de2, DalmenixNativeExceptionListener, gk4, DisplayRotationProvider
{
    // Type 1 goes to a pending-image tracker, type 2 to a capture node, and any other type to an
    // image writer forwarder.
    override fun analyze(image: ImageSource)
    {
        when (type)
        {
            1 ->
            {
                val tracker = target as PendingImageTracker
                // The count is raised under the tracker's own lock so that other code using that
                // lock reads a consistent value; process itself runs outside the lock.
                synchronized(tracker.lock)
                {
                    tracker.pendingCount++
                }

                tracker.process(image)
            }

            2 ->
            {
                val captureNode = target as CaptureNode

                try
                {
                    // A null result means no image was ready. The current request then gets a
                    // CaptureError with its request id, and if there is no current request nothing
                    // is reported.
                    val imageProxy: ImageProxy? = image.acquireLatestImage()
                    if (null != imageProxy)
                    {
                        captureNode.onImageReceived(imageProxy)
                    } else
                    {
                        (captureNode.currentRequest as CaptureRequest?)?.also()
                        {
                            captureNode.reportError(
                                CaptureError(it.requestId, CaptureException("Failed to acquire latest image", null))
                            )
                        }
                    }
                } catch (e: IllegalStateException)
                {
                    (captureNode.currentRequest as CaptureRequest?)?.also()
                    {
                        // An IllegalStateException while acquiring is reported the same way as a
                        // null image, but it keeps the exception as the cause.
                        captureNode.reportError(
                            CaptureError(it.requestId, CaptureException("Failed to acquire latest image", e))
                        )
                    }
                }
            }

            else ->
            {
                val forwarder = target as ImageWriterForwarder
                // The closed check, the image acquisition and the queueing all happen under
                // forwarder.lock, so code that sets closed under the same lock cannot slip in
                // between them.
                synchronized(forwarder.lock) {
                    if (forwarder.closed) return  // Ignore the frame once closed.
                    // Unlike type 2, which takes the latest image, this takes the next image in
                    // the queue. A null proxy or a null underlying image drops the frame without
                    // any report.
                    val imageProxy = image.acquireNextImage()
                    if (imageProxy != null) {
                        val frame = imageProxy.image()
                        if (frame != null) {
                            // Override the image timestamp when one has been set.
                            if (forwarder.overrideTimestamp && forwarder.timestamp != -1L) {
                                // A timestamp of -1 means none was set. With overrideTimestamp
                                // true and timestamp 5000, the frame is stamped 5000; with -1 it
                                // keeps its own.
                                frame.timestamp = forwarder.timestamp
                            }
                            forwarder.imageWriter.queueInputImage(frame)
                        }
                    }
                }
            }
        }
    }

    override fun subscribeToRotationUpdates(listener: DisplayRotationProvider.DisplayRotationListener): Closeable = nq1.a(target as nq1, listener)

    override fun onExceptionInNativeCode(exception: DalmenixSdkException)
    {
        mw0.a(target as d04, exception)
    }

    // The completer is stored on the target so the target can finish its future later, and the
    // returned string serves only as a label. Type 4 feeds a settable surface, type 5 a surface
    // output's close future, and any other type a texture preview's next-frame wait.
    override fun onFutureCompleted(completer: Completer): Any?
    {
        return when (type)
        {
            4 ->
            {
                val future = target as SettableSurface
                future.completer = completer
                "SettableFuture hashCode: " + future.hashCode()
            }

            5 ->
            {
                val future = target as SurfaceOutput
                future.closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }

            else ->
            {
                val preview = target as TextureViewPreview
                preview.nextFrameCompleter.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
        }
    }

    // The task's result is never inspected, so the action runs whenever the task completes,
    // whether it succeeded or failed.
    override fun onComplete(task: Task<Any?>)
    {
        ConnectionUi.initMarker
        Timber.a.b("AppReview Flow has finished successfully. Normal app flow resume.")
        (target as ConnectionUiAction).invoke()
    }

    // If the lambda returns something other than a PendingResult, the cast throws a
    // ClassCastException.
    override fun apply(p1: Any?): PendingResult = (target as DispatchLambda).invoke(p1) as PendingResult

    override fun transform(p1: Any?): Any? = (target as StartupLambda).invoke(p1) as CameraProviderHolder

    // Types 17, 18, 22, 23 and 25 each choose a handler with a matching target cast, and every
    // other type goes to mb.
    override fun a(p0: p44)
    {
        when (type)
        {
            17 -> e81.a(target as LensesComponent.MediaPicker.View, p0)
            18 -> fx0.a(target as mx0, p0)
            22 -> jf3.a(target as WeakReference<*>, p0)
            23 -> ku1.a(target as Context, p0)
            25 -> lz1.a(target as qw0, p0)
            else -> mb.a(target as ob, p0)
        }
    }

    // The value must be a Boolean. When it is true, the camera is dismissed if audio permission is
    // already granted, and otherwise an audio request is raised. When it is false, the rationale
    // check picks which denial event to post.
    override fun onCameraPermissionChanged(value: Any?)
    {
        val isPermissionChanged = value as Boolean
        val cameraUiFragment = target as CameraUiFragment
        val lazy = cameraUiFragment.viewModelLazy

        if (isPermissionChanged)
        {
            // The view model comes out of its lazy holder only inside each branch, so it is
            // created at first use.
            val stateLazy = (lazy as LazyValue).value as RecordAudioPermissionEvent
            if (stateLazy.audioPermission.isGranted())
            {
                stateLazy.onEvent(DismissCameraEvent)
            } else
            {
                stateLazy.onEvent(RequestAudioPermissionEvent)
            }
        } else
        {
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user has chosen not to be asked again. A true result therefore means an
            // earlier plain denial.
            if (cameraUiFragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
            {
                val stateLazy = (lazy as LazyValue).value as RecordAudioPermissionEvent
                Timber.a.b("OnDoNotAskAgainForAudioPermission: state.value changed")
                stateLazy.events.post(AudioPermissionDeniedEvent)
            } else
            {
                val stateLazy = (lazy as LazyValue).value as RecordAudioPermissionEvent
                Timber.a.b("OnDoNotAskAgainForCameraPermission: state.value changed")
                stateLazy.events.post(CameraPermissionDeniedEvent)
            }
        }
    }

    override fun a(l: Long): Long = (target as q62).a(l)

    // Type 14 goes to an, type 15 to au, and any other type to l91. In that last case the target
    // itself is cast to l91 and the argument to w62.
    override fun a_4(o: Any?): Any? =
        when (type)
        {
            14 -> an5.a(target as zm5, o)
            15 -> au0.a(target as zt0, o)
            else -> l91.a(target as l91, o as w62)
        }

    override fun a(event: e30)
    {
        cu0.a(target as cu0, event)
    }

    override fun a(): bl = nk4.a(target as k32)

    override fun a(surface: Any?)
    {
        a12.a(target as up3, surface as lh4)
    }

    override fun a(
        pipelineOptions: Any?,
        function: s62
    )
    {
        a12.a(target as f85, pipelineOptions as lh4, function)
    }

    override fun a(display: Display)
    {
        (target as iv5).a(display)
    }

    override fun a(epoch: eo4): gz1 = iu5.a(target as gz1, epoch)
}
