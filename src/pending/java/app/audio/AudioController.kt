/*
 * Wires an audio component to a lifecycle owner and exposes the model, view binding and dispatcher
 * it was given. During construction it takes its context from the view root and starts a
 * one-thread scheduled executor that is shut down on destroy. It also sets up lazy holders for the
 * player and the state collector. Camera and connection LiveData updates are forwarded to the
 * dispatcher, then AudioSessionTask and AudioStreamTask are each passed to w_2.j with the owner's
 * lifecycle scope and C_2.b.
 */
package app.audio

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.camera.CameraStreamer
import app.ui2.AudioComponent
import app.connection2.CamoConnectionViewModel
import app.threading.NamedThreadFactory
import app.ui.binding.TextureViewBinding
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import T4.C_2
import T4.L_2
import T4.h0_2
import T4.w_2
import V4.b_2
import com.bumptech.glide.c_2

class AudioController(val lifecycleOwner: LifecycleOwner, val connectionModel: CamoConnectionViewModel, private val view: TextureViewBinding, private val model: CameraStateViewModel, private val controller: UiEventDispatcher) : AudioComponent {
    val lazyState: Lazy<CameraStateCollector>
    val context: Context
    val imagePool: b_2
    val imageCache: b_2
    val lazyPlayer: Lazy<CameraStreamer>
    var sessionJob: h0_2?

    val player: CameraStreamer
        get() = this.lazyPlayer.value

    override fun getModel(): CameraStateViewModel {
        return this.model
    }

    override fun getView(): TextureViewBinding {
        return this.view
    }

    override fun getController(): UiEventDispatcher {
        return this.controller
    }

    init {
        this.sessionJob = null
        this.context = this.view.getRoot().getContext()
        this.imagePool = c_2.a()
        this.imageCache = c_2.a()
        val integer = AtomicInteger()
        val service = Executors.newScheduledThreadPool(1, NamedThreadFactory("AudioContext", integer))
        // Wraps the audio executor; the wrapper is not kept
        L_2(service)
        // shutdown() on destroy stops new submissions to the executor but does not interrupt work
        // already running on it.
        this.lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                service.shutdown()
            }
        })
        // Created on first player read; decoded audio frames go to the dispatcher's
        // onAudioFrame.
        this.lazyPlayer = lazy {
            CameraStreamer(getController().onAudioFrame)
        }
        // Like the player, the collector is built on first read and receives this controller and
        // 0.
        this.lazyState = lazy {
            CameraStateCollector(this, 0)
        }
        // Both observers are bound to lifecycleOwner, so LiveData delivers updates only while it
        // is at least started and drops the observers on destroy.
        this.model.cameraState.observe(this.lifecycleOwner) { state -> getController().onCameraState(state) }
        this.connectionModel.connectionState.observe(this.lifecycleOwner) { state -> getController().onConnectionState(state) }
        val dispatcher = C_2.b
        w_2.j(this.lifecycleOwner.lifecycleScope, dispatcher, AudioSessionTask(this, null), 2)
        w_2.j(this.lifecycleOwner.lifecycleScope, dispatcher, AudioStreamTask(this, null), 2)
    }
}
