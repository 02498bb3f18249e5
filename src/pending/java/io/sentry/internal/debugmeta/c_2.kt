/*
 * Implements many unrelated callback, supplier and adapter interfaces in one class. The integer
 * kind passed to a constructor selects which role an instance plays. All role state lives in the
 * two untyped fields owner and data, which each method casts to the types its role's constructor
 * stored: a logger and class loader for debug-meta files, a wrapped image reader, a use-case
 * attach map, an SQLite event store, HTTP call objects and more. A method must be called only on
 * an instance built for its role, or its unchecked casts fail at runtime. Some methods create
 * further instances with another kind, such as 22 in execute, and pass them to other components.
 */
package io.sentry.internal.debugmeta

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.PointF
import android.opengl.Matrix
import android.os.BaseBundle
import android.text.Spannable
import android.text.SpannableString
import android.util.ArrayMap
import android.util.Pair
import android.util.Size
import android.view.Surface
import android.widget.EditText

import androidx.lifecycle.F_2
import androidx.lifecycle.W_2
import androidx.lifecycle.Y_2

import asn1.DerSequence
import asn1.DerSet
import asn1.Encodable
import asn1.EncodableVector
import asn1.ObjectIdentifier
import asn1.OctetString

import backendcontext.CreationContextFactory
import backendcontext.CreationSettings
import backendcontext.ValueSupplier

import callbacks.ResultCallback

import camera.CallbackBridge
import camera.CameraImage
import camera.CameraInitException
import camera.CameraLookupException
import camera.CaptureException
import camera.ListenerBridge
import camera.PairAction
import camera.RequestCancelledException
import camera.SettableImage
import camera.SingleAction
import camera.SurfaceResult
import camera.TripleAction
import camera.WrappedImageReader

import cameraimpl.AttachInfo
import cameraimpl.CaptureStage
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageReaderSource
import com.belrorix.camerakit.internal.ObservableSource
import cameraimpl.ObserverWrapper
import cameraimpl.SessionCollector
import cameraimpl.SessionSettings
import cameraimpl.StreamSettings
import cameraimpl.TagSet
import cameraimpl.UseCaseSettings
import cameraimpl.ValueObserver

import cameralog.CameraLog

import camerautil.ExecutorProvider
import camerautil.TargetNames

import capture.CaptureError
import capture.NodeConfig
import capture.NodeHolder
import capture.ProcessingRequest
import capture.RequestState
import capture.RequestSubmission

import captureresult.CaptureResultSnapshot

import com.bumptech.glide.e_2
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery

import completion.CompleterFuture
import completion.ResultCompleter

import consumers.ResultConsumer

import descriptors.PropertyDescriptor

import di.DependencyScope

import dualprocessing.DualGlProcessor

import emoji.EmojiCallback
import emoji.EmojiGlyph
import emoji.EmojiSpannable
import emoji.GlyphSpan

import emojiinput.EditableWrapperFactory
import emojiinput.EmojiWatcher

import eventreaders.MetadataCursorReader

import eventstore.EventStore
import eventstore.MetadataEntry
import eventstore.StoreFunction
import eventstore.StoredEvent

import gles.GlMatrices
import gles.QuadGeometry
import gles.QuadShape
import gles.TextureProgram

import http.CallErrors
import http.ExecutorCall
import http.HttpCall
import http.HttpResult
import http.RemoteCall
import http.ResponseAdapter
import http.ResponseCallback

import imageinfo.ResultImageInfo

import injection.ConstantSupplier
import injection.InstanceSupplier

import io.sentry.ILogger
import io.sentry.SentryLevel

import java.io.CharConversionException
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.util.Collections
import java.util.Hashtable
import java.util.Properties
import java.util.Vector
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

import observers.TrackedObserver

import processing.GlProcessor
import processing.OutConfig
import processing.OutputSurface

import responses.RawResponse

import sizes.SizeUtils

import support.CameraFactory

import synchronization.GuardedSection

import transport.EventContext

import transportlog.TransportLog

import upload.UploadTask

import viewmodels.ViewModelArgs

import x500.NameEntry

import x509.CertExtension

/**
 * Multi-purpose implementation whose behavior is selected by [kind].
 */
@Suppress("UNCHECKED_CAST")
class c_2 : IDebugMetaLoader, ResultCallback, Y_2, ObservableSource, ImageReaderSource, EmojiCallback,
    InstanceSupplier, GuardedSection, StoreFunction, ResponseAdapter, ResponseCallback {
    /**
     * Fixed at construction. onSuccess and onFailure switch on it, and any value they do not list
     * falls into their else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on the role, for example an ILogger for kind 0, a TextureProgram for 12, a
     * camera id String for 10, or a plain lock object for the camera map.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Some roles fill it lazily (createBackend, addAnnotation) or clear it after use
     * (wrapSurface), so a null value can mean "not built yet" or "already consumed".
     */
    @JvmField
    var data: Any? = null

    /**
     * General form that stores both role fields exactly as given.
     */
    constructor(kind: Int, owner: Any?, data: Any?) {
        this.kind = kind
        this.owner = owner
        this.data = data
    }

    /**
     * Both owner and data stay null; only kind is recorded.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * data starts as null, which createBackend and addAnnotation treat as "no map built yet".
     */
    constructor(o: Any?, kind: Int) {
        this.kind = kind
        data = null
        owner = o
    }

    /**
     * Same result as the three-argument form, with data given before owner.
     */
    constructor(data: Any?, owner: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.data = data
        this.owner = owner
    }

    /**
     * Kind 3 is the view-model factory role: b() later resolves through this scope, using the
     * model class held in the ViewModelArgs.
     */
    constructor(scope: DependencyScope, d: ViewModelArgs?) {
        kind = 3
        owner = scope
        data = d
    }

    /**
     * Kind 12 draws a full-rectangle textured quad through startMedia3. The geometry is built once
     * here and reused on every draw.
     */
    constructor(c1: TextureProgram?) {
        kind = 12
        owner = c1
        val shape = QuadShape.FULL_RECTANGLE
        val geometry = QuadGeometry()
        geometry.vertexBuffer = QuadGeometry.rectangleVertices
        geometry.texCoordBuffer = QuadGeometry.rectangleTexCoords
        // Each vertex has two floats, so each stride is 2 × 4 bytes = 8. The vertex count halves
        // the coordinate array, so 8 coordinates give 4 vertices.
        geometry.coordsPerVertex = 2
        geometry.vertexStride = 8
        geometry.vertexCount = QuadGeometry.rectangleCoords.size / 2
        geometry.texCoordStride = 8
        geometry.shape = shape
        data = geometry
    }

    /**
     * Kind 0 is the debug-meta loader. When this class reports a null class loader, the system
     * loader is used so that loadDebugMeta always has one to query.
     */
    constructor(c1: ILogger?) {
        kind = 0
        val classLoader = c_2::class.java.classLoader
        owner = c1
        data = classLoader ?: ClassLoader.getSystemClassLoader()
    }

    /**
     * Kind 9 pairs an F_2 with the HashMap that addObserver and removeObserver lock and change.
     * Every other kind gets a fresh lock object plus the insertion-ordered map that getCameras and
     * addCameras guard with owner.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                owner = F_2()
                data = HashMap<Any?, Any?>()
            }

            else -> {
                owner = Any()
                data = LinkedHashMap<Any?, Any?>()
                HashSet<Any?>()
            }
        }
    }

    /**
     * Kind 10 tracks use-case attach state in insertion order, keyed by use-case name. The string
     * kept in owner appears in the buildActiveUseCases log line.
     */
    constructor(c1: String?) {
        kind = 10
        data = LinkedHashMap<String, AttachInfo>()
        owner = c1
    }

    /**
     * Both branches keep the preference key in data. Kind 18 holds an editor for the
     * shared-preferences file; the other kinds hold the SharedPreferences itself, which readKeyset
     * reads.
     */
    constructor(context: Context, kind: Int, prefName: String?) {
        this.kind = kind
        when (kind) {
            18 -> {
                data = prefName
                owner = context.applicationContext.getSharedPreferences("camo_enc_wifi_data", 0).edit()
            }

            else -> {
                data = prefName
                owner = context.applicationContext.getSharedPreferences("camo_enc_wifi_data", 0)
            }
        }
    }

    /**
     * Kind 6 delegates every ImageReaderSource call to this reader and wraps the images it
     * acquires.
     */
    constructor(c1: WrappedImageReader?) {
        kind = 6
        owner = c1
    }

    /**
     * Kind 14 attaches an EmojiWatcher to the field and installs a process-wide editable factory.
     */
    constructor(c1: EditText) {
        kind = 14
        owner = c1
        val listener = EmojiWatcher(c1)
        data = listener
        c1.addTextChangedListener(listener)
        // Double-checked creation. The outer check skips the lock once the factory exists. The
        // inner check stops two racing threads from each publishing their own factory.
        if (EditableWrapperFactory.instance == null) {
            synchronized(EditableWrapperFactory.lock) {
                if (EditableWrapperFactory.instance == null) {
                    val factory = EditableWrapperFactory()
                    try {
                        // The class is looked up without being initialised. A failed lookup leaves
                        // watcherClass unset but still publishes the factory.
                        EditableWrapperFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EditableWrapperFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // The watcher class is optional; lookup failures are ignored.
                    }
                    EditableWrapperFactory.instance = factory
                }
            }
        }
        // Every EditText handled here shares the same factory instance.
        c1.setEditableFactory(EditableWrapperFactory.instance)
    }

    /**
     * Unknown observers are ignored. A removed wrapper is marked inactive while the map lock is
     * still held, and only then is PairAction 12 scheduled with it on the default executor.
     */
    override fun removeObserver(c1: ValueObserver) {
        synchronized(data as HashMap<*, *>) {
            val remove = (data as HashMap<ValueObserver, ObserverWrapper>)
                .remove(c1)
            if (remove != null) {
                remove.active.set(false)
                ExecutorProvider.defaultExecutor().execute(
                    PairAction(12, this, remove)
                )
            }
        }
    }

    /**
     * Registering an observer again replaces its wrapper. The previous wrapper, if any, is marked
     * inactive, and TripleAction 1 receives both the old wrapper (possibly null) and the new one.
     * The observer must also implement TrackedObserver, or the cast fails.
     */
    override fun addObserver(c1: Executor, surface: ValueObserver) {
        synchronized(data as HashMap<*, *>) {
            val observers = data as HashMap<ValueObserver, ObserverWrapper>
            val g = observers[surface]
            if (g != null) {
                g.active.set(false)
            }
            val a3 = ObserverWrapper(c1, surface as TrackedObserver)
            observers[surface] = a3
            ExecutorProvider.defaultExecutor()
                .execute(TripleAction(this, g, a3, 1))
        }
    }

    /**
     * Success handling depends on kind. Kind 1 completes its completer with null. Kind 2 reports a
     * SurfaceResult with code 0; onFailure uses code 1. Kind 5 ignores success. Kind 7 marks its
     * submission complete.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> io.sentry.config.a_2.m(
                null,
                (owner as ResultCompleter).complete(null)
            )

            2 -> {
                val surfaceResult = SurfaceResult(data as Surface, 0)
                (owner as ResultConsumer).accept(surfaceResult)
            }

            5 -> Unit

            7 -> (data as RequestSubmission).tracker.markComplete()

            // Kind 19 hands the produced OutputSurface to the GlProcessor behind the
            // CallbackBridge. The two actions passed to runSafely are PairAction 17 and
            // SingleAction 7 on the surface.
            19 -> {
                val t = result as OutputSurface
                val delegate = (data as CallbackBridge).target as GlProcessor
                // A released processor closes the output instead of handling it.
                if (delegate.released.get()) {
                    t.close()
                } else {
                    delegate.runSafely(
                        PairAction(17, delegate, t),
                        SingleAction(t, 7)
                    )
                }
            }

            else -> {
                // Same handling as kind 19, but the processor is the DualGlProcessor currently
                // held by a NodeHolder, and the action tag is 21.
                val t = result as OutputSurface
                val delegate = (data as NodeHolder).current as DualGlProcessor
                if (delegate.released.get()) {
                    t.close()
                } else {
                    delegate.runSafely(
                        PairAction(21, delegate, t),
                        SingleAction(t, 7)
                    )
                }
            }
        }
    }

    override fun onFailure(t: Throwable) {
        when (kind) {
            // A RequestCancelledException cancels the stored future with cancel(false). Any other
            // error completes the completer with null, just as success does.
            1 -> if (t is RequestCancelledException) {
                io.sentry.config.a_2.m(
                    null,
                    (data as CompleterFuture).cancel(false)
                )
            } else {
                io.sentry.config.a_2.m(
                    null,
                    (owner as ResultCompleter).complete(null)
                )
            }

            2 -> {
                // The message and the "was it a cancellation" flag go to a_2.m. The consumer then
                // receives result code 1 whichever way the check went.
                val cancelled = t is RequestCancelledException
                io.sentry.config.a_2.m(
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n" + t,
                    cancelled
                )
                val surfaceResult = SurfaceResult(data as Surface, 1)
                (owner as ResultConsumer).accept(surfaceResult)
            }

            // The holder is reset only when the failed request is still the current one. A late
            // failure from an older request therefore leaves a newer one in place. The tracker
            // instance has its data cleared as well.
            5 -> {
                com.bumptech.glide.c_2.e()
                val holder = data as NodeHolder
                val current = holder.current as ProcessingRequest?
                if ((owner as ProcessingRequest?) === current) {
                    CameraLog.notice(
                        "CaptureNode",
                        "request aborted, id=" + (holder.current as ProcessingRequest).requestId
                    )
                    val tracker = holder.tracker as c_2?
                    if (tracker != null) {
                        tracker.data = null
                    }
                    holder.current = null
                }
            }

            // Nothing is reported once the request state is aborted. Otherwise the error is tagged
            // with the first capture stage's id, and any non-CaptureException is wrapped in a
            // CaptureException first. Both paths then mark the submission complete.
            7 -> {
                val request = owner as c_2
                if (!(request.data as RequestState).aborted) {
                    val id = ((request.owner as ArrayList<*>)[0] as CaptureStage).getStageId()
                    val isCaptureException = t is CaptureException
                    val submission = data as RequestSubmission
                    if (isCaptureException) {
                        val node = submission.captureNode
                        val error = CaptureError(id, t as CaptureException)
                        com.bumptech.glide.c_2.e()
                        (node.config as NodeConfig).errorConsumer.accept(error)
                    } else {
                        val node = submission.captureNode
                        val exception = CaptureException("Failed to submit capture request", t)
                        val error = CaptureError(id, exception)
                        com.bumptech.glide.c_2.e()
                        (node.config as NodeConfig).errorConsumer.accept(error)
                    }
                    submission.tracker.markComplete()
                }
            }

            19 -> {
                val id = (owner as OutConfig).targets
                // A CancellationException for target value 2 is logged at debug level. Every other
                // failure is logged as a warning naming the target.
                if (id == 2 && t is CancellationException) {
                    CameraLog.debug(
                        "SurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    CameraLog.warn(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(id),
                        t
                    )
                }
            }

            else -> {
                // Same logging policy as kind 19, under the dual-processor node tag.
                val id = (owner as OutConfig).targets
                if (id == 2 && t is CancellationException) {
                    CameraLog.debug(
                        "DualSurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    CameraLog.warn(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(id),
                        t
                    )
                }
            }
        }
    }

    // Backend names are read once from the metadata of the discovery service.
    fun createBackend(backendName: String?): CctBackendFactory? {
        // The name-to-class map is built on the first call and cached in data. An empty map is
        // cached too, so a failed metadata lookup is not retried on later calls.
        if (data == null) {
            val context = owner as Context
            val applicationInfo: BaseBundle? =
                try {
                    val packageManager = context.packageManager
                    if (packageManager == null) {
                        TransportLog.log("BackendRegistry", "Context has no PackageManager.")
                        null
                    } else {
                        val serviceInfo =
                            packageManager.getServiceInfo(
                                ComponentName(
                                    context,
                                    TransportBackendDiscovery::class.java
                                ),
                                PackageManager.GET_META_DATA
                            )

                        if (serviceInfo != null) {
                            serviceInfo.metaData
                        } else {
                            TransportLog.log(
                                "BackendRegistry",
                                "TransportBackendDiscovery has no service info."
                            )
                            null
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    TransportLog.log("BackendRegistry", "Application info not found.")
                    null
                }
            data =
                if (applicationInfo == null) {
                    TransportLog.log(
                        "BackendRegistry",
                        "Could not retrieve metadata, returning empty list of transport backends."
                    )
                    Collections.emptyMap<String, String>()
                } else {
                    val map: MutableMap<String, String> = HashMap()
                    // Only String values under keys starting with "backend:" count. The value is
                    // split on commas, and each trimmed, non-blank entry maps to the key suffix.
                    // For example, "backend:x" = "A, ,B" maps A and B to x and drops the blank
                    // entry. A name listed under several keys keeps whichever key the bundle
                    // yields last.
                    for (key in applicationInfo.keySet()) {
                        val value = applicationInfo[key]
                        if (value is String && key.startsWith("backend:")) {
                            val backends =
                                value.split(",".toRegex(), limit = 0).toTypedArray()
                            for (backend in backends) {
                                val backendTrimmed = backend.trim { it <= ' ' }
                                if (backendTrimmed.isNotEmpty()) {
                                    map[backendTrimmed] =
                                        key.substring("backend:".length)
                                }
                            }
                        }
                    }
                    map
                }
        }
        // A name missing from the map returns null without logging.
        val className = (data as Map<String?, String?>)[backendName]
        if (className != null) {
            // Instantiation uses the declared no-argument constructor. Each reflective failure is
            // logged with the class name and turned into a null return.
            try {
                return Class.forName(className)
                    .asSubclass(CctBackendFactory::class.java)
                    .getDeclaredConstructor()
                    .newInstance()
            } catch (ex: ClassNotFoundException) {
                TransportLog.logWithCause(
                    "BackendRegistry",
                    "Class $className is not found.",
                    ex
                )
                return null
            } catch (ex: IllegalAccessException) {
                TransportLog.logWithCause(
                    "BackendRegistry",
                    "Could not instantiate $className.",
                    ex
                )
                return null
            } catch (ex: InstantiationException) {
                TransportLog.logWithCause(
                    "BackendRegistry",
                    "Could not instantiate $className.",
                    ex
                )
                return null
            } catch (ex: NoSuchMethodException) {
                TransportLog.logWithCause(
                    "BackendRegistry",
                    "Could not instantiate $className",
                    ex
                )
                return null
            } catch (ex: InvocationTargetException) {
                TransportLog.logWithCause(
                    "BackendRegistry",
                    "Could not instantiate $className",
                    ex
                )
                return null
            }
        }
        return null
    }

    /**
     * Builds a new CreationContextFactory on every call. The context comes from the constant
     * supplier, and the settings are read fresh from the ValueSupplier each time.
     */
    override fun get(): Any? {
        val context = (owner as ConstantSupplier).value as Context?
        val settings = (data as ValueSupplier).get()
        return CreationContextFactory(
            context,
            settings as CreationSettings?
        )
    }

    override fun setOnImageAvailableListener(inputChannel: ImageAvailableListener, listener: Executor) {
        // The reader receives a ListenerBridge tagged 3 that holds this wrapper and the caller's
        // listener, together with the caller's executor.
        val bridge = ListenerBridge(3, this, inputChannel)
        (owner as WrappedImageReader).setOnImageAvailableListener(bridge, listener)
    }

    override fun close() {
        (owner as WrappedImageReader).close()
    }

    fun startMedia3(
        sessionId: Int,
        currentSettings: FloatArray,
        imageRotationDegrees: Float,
        easing: PointF,
        studioResolution: Size,
        sourceMediaSize: Size,
        isCameraFacingFront: Boolean
    ) {
        // The quad is drawn with a model matrix that zooms by imageRotationDegrees (its reciprocal
        // is inverseZoom), optionally mirrors, and shifts by easing. For a normalized 1080×1920
        // size, aspect is 0.5625 and inverseAspect is about 1.778.
        val normalizedSize = Size(
            SizeUtils.normalizedWidth(studioResolution),
            SizeUtils.normalizedHeight(studioResolution)
        )
        // The shared identity matrix is cloned because scaleM and translateM modify their array in
        // place.
        val transform = GlMatrices.identity.clone()
        val aspect = normalizedSize.width.toFloat() / normalizedSize.height
        val inverseAspect = normalizedSize.height.toFloat() / normalizedSize.width
        val inverseZoom = 1.0f / imageRotationDegrees
        // With the sizes above and a zoom of 2, inverseZoom is 0.5. offsetScale is then (0.25 + 1)
        // × ((1 − 3.16) / 2) ≈ −1.35, which divides easing to give offsetX and offsetY.
        val offsetScale = ((1.0f - inverseZoom) / 2.0f + 1.0f) * ((1.0f - inverseAspect / aspect) / 2.0f)
        val offsetX = easing.x / offsetScale
        val offsetY = easing.y / offsetScale
        // Mirrors the horizontal axis when requested.
        val direction = if (isCameraFacingFront) -1.0f else 1.0f
        // The frame is scaled and shifted differently when the source and the studio
        // resolution differ in orientation.
        if (SizeUtils.isLandscape(sourceMediaSize) && studioResolution.height > studioResolution.width) {
            Matrix.scaleM(transform, 0, direction * aspect / inverseAspect * imageRotationDegrees, imageRotationDegrees, 1.0f)
            Matrix.translateM(
                transform,
                0,
                (1.0f - inverseAspect / (imageRotationDegrees * aspect)) * -direction * offsetX,
                -((1.0f - inverseZoom / 2.0f + 1.0f) * easing.y),
                0.0f
            )
        } else if (sourceMediaSize.height > sourceMediaSize.width && SizeUtils.isLandscape(studioResolution)) {
            Matrix.scaleM(transform, 0, direction * imageRotationDegrees, aspect / inverseAspect * imageRotationDegrees, 1.0f)
            Matrix.translateM(
                transform,
                0,
                (1.0f - inverseZoom / 2.0f + 1.0f) * easing.x * -direction,
                -(1.0f - inverseAspect / (imageRotationDegrees * aspect)) * offsetY,
                0.0f
            )
        } else {
            // Same orientation: uniform zoom, with the shift being the negated easing, and x also
            // multiplied by direction.
            Matrix.scaleM(transform, 0, direction * imageRotationDegrees, imageRotationDegrees, 1.0f)
            Matrix.translateM(transform, 0, -direction * easing.x, -easing.y, 0.0f)
        }
        val program = owner as TextureProgram?
        val geometry = data as QuadGeometry
        // Requires the kind 12 constructor to have received a non-null program; otherwise !!
        // throws.
        program!!.draw(
            transform,
            geometry.vertexBuffer,
            geometry.vertexCount,
            geometry.coordsPerVertex,
            geometry.vertexStride,
            currentSettings,
            geometry.texCoordBuffer,
            sessionId,
            geometry.texCoordStride
        )
    }

    /**
     * These accessors forward straight to the wrapped reader. The two acquire methods also pass
     * their image through wrapSurface.
     */
    override fun getHeight(): Int =
        (owner as WrappedImageReader).height

    override fun getWidth(): Int =
        (owner as WrappedImageReader).width

    override fun getImageFormat(): Int =
        (owner as WrappedImageReader).getImageFormat()

    override fun getSurface(): Surface? =
        (owner as WrappedImageReader).getSurface()

    override fun getMaxImages(): Int =
        (owner as WrappedImageReader).getMaxImages()

    override fun acquireLatestImage(): CameraImage? =
        wrapSurface((owner as WrappedImageReader).acquireLatestImage())

    override fun acquireNextImage(): CameraImage? =
        wrapSurface((owner as WrappedImageReader).acquireNextImage())

    override fun clearOnImageAvailableListener() {
        (owner as WrappedImageReader).clearOnImageAvailableListener()
    }

    /**
     * In the ResponseAdapter role, owner holds the response Type and data holds the optional
     * callback executor that adapt uses.
     */
    override fun responseType(): Type =
        owner as Type

    /**
     * Turns a reader image into a SettableImage, using the image's own size and timestamp.
     */
    fun wrapSurface(
        imageInfo: CameraImage?,
    ): SettableImage? {
        // A null image returns early, before data is cleared, so the pending request still tags
        // the next real image.
        if (imageInfo == null) {
            return null
        }
        val tags: TagSet
        // With a pending ProcessingRequest, the tags map its tagKey to the first tag value only: a
        // key K with values [v1, v2] gives {K: v1}. Without one, the tags are empty.
        if (data as ProcessingRequest? == null) {
            tags = TagSet.empty
        } else {
            val request = data as ProcessingRequest
            val first = Pair(request.tagKey, request.tagValues.get(0))
            val map = ArrayMap<String, Any?>()
            map[first.first as String] = first.second
            tags = TagSet(map)
        }
        // The request is consumed here, so images acquired later carry empty tags until data is
        // set again.
        data = null
        return SettableImage(
            imageInfo,
            Size(
                imageInfo.width,
                imageInfo.height
            ),
            ResultImageInfo(
                CaptureResultSnapshot(
                    null,
                    tags,
                    imageInfo.getImageInfo().timestamp
                )
            )
        )
    }

    /**
     * Every resource with this name visible to the class loader is loaded into its own Properties.
     * Several jars can each contribute one.
     */
    override fun loadDebugMeta(): List<Properties>? {
        val context = owner as ILogger
        val allProperties: MutableList<Properties> = ArrayList()
        val debugMetaPropertiesPath = "sentry-debug-meta.properties"
        try {
            val resources = (data as ClassLoader).getResources(debugMetaPropertiesPath)
            while (resources.hasMoreElements()) {
                val url = resources.nextElement()
                try {
                    val inputStream = url.openStream()
                    inputStream.use {
                        val debugMetaProperties = Properties().apply {
                            load(it)
                        }
                        allProperties.add(debugMetaProperties)
                        context.log(
                            SentryLevel.INFO,
                            "Debug Meta Data Properties loaded from %s",
                            url
                        )
                    }
                } catch (e: RuntimeException) {
                    context.log(
                        SentryLevel.ERROR,
                        e,
                        "%s file is malformed.",
                        url
                    )
                }
            }
        } catch (e: IOException) {
            context.log(
                SentryLevel.ERROR,
                e,
                "Failed to load %s",
                debugMetaPropertiesPath
            )
        }
        // Returns null rather than an empty list when no file loaded.
        if (allProperties.isEmpty()) {
            context.log(
                SentryLevel.INFO,
                "No %s file was found.",
                debugMetaPropertiesPath
            )
            return null
        }
        return allProperties
    }

    /**
     * Re-posts the response onto the stored call's callback executor as TripleAction 8, together
     * with the original callback. onCallFailed does the same with tag 9.
     */
    override fun onResponse(c1: RemoteCall?, t: HttpResult?) {
        (data as ExecutorCall).callbackExecutor.execute(TripleAction(this, owner as ResponseCallback, t, 8))
    }

    override fun onCallFailed(t: RemoteCall?, throwable: Throwable) {
        (data as ExecutorCall).callbackExecutor.execute(
            TripleAction(this, owner as ResponseCallback, throwable, 9)
        )
    }

    /**
     * A null executor returns the call unchanged. Otherwise callbacks go through an ExecutorCall
     * bound to that executor.
     */
    override fun adapt(executor: HttpCall?): Any? {
        val callbackExecutor = data as Executor?
        if (callbackExecutor == null) {
            return executor
        }
        return ExecutorCall(callbackExecutor, executor)
    }

    /**
     * The requested modelClass is not consulted. The type resolved is the one stored in the
     * ViewModelArgs.
     */
    override fun <T : W_2> b(modelClass: Class<T>): T {
        val modelType = (data as ViewModelArgs).modelClass as kotlin.jvm.internal.e_2
        return (owner as DependencyScope).resolve(null, null, modelType) as T
    }

    /**
     * Reads the preference named by data and decodes it through e_2.q. A missing value raises
     * FileNotFoundException. Decoding errors, and ClassCastException from getString, become
     * CharConversionException.
     */
    @Throws(CharConversionException::class, FileNotFoundException::class)
    fun readKeyset(): ByteArray? {
        val keysetName = data as String?
        return try {
            val encodedKeyset =
                (owner as SharedPreferences).getString(keysetName, null)
                    ?: throw FileNotFoundException(
                        "can't read keyset; the pref value " + keysetName + " does not exist"
                    )
            e_2.q(encodedKeyset)
        } catch (e: ClassCastException) {
            throw CharConversionException(
                "can't read keyset; the pref value "
                        + keysetName + " is not a valid hex string"
            )
        } catch (e: IllegalArgumentException) {
            throw CharConversionException(
                "can't read keyset; the pref value "
                        + keysetName + " is not a valid hex string"
            )
        }
    }

    /**
     * Returns the spannable that handleEmoji built, or null if no emoji produced a span.
     */
    override fun getResult(): Any? {
        return owner as EmojiSpannable?
    }

    override fun handleEmoji(
        text: CharSequence,
        start: Int,
        end: Int,
        lineHeight: EmojiGlyph,
    ): Boolean {
        // When bit 4 of the glyph's cacheFlags is set, the method returns true without adding a
        // span or creating the spannable.
        if ((lineHeight.cacheFlags and 4) > 0) {
            return true
        }
        // The spannable is created on the first emoji. Text that is not already Spannable is
        // copied into a SpannableString; every later call adds its span to the same object.
        if (owner as EmojiSpannable? == null) {
            owner = EmojiSpannable(
                if (text is Spannable) text
                else SpannableString(text)
            )
        }
        // Each span covers start to end of the text being processed.
        val span = GlyphSpan(lineHeight)
        (owner as EmojiSpannable)
            .setSpan(
                span,
                start,
                end,
                33
            )

        return true
    }

    /**
     * Runs the kind 22 instance's apply inside a store transaction. Its owner is the store and its
     * data is this task's EventContext.
     */
    override fun execute(): Iterable<*>? {
        val store = (owner as UploadTask).eventStore as EventStore
        return store.runInTransaction(
            c_2(
                22,
                store,
                data as EventContext?
            )
        ) as Iterable<*>?
    }

    // Loads the events stored for the context, then attaches their stored metadata.
    override fun apply(o: Any?): Any? {
        // Returns the events of the context, at most loadBatchSize of them. Events that have
        // metadata rows are rebuilt with that metadata.
        val database = o as SQLiteDatabase
        val store = owner as EventStore
        val events = ArrayList<StoredEvent>()
        val context = data as EventContext?
        val contextId = EventStore.findContextId(database, context)
        // Without a stored context id, no events are queried. The metadata query still runs, and
        // its filter becomes "event_id IN ()".
        if (contextId != null) {
            EventStore.tryWithCursor(
                database.query(
                    "events",
                    arrayOf(
                        "_id",
                        "transport_name",
                        "timestamp_ms",
                        "uptime_ms",
                        "payload_encoding",
                        "payload",
                        "code",
                        "inline"
                    ),
                    "context_id = ?",
                    arrayOf(contextId.toString()),
                    null,
                    null,
                    null,
                    store.config.loadBatchSize.toString()
                ),
                CallbackBridge(store, events, context, 21)
            )
        }
        val metadata = HashMap<Long, Set<MetadataEntry>>()
        // Event ids 5, 7 and 9 build the filter "event_id IN (5,7,9)", with no comma after the
        // last id.
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            builder.append(events[i].id)
            if (i < events.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        EventStore.tryWithCursor(
            database.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                builder.toString(),
                null,
                null,
                null,
                null
            ),
            MetadataCursorReader(metadata)
        )
        // ListIterator.set replaces each event in place, so list order is kept. Events without
        // metadata stay as loaded.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val stored = iterator.next()
            if (!metadata.containsKey(stored.id)) {
                continue
            }
            val eventBuilder = stored.event.toBuilder()
            val id = stored.id
            for (entry in metadata[id]!!) {
                eventBuilder.addMetadata(entry.key, entry.value)
            }
            val rebuilt = eventBuilder.build()
            iterator.set(StoredEvent(id, stored.transportContext, rebuilt))
        }
        return events
    }

    /**
     * Replaces the settings of an attached use case while keeping its attached and active flags.
     * Names that are not in the map are ignored rather than added.
     */
    fun updateUseCase(
        urlString: String?,
        cacheKey: SessionSettings?,
        kurl: UseCaseSettings?,
        recordingEncodingType: StreamSettings?,
        descriptors: List<*>?,
    ) {
        // Do nothing if UseCase is not attached.
        if (!(data as LinkedHashMap<String?, AttachInfo>).containsKey(urlString)) {
            return
        }
        val useCaseAttachInfo = AttachInfo(
            cacheKey,
            kurl,
            recordingEncodingType,
            descriptors
        )
        // Copy over the previous state.
        val prevUseCaseAttachInfo = (data as LinkedHashMap<String?, AttachInfo>)[urlString]!!
        useCaseAttachInfo.attached = prevUseCaseAttachInfo.attached
        useCaseAttachInfo.active = prevUseCaseAttachInfo.active
        (data as LinkedHashMap<String?, AttachInfo>)[urlString] = useCaseAttachInfo
    }

    /**
     * Collects session settings of attached entries in insertion order and logs their names with
     * the camera id.
     */
    fun buildActiveUseCases(): SessionCollector {
        val collectionInfo = SessionCollector()
        val successfulUseCases: MutableList<String> = ArrayList()
        for ((key, value) in data as LinkedHashMap<String, AttachInfo>) {
            val attachInfo = value
            // Only the attached flag decides inclusion; the active flag is not checked.
            if (attachInfo.attached) {
                collectionInfo.add(attachInfo.sessionSettings)
                successfulUseCases.add(key)
            }
        }
        CameraLog.debug("UseCaseAttachState", "All use case: $successfulUseCases for camera: ${owner as String?}")
        return collectionInfo
    }

    /**
     * Returns a read-only view over a new list, so later map changes do not show through.
     */
    fun getActiveUseCaseNames(): Collection<UseCaseSettings> {
        val result: MutableList<UseCaseSettings> = ArrayList()
        for (attachInfo in (data as LinkedHashMap<String, AttachInfo>).values) {
            if (attachInfo.attached) {
                result.add(attachInfo.useCaseSettings)
            }
        }
        return Collections.unmodifiableCollection(result)
    }

    fun getActiveUseCases(): Collection<SessionSettings> {
        val result: MutableList<SessionSettings> = ArrayList()
        for (attachInfo in (data as LinkedHashMap<String, AttachInfo>).values) {
            if (attachInfo.attached) {
                result.add(attachInfo.sessionSettings)
            }
        }
        return Collections.unmodifiableCollection(result)
    }

    /**
     * An unknown name reports false instead of failing on the lookup.
     */
    fun isUseCaseActive(urlString: String?): Boolean {
        if (!(data as LinkedHashMap<String?, AttachInfo>).containsKey(urlString)) {
            return false
        }
        return (data as LinkedHashMap<String?, AttachInfo>)[urlString]!!.attached
    }

    /**
     * Copies the values under the owner lock, so callers iterate a snapshot.
     */
    fun getCameras(): LinkedHashSet<Any?> {
        synchronized(owner!!) {
            return LinkedHashSet<Any?>((data as LinkedHashMap<String, Any?>).values)
        }
    }

    /**
     * Camera ids are copied into a set before iterating. A lookup failure stops the loop and is
     * rethrown as CameraInitException; cameras added before it stay in the map. A repeated id
     * replaces the stored camera.
     */
    @Throws(CameraInitException::class)
    fun addCameras(cameraStore: CameraFactory) {
        synchronized(owner!!) {
            try {
                for (cameraId in LinkedHashSet<String>(cameraStore.cameraIds)) {
                    CameraLog.debug("CameraRepository", "Added camera: $cameraId")
                    (data as LinkedHashMap<String, Any?>)[cameraId] = cameraStore.getCamera(
                        cameraId
                    )
                }
            } catch (e: CameraLookupException) {
                throw CameraInitException(e)
            }
        }
    }

    /**
     * A parse failure is routed to onCallFailed. A failure thrown by onResponse is only printed,
     * so a call that already got onResponse never also gets onCallFailed. CallErrors.throwIfFatal
     * sees every caught throwable first.
     */
    fun processResult(exceptionMechanism: RawResponse?) {
        val call = data as HttpCall?
        val result: HttpResult?
        try {
            result = call!!.parseResponse(exceptionMechanism)
        } catch (throwable: Throwable) {
            CallErrors.throwIfFatal(throwable)
            reportFailure(throwable)
            return
        }
        try {
            (owner as ResponseCallback).onResponse(call, result)
        } catch (throwable: Throwable) {
            CallErrors.throwIfFatal(throwable)
            throwable.printStackTrace()
        }
    }

    /**
     * Errors thrown by the failure callback itself are printed, not propagated, after throwIfFatal
     * has seen them.
     */
    fun reportFailure(throwable: Throwable) {
        try {
            (owner as ResponseCallback).onCallFailed(data as HttpCall?, throwable)
        } catch (throwable2: Throwable) {
            CallErrors.throwIfFatal(throwable2)
            throwable2.printStackTrace()
        }
    }

    /**
     * Encodes the value as DER and stores it under its OID. The duplicate check runs before the
     * OID is appended to the ordered Vector in data, so a rejected id leaves both collections
     * unchanged.
     */
    fun addExtension(
        id: ObjectIdentifier,
        critical: Boolean,
        petCurve: Encodable,
    ) {
        val certList = petCurve.toPrimitive()
            .getEncoded("DER")
        val extensions = owner as Hashtable<ObjectIdentifier, CertExtension>
        if (extensions.containsKey(id)) {
            throw IllegalArgumentException("extension $id already added")
        }
        (data as Vector<ObjectIdentifier>)
            .addElement(id)
        val octets = OctetString(certList)
        val extension = CertExtension()
        extension.oid = id
        extension.critical = critical
        extension.value = octets
        extensions[id] = extension
    }

    /**
     * Each call appends a new entry. Its value is a one-element unsorted set holding a sequence of
     * the OID and the value that d_2.G built from it.
     */
    fun addNameEntry(
        id: ObjectIdentifier,
        extValue: String?
    ) {
        val value = com.bumptech.glide.d_2.G(id, extValue)
        val entries = data as Vector<Any?>
        val entry = NameEntry()
        val vector = EncodableVector()
        vector.add(id)
        vector.add(value)
        val sequence = DerSequence(vector, 0)
        val set = DerSet(false)
        val elements = Vector<Any?>()
        set.elements = elements
        set.isSorted = false
        elements.addElement(sequence)
        set.cachedLength = -1
        entry.values = set
        entries.addElement(entry)
    }

    /**
     * The map is created on the first annotation. A later annotation of the same type replaces the
     * earlier one.
     */
    fun addAnnotation(str: Annotation) {
        if (data == null) {
            data = HashMap<Class<out Annotation>, Annotation>()
        }
        val annotations = data as HashMap<Class<out Annotation>, Annotation>
        annotations[str.annotationClass.java] = str
    }

    /**
     * The descriptor gets a read-only copy, so annotations added later do not change descriptors
     * already built. With none added, it gets an empty map.
     */
    fun buildDescriptor(): PropertyDescriptor {
        val properties: Map<Class<out Annotation>, Annotation> =
            if (data == null) Collections.emptyMap()
            else
                Collections
                    .unmodifiableMap(HashMap(data as HashMap<Class<out Annotation>, Annotation>))
        return PropertyDescriptor(owner as String?, properties)
    }
}
