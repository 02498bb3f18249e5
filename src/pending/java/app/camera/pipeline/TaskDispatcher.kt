/*
 * Packs many unrelated callbacks into one object: each instance holds an integer kind and two
 * captured values. Every interface method casts those values to the types it expects before
 * forwarding them or acting on them. Methods with several cases switch on kind, while the others
 * ignore kind and assume one fixed pairing. A wrong kind/value pairing therefore shows up only as
 * a ClassCastException when the callback fires. The camera paths build frame-rate capture
 * requests, switch the renderer's input format, supply preview surfaces and start asynchronous
 * initialisation that resolves a Completer.
 */
package app.camera.pipeline

import android.content.Context
import android.os.SystemClock
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.dalmenix.sdk.domain.CombinedLensDescriptor
import com.dalmenix.sdk.domain.LensDescriptor
import com.belrorix.camerakit.LocationProcessor
import com.belrorix.camerakit.internal.a12
import com.belrorix.camerakit.internal.b82
import com.belrorix.camerakit.internal.cn3
import com.belrorix.camerakit.internal.cu0
import com.belrorix.camerakit.internal.d3_2
import com.belrorix.camerakit.internal.de2
import com.belrorix.camerakit.internal.e30
import com.belrorix.camerakit.internal.eg2
import com.belrorix.camerakit.internal.eo5
import com.belrorix.camerakit.internal.f3_2
import com.belrorix.camerakit.internal.fm3
import com.belrorix.camerakit.internal.fy5
import com.belrorix.camerakit.internal.g91
import com.belrorix.camerakit.internal.gh4
import com.belrorix.camerakit.internal.ha4
import com.belrorix.camerakit.internal.hc3
import com.belrorix.camerakit.internal.hh4
import com.belrorix.camerakit.internal.hl2
import com.belrorix.camerakit.internal.jd
import com.belrorix.camerakit.internal.kh4
import com.belrorix.camerakit.internal.kn5
import com.belrorix.camerakit.internal.ku1
import com.belrorix.camerakit.internal.kx0
import com.belrorix.camerakit.internal.lh4
import com.belrorix.camerakit.internal.lq0
import com.belrorix.camerakit.internal.ml2
import com.belrorix.camerakit.internal.mv5
import com.belrorix.camerakit.internal.n94
import com.belrorix.camerakit.internal.oj0
import com.belrorix.camerakit.internal.p44
import com.belrorix.camerakit.internal.pe1
import com.belrorix.camerakit.internal.qs5
import com.belrorix.camerakit.internal.rd2
import com.belrorix.camerakit.internal.s64
import com.belrorix.camerakit.internal.se1
import com.belrorix.camerakit.internal.sv5
import com.belrorix.camerakit.internal.t30
import com.belrorix.camerakit.internal.t3_2
import com.belrorix.camerakit.internal.td2
import com.belrorix.camerakit.internal.u3_2
import com.belrorix.camerakit.internal.u52
import com.belrorix.camerakit.internal.v3_2
import com.belrorix.camerakit.internal.w62
import com.belrorix.camerakit.internal.x92
import com.belrorix.camerakit.internal.xf3
import com.belrorix.camerakit.internal.xs5
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber
import app.camera.collect.Lists
import app.camera.core.CaptureConfig
import app.camera.core.CaptureNode
import app.camera.core.Event
import app.camera.core.EventListener
import app.camera.effect.CaptureRequest
import app.camera.effect.EffectRenderer
import app.camera.futures.AsyncFunction
import app.camera.futures.CallbackRunnable
import app.camera.futures.FailedFuture
import app.camera.futures.FutureChain
import app.camera.futures.Futures
import app.camera.gl.GlChecks
import app.camera.gl.InputFormat
import app.camera.lifecycle.CameraProviderImpl
import app.camera.lifecycle.InitCallback
import app.camera.lifecycle.InitFunction
import app.camera.log.Logger
import app.camera.preview.SurfaceCallback
import app.camera.preview.SurfaceTextureProvider
import app.camera.processing.ProcessingGraph
import app.camera.render.GlRenderer
import app.camera.threads.CameraExecutors
import app.camera.view.TextureViewPreview
import app.concurrent.Completer
import app.concurrent.Resolver
import app.concurrent.future.PendingResult

/**
 * Shared callback object; [kind] selects which of the callbacks runs
 * with the two captured values [first] and [second].
 */
class TaskDispatcher(
  @JvmField
  val kind: Int,
  @JvmField
  val first: Any?,
  @JvmField
  val second: Any?
): Resolver, EventListener, SurfaceRequestHandler, CaptureSpecListener, AsyncFunction, xf3, t30, s64, de2, x92,
        CombinedLensDescriptor.LensConfigurator, cn3 {

  /**
   * Kind 5 stores an EffectRenderer as first and its RendererConfig as second, the order in which
   * attachCompleter's case 5 reads them back.
   */
  constructor(renderer: EffectRenderer, config: RendererConfig) : this(5, renderer, config) {
    val map = Collections.EMPTY_MAP
  }

  /**
   * Kind 7 is the same pairing with a GlRenderer, read back by attachCompleter's case 7.
   */
  constructor(renderer: GlRenderer, config: RendererConfig) : this(7, renderer, config) {
    val map = Collections.EMPTY_MAP
  }

  /**
   * Parameters arrive as (second, first, kind) and are reordered for the primary constructor; the
   * Boolean only makes this overload's signature distinct.
   */
  constructor(second: Any?, first: Any?, kind: Int, swapped: Boolean) : this(kind, first, second)

  /**
   * Ignores kind and forwards both captured values plus the input, cast to w62, to g91.a.
   */
  override fun a_4(value: Any?): Any? {
    return g91.a(first as g91, second as AtomicBoolean, value as w62)
  }

  /**
   * Builds a one-element list holding a single CaptureRequest from the first CaptureConfig in
   * second; an empty list throws IndexOutOfBoundsException at configs[0].
   */
  override fun apply(input: Any?): PendingResult {
    val compat = first as CaptureNode
    val configs = second as ArrayList<*>

    val config = configs[0] as CaptureConfig
    // The defaults 100 and 0 stand whenever retrieve throws IllegalArgumentException. For example,
    // a config with only a minimum of 15 yields max 100, min 15.
    var maxValue: Any? = 100
    try {
      maxValue = config.options.retrieve(CaptureConfig.maxFrameRateOption)
    } catch (e: IllegalArgumentException) {
    }
    // The cast runs after the lookup, so a non-Int option value fails here with ClassCastException
    // rather than being caught above.
    val maxFrameRate = maxValue as Int
    var minValue: Any? = 0
    try {
      minValue = config.options.retrieve(CaptureConfig.minFrameRateOption)
    } catch (e: IllegalArgumentException) {
    }
    val minFrameRate = minValue as Int

    // The active output is reached through the node's TaggedHolder, whose value must be a
    // ProcessingGraph; null means the pipeline has no output yet.
    val snapImage: Holder? = ((compat.output as TaggedHolder)
      .value as ProcessingGraph)
      .activeOutput
    // Reports the not-ready case as a failed future instead of throwing, so callers see it through
    // the result.
    if (snapImage == null) {
      return FailedFuture(
        Exception("Failed to take picture: pipeline is not ready."),
        1
      )
    }

    // The holder's first element supplies the EffectRenderer that the request targets, together
    // with the two frame rates.
    val imageCallback = Lists.of(
      CaptureRequest(
        maxFrameRate,
        minFrameRate,
        snapImage.first as EffectRenderer
      )
    )

    // The returned future is already complete; no work is deferred.
    return Futures.immediate(imageCallback)
  }

  /**
   * YUV is chosen only when both the requesting camera and the spec support it. For example, a
   * camera that supports YUV combined with spec.yuvSupported false leaves the format at DEFAULT.
   */
  override fun onCaptureSpec(spec: CaptureSpec) {
    val renderer = first as EffectRenderer
    var format = InputFormat.DEFAULT

    if ((second as SurfaceRequest).camera.supportsYuv()) {
      val yuvSupported = spec.yuvSupported
      if (yuvSupported) {
        format = InputFormat.YUV
      }
    }

    val core = renderer.core
    // These GlChecks calls on the core's initialized flag and GL thread come before any state is
    // changed.
    GlChecks.checkInitialized(true, core.initialized as AtomicBoolean)
    GlChecks.checkThread(core.glThread as Thread)

    // Reconfigures only when the format actually changes, so repeated specs with the same format
    // leave the output configuration untouched.
    if ((core.inputFormat as InputFormat) != format) {
      core.inputFormat = format
      core.reconfigure(core.outputConfig)
    }
  }

  /**
   * Forwards the two captured values and the builder to lq0.a.
   */
  override fun configureLens(builder: LensDescriptor.Builder) {
    lq0.a(first as u52, second as lq0, builder)
  }

  /**
   * The texture is sized to the request's resolution; the Size in first is only logged next to it
   * for comparison.
   */
  override fun onSurfaceRequested(request: SurfaceRequest) {
    val compat = first as Size

    val resolution = request.resolution
    Timber.b("getSurfaceProvider with resolution: $compat returned $resolution")

    val surfaceProvider = second as SurfaceTextureProvider

    // The texture is created lazily on the first request, and later requests reuse and resize the
    // same one.
    if (surfaceProvider.surfaceTexture == null) {
      surfaceProvider.createSurfaceTexture()
    }

    surfaceProvider.surfaceTexture!!.setDefaultBufferSize(resolution.width, resolution.height)
    // Each request wraps the texture in a new Surface.
    val provideSurface = Surface(surfaceProvider.surfaceTexture)

    // The provider's executor is passed along with the Surface, so the SurfaceCallback is tied to
    // that executor.
    request.provideSurface(provideSurface, surfaceProvider.executor, SurfaceCallback(surfaceProvider, 0))
  }

  /**
   * Starts work that later resolves the completer and returns a label string. Kinds 0, 2, 5, 7 and
   * 9 are matched explicitly; any other kind is treated as a TextureViewPreview with a Surface.
   */
  override fun attachCompleter(completer: Completer): Any? {
    when (kind) {
      0 -> {
        val runtime = first as CameraRuntime
        // Captured before execute, so the time handed to InitTask predates any queueing delay in
        // the executor.
        val startTimeMs = SystemClock.elapsedRealtime()
        val context = second as Context
        val executor = runtime.executor
        executor.execute(InitTask(runtime, context, executor, 1, completer, startTimeMs))
        return "CameraX initInternal"
      }

      2 -> {
        // Does no work itself: it only stores the completer in the shared reference for whoever
        // later resolves it.
        val request = first as SurfaceRequest
        (second as AtomicReference<Any?>).set(completer)
        return "SurfaceRequest-surface-recreation(${request.hashCode()})"
      }

      5 -> {
        val renderer = first as EffectRenderer
        val map = Collections.EMPTY_MAP
        val config = second as RendererConfig
        // The completer goes into RendererInitTask, which is handed to the renderer's own execute.
        renderer.execute(RendererInitTask(renderer, config, completer), com.belrorix.camerakit.support.widget.a_2(3))
        return "Init GlRenderer"
      }

      7 -> {
        val renderer = first as GlRenderer
        val map = Collections.EMPTY_MAP
        val config = second as RendererConfig
        renderer.execute(RendererInitTask(renderer, config, completer), com.belrorix.camerakit.support.widget.a_2(3))
        return "Init GlRenderer"
      }

      9 -> {
        val provider = second as CameraProviderImpl
        val runtime = first as CameraRuntime
        // The chain is assembled while holding the provider's lock.
        synchronized(provider.lock) {
          // Starts from NULL_FUTURE, so InitFunction runs as a transform of that future on the
          // direct executor.
          val chain = FutureChain.from(FailedFuture.NULL_FUTURE)
          val initFunction = InitFunction(runtime, 0)
          val transform = TaggedHolder(initFunction, 8)
          val executor = CameraExecutors.directExecutor()
          val initialized = Futures.transform(chain, transform, executor)
          // The listener, with InitCallback, runs on the direct executor once the transformed
          // future finishes.
          val callback = InitCallback(0, completer, runtime)
          val callbackExecutor = CameraExecutors.directExecutor()
          initialized.addListener(CallbackRunnable(0, initialized, callback), callbackExecutor)
        }
        return "ProcessCameraProvider-initializeCameraX"
      }

      else -> {
        // Passes the Surface in second to the preview's current surface request, completing
        // through the callback that wraps the completer.
        val preview = first as TextureViewPreview
        Logger.debug("TextureViewImpl", "Surface set on Preview.")
        val request = preview.surfaceRequest
        val executor = CameraExecutors.directExecutor()
        val callback = SurfaceCallback(completer, 3)
        val surface = second as Surface
        request.provideSurface(surface, executor, callback)
        return "provideSurface[request=${preview.surfaceRequest} surface=$surface]"
      }
    }
  }

  /**
   * Forwards both values and the argument to hl2.a.
   */
  override fun a(value: b82) {
    hl2.a(first as ml2, second as hc3, value)
  }

  /**
   * Kinds 12 and 13 are matched; any other kind expects an n94 and a String.
   */
  override fun a(value: e30) {
    when (kind) {
      12 -> {
        cu0.a(first as cu0, second as jd, value)
      }

      13 -> {
        d3_2.a(first as f3_2, second as View, value)
      }

      else -> {
        n94.a(first as n94, second as String, value)
      }
    }
  }

  /**
   * Forwards both values and the argument to oj0.a.
   */
  override fun a(value: fm3) {
    oj0.a(first as oj0, second as qs5, value)
  }

  @Throws(IOException::class)
  override fun a(value: p44) {
    // Kinds 14, 16, 18, 19 and 23 are matched; any other kind falls through to sv5 with first cast
    // to ViewGroup.
    when (kind) {
      14 -> {
        fy5.a(first as xs5, second as fy5, value)
      }

      16 -> {
        ha4.a(first as rd2, second, value)
      }

      18 -> {
        // The order is reversed here: the Context taken from second is passed as the first
        // argument.
        ku1.a(second as Context, first as td2, value)
      }

      19 -> {
        kx0.a(first as LocationProcessor.Input, second as eg2, value)
      }

      23 -> {
        pe1.a(first as se1, second as TextureView, value)
      }

      else -> {
        sv5.a(first as ViewGroup, second as sv5, value)
      }
    }
  }

  /**
   * Kinds 25 to 27 and the default all call t3_2.a with first as u3_2 and differ only in the type
   * expected for second; kind 11 goes to a12.
   */
  override fun a(value: Any?) {
    when (kind) {
      11 -> {
        a12.a(first as hh4, second as kn5, value as lh4)
      }
      25 -> {
        t3_2.a(first as u3_2, second as eo5, value as v3_2)
      }
      26 -> {
        t3_2.a(first as u3_2, second as mv5, value as v3_2)
      }
      27 -> {
        t3_2.a(first as u3_2, second as gh4, value as v3_2)
      }
      else -> {
        t3_2.a(first as u3_2, second as kh4, value as v3_2)
      }
    }
  }

  /**
   * Forwards the object stored in first, not the event parameter, to the listener held in second.
   */
  override fun onEvent(event: Event) {
    when (kind) {
      1 -> {
        val pipelineEvent = first as PipelineEvent

        (second as EventListener).onEvent(pipelineEvent)
      }

      else -> {
        val debugEvent = first as io.sentry.internal.debugmeta.c_2

        (second as EventListener).onEvent(debugEvent)
      }
    }
  }
}
