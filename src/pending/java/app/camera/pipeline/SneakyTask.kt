/*
 * Pairs an integer kind with a target and one argument in a Runnable that can be posted to an
 * executor or handler, with run choosing the branch and casting both fields. The capture-relay
 * branches 4, 5 and 6 check for an aborted request and then post a new task of kind 9, 10 or 8.
 * That task runs on the picture request's callback executor, so the user's callback runs there and
 * not on the calling thread. The GL branches 16 to 21 change processor state; branches 18 and 20
 * assert that they are on the renderer's thread. Any kind not matched reaches the last branch.
 */
package app.camera.pipeline

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.Surface

import androidx.camera.view.PreviewView

import callbacks.ValueConsumer
import capture.CaptureCallbackRelay
import capture.CaptureRequestQueue
import capture.PictureRequest
import capture.PictureRequestCallback
import com.belrorix.camerakit.internal.a05
import com.belrorix.camerakit.internal.a12
import com.belrorix.camerakit.internal.a14
import com.belrorix.camerakit.internal.d14
import com.belrorix.camerakit.internal.e12
import com.belrorix.camerakit.internal.e9
import com.belrorix.camerakit.internal.gx4
import com.belrorix.camerakit.internal.i12
import com.belrorix.camerakit.internal.pu1
import com.belrorix.camerakit.internal.qh4
import com.belrorix.camerakit.internal.x35
import concurrent.Completer
import concurrent.CompleterFuture
import core.DeferrableSurface
import core.ImageAvailableListener
import core.ObservedResult
import core.ObserverAdapter
import dual.DualInputReleaseListener
import dual.DualSurfaceProcessor
import effects.GlSurfaceProcessor
import effects.InputReleaseListener
import effects.OutputCloseListener
import effects.OutputSurface
import effects.PendingSnapshot
import gl.GlChecks
import http.ValueHolder
import logging.CameraLog
import preview.TextureViewPreview
import provider.CameraProviderHandle
import settings.CameraOption
import video.VideoCamera

import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Unlike the three-field task, the kind comes first here and there is no extra field.
 */
class SneakyTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Branches 0 and 2 deliver the reader to its image-available listener; they differ
            // only in the reader type.
            0 -> {
                val reader = target as PlatformImageReader
                val o = arg as ImageAvailableListener
                o.onImageAvailable(reader)
            }
            // Branch 1 always releases the target, and releases arg only when it is non-null.
            1 -> {
                (target as ReleasableResource).release()
                (arg as ReleasableResource?)?.release()
            }
            2 -> {
                val reader = target as TaggedImageReader
                val o = arg as ImageAvailableListener
                o.onImageAvailable(reader)
            }
            // Branch 3 hands the surface request to its handler.
            3 -> {
                (target as SurfaceRequestHandler).handle(arg as RequestedSurface)
            }
            // Branch 4 forwards a captured image: if the request was aborted, the image is closed
            // here because no callback will take ownership of it.
            4 -> {
                val self = target as CaptureCallbackRelay
                val requestCallback = self.request
                com.bumptech.glide.c_2.e()
                val buffer: AutoCloseable = arg as CapturedImage
                if (requestCallback.aborted) {
                    buffer.close()
                    return
                }
                // The capture future's done state is checked, with a message saying
                // onImageCaptured must come before onFinalResult, and the request is marked
                // complete before the image goes out.
                io.sentry.config.a_2.m(
                    "onImageCaptured() must be called before onFinalResult()",
                    requestCallback.capture.future.isDone
                )
                requestCallback.markComplete()
                val handler = requestCallback.pictureRequest
                handler.callbackExecutor.execute(
                    SneakyTask(9, handler, buffer)
                )
            }
            // Branch 5 forwards a postview bitmap as a kind 10 task unless the request was
            // aborted, in which case the bitmap is dropped.
            5 -> {
                val self = target as CaptureCallbackRelay
                val requestCallback = self.request
                com.bumptech.glide.c_2.e()
                if (requestCallback.aborted) {
                    return
                }
                val handler = requestCallback.pictureRequest
                val thumb = arg as Bitmap
                handler.callbackExecutor.execute(
                    SneakyTask(10, handler, thumb)
                )
            }
            // Branch 6 forwards a capture error as a kind 8 task, using the same abort check and
            // completion marking as branch 4.
            6 -> {
                val self = target as CaptureCallbackRelay
                val requestCallback = self.request
                com.bumptech.glide.c_2.e()
                if (requestCallback.aborted) {
                    return
                }
                io.sentry.config.a_2.m(
                    "onImageCaptured() must be called before onFinalResult()",
                    requestCallback.capture.future.isDone
                )
                requestCallback.markComplete()
                val error = arg as CaptureError
                com.bumptech.glide.c_2.e()
                val handler = requestCallback.pictureRequest
                handler.callbackExecutor.execute(
                    SneakyTask(8, handler, error)
                )
            }
            // Branch 7 removes the callback from the queue's incomplete requests.
            7 -> {
                val self = target as CaptureRequestQueue
                self.incompleteRequests.remove(arg as PictureRequestCallback)
            }
            // Branch 8 requires the in-memory callback; if it is null, an IllegalStateException is
            // thrown instead of delivering the error.
            8 -> {
                val self = target as PictureRequest
                val callback = self.inMemoryCallback ?: throw IllegalStateException(
                    "One and only one callback is allowed."
                )
                callback.onError(arg as CaptureError)
            }
            // Branch 9 throws NullPointerException if either the callback or the image is null,
            // before onCaptureSuccess is called.
            9 -> {
                val callback = (target as PictureRequest).inMemoryCallback
                Objects.requireNonNull(callback)
                val image = arg as CapturedImage
                Objects.requireNonNull(image)
                callback.onCaptureSuccess(image)
            }
            // Branch 10 is optional delivery: with no in-memory callback, the bitmap is ignored.
            10 -> {
                val self = target as PictureRequest
                val onImageCapturedCallback: App_OnImageCapturedCallback? = self.inMemoryCallback
                if (onImageCapturedCallback != null) onImageCapturedCallback.onPostviewBitmapAvailable(arg as Bitmap)
            }
            // Branch 11 blocks until the surface's termination future completes, so it must not
            // run on a thread that future needs.
            11 -> {
                val self = target as DeferrableSurface
                val stacktrace = arg as String?
                try {
                    self.terminationFuture.get()
                    // On normal termination the used count is decremented and logged with the
                    // total: used 3 and total 5 is logged as 2 and 5.
                    self.printGlobalDebugCounts(
                        DeferrableSurface.usedCount.decrementAndGet(),
                        DeferrableSurface.totalCount.get(),
                        "Surface terminated"
                    )
                } catch (error: Exception) {
                    // Failure, cancellation or interruption all arrive here; the stack trace
                    // recorded when the task was made is logged, then an exception is thrown.
                    CameraLog.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + self + "\nStack Trace:\n" + stacktrace
                    )
                    // closed and useCount are read under the surface's lock so the message shows a
                    // consistent pair.
                    synchronized(self.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                self,
                                self.closed,
                                self.useCount
                            ),
                            error
                        )
                    }
                }
            }
            // Branch 12 passes the observer in arg to the signal's i.
            12 -> {
                val self = (target as io.sentry.internal.debugmeta.c_2).c as androidx.lifecycle.F_2
                self.i(arg as ObserverAdapter)
            }
            // Branch 13 checks active when the task runs, so data posted before the adapter was
            // deactivated is dropped.
            13 -> {
                val canceledEvent = target as ObserverAdapter
                if (canceledEvent.active.get()) {
                    val data = arg as ObservedResult
                    val buffer = data.value
                    canceledEvent.observer.onNewData(buffer)
                }
            }
            // Branch 14 completes the completer with null first, then cancels the future, allowing
            // interruption.
            14 -> {
                (target as Completer).set(null)
                (arg as CompleterFuture).cancel(
                    true
                )
            }
            // Branch 15 blocks on the provider future, then binds the camera with the stored
            // resolution and the option's id.
            15 -> {
                val self = target as VideoCamera
                val cameraSource = self.cameraProviderFuture.get() as CameraProviderHandle
                val size = self.videoResolution
                val onFrameAvailableWidth = (arg as CameraOption).id
                self.bindCamera(
                    self.owner,
                    cameraSource,
                    size,
                    onFrameAvailableWidth
                )
            }
            // Branch 16 queues a pending snapshot on the GL processor.
            16 -> {
                val self = target as GlSurfaceProcessor
                self.pendingSnapshots.add(arg as PendingSnapshot)
            }
            // Branch 17 gets the output's surface on the GL executor with a close listener tagged
            // 0, registers it with the renderer, and keeps the output-to-surface mapping so the
            // close path can find it.
            17 -> {
                val self = target as GlSurfaceProcessor
                val surfaceHolder = self.glExecutor
                val surfaceHolder_surfaceChangesCallback = arg as OutputSurface
                val surfaceReadyCallback = surfaceHolder_surfaceChangesCallback.getSurface(
                    surfaceHolder,
                    OutputCloseListener(
                        self,
                        surfaceHolder_surfaceChangesCallback,
                        0
                    )
                )
                self.renderer.registerOutputSurface(surfaceReadyCallback)
                self.outputSurfaces[surfaceHolder_surfaceChangesCallback] = surfaceReadyCallback
            }
            // Branch 18 counts the new input first, then asserts the renderer is initialised and
            // that this is its GL thread; either check throws otherwise.
            18 -> {
                val self = target as GlSurfaceProcessor
                self.inputSurfaceCount++
                val renderer = self.renderer
                GlChecks.checkInitialized(true, renderer.initialized as AtomicBoolean)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val texture = SurfaceTexture(renderer.textureId)
                val request = arg as RequestedSurface
                val resolution = request.resolution
                // The buffer size follows the request's resolution (for example 1280x720), so
                // producer frames match the texture.
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val cancelTask = IndexedTask(6, self, request)
                val executor = self.glExecutor
                // The cancel listener is registered before the surface is provided, so a
                // cancellation that races with provide is still seen on the GL executor.
                request.addCancelListener(executor, cancelTask)
                request.provide(surface, executor, InputReleaseListener(self, request, texture, surface))
                // The frame listener is attached last, on the GL handler, once the surface has
                // been handed out.
                texture.setOnFrameAvailableListener(self, self.glHandler)
            }
            // Branch 19 wraps the output in an event and gives it to the consumer currently held
            // in the AtomicReference.
            19 -> {
                val self = target as OutputSurface
                val listener = (arg as AtomicReference<*>).get() as ValueConsumer<SurfaceOutputEvent>
                listener.accept(SurfaceOutputEvent(self))
            }
            // Branch 20 picks the primary or the secondary texture id from the request, and
            // provides the surface with a dual-input release listener.
            20 -> {
                val self = target as DualSurfaceProcessor
                self.inputSurfaceCount++
                val request = arg as RequestedSurface
                val renderer = self.renderer
                GlChecks.checkInitialized(true, renderer.initialized as AtomicBoolean)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val primary = request.isPrimary
                val texture = SurfaceTexture(if (primary) renderer.primaryTextureId else renderer.secondaryTextureId)
                val resolution = request.resolution
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                request.provide(surface, self.glExecutor, DualInputReleaseListener(self, texture, surface))
                // Only the secondary texture gets the frame-available listener; the primary
                // texture is just stored.
                if (primary) {
                    self.primaryTexture = texture
                } else {
                    self.secondaryTexture = texture
                    texture.setOnFrameAvailableListener(self, self.glHandler)
                }
            }
            // Branch 21 mirrors branch 17 for the dual-input processor, with its close listener
            // tagged 1.
            21 -> {
                val onPreviewFrameAvailableListener_GLSurfaceView3DFilterListener =
                    target as DualSurfaceProcessor
                val surfaceHolder =
                    onPreviewFrameAvailableListener_GLSurfaceView3DFilterListener.glExecutor
                val surfaceHolder_surfaceChangesCallback = arg as OutputSurface
                val surfaceReadyCallback = surfaceHolder_surfaceChangesCallback.getSurface(
                    surfaceHolder,
                    OutputCloseListener(
                        onPreviewFrameAvailableListener_GLSurfaceView3DFilterListener,
                        surfaceHolder_surfaceChangesCallback,
                        1
                    )
                )
                onPreviewFrameAvailableListener_GLSurfaceView3DFilterListener.renderer.registerOutputSurface(
                    surfaceReadyCallback
                )
                onPreviewFrameAvailableListener_GLSurfaceView3DFilterListener.outputSurfaces[surfaceHolder_surfaceChangesCallback] =
                    surfaceReadyCallback
            }
            // Branch 22 passes the surface request to m.d on the preview view taken from the
            // holder.
            22 -> {
                val surfaceListener = (target as ValueHolder).value as PreviewView
                val surface = arg as RequestedSurface
                surfaceListener.m.d(surface)
            }
            // Branch 23 clears the current request and release future only when arg is the same
            // instance, so a late release for an older request leaves a newer one alone.
            23 -> {
                val self = target as TextureViewPreview
                val current = self.currentRequest
                if (current != null && current === arg as RequestedSurface?) {
                    self.currentRequest = null
                    self.releaseFuture = null
                }
                // The release listener is called and then cleared, whether or not the request
                // matched, so it fires at most once.
                val listener = self.releaseListener
                if (listener != null) {
                    listener.onSurfaceReleased()
                    self.releaseListener = null
                }
            }
            // Branches 24 to 28 and the last branch each forward the pair to a single method on
            // the target or a static helper.
            24 -> {
                a05.b(target as pu1, arg as x35)
            }
            25 -> {
                val image = target as a12
                val subscriber = arg as e12
                image.a(subscriber)
            }
            26 -> {
                val flowable = target as d14
                val downstream = arg as a14
                flowable.a(downstream)
            }
            27 -> {
                (target as e9).c(arg as MediaCodec)
            }
            28 -> {
                gx4.a(target as gx4, arg as Throwable)
            }
            else -> {
                (target as i12).b(arg as qh4)
            }
        }
    }
}
