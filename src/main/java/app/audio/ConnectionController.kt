/*
 * Registers observers for camera state and connection state, then pumps video and audio buffers
 * from two channels to the connection view model on IO coroutines tied to the lifecycle.
 * CameraComponentFactory builds the camera and audio controllers lazily on first use, which
 * ConnectionCallback triggers when it acts on a state. On disconnect, ConnectionCallback cancels
 * both jobs and calls startFrameLoops again.
 */
package app.audio

import app.ui2.AudioComponent
import app.connection2.CamoConnectionViewModel
import app.connection2.ConnectedState
import app.ui.binding.TextureViewBinding
import app.ui2.UiEvent
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.nio.ByteBuffer

class ConnectionController(
    @JvmField val lifecycleOwner: LifecycleOwner,
    @JvmField val connectionModel: CamoConnectionViewModel,
    @JvmField val binding: TextureViewBinding,
    @JvmField val model: CameraStateViewModel,
    @JvmField val listener: (UiEvent) -> Unit,
) : AudioComponent {

    @JvmField
    var videoJob: Job? = null

    @JvmField
    var audioJob: Job? = null

    @JvmField
    val context: Context = binding.textureView.context

    /**
     * Channels created with default arguments have no buffer, so each send waits until a loop
     * takes the frame.
     */
    @JvmField
    val videoChannel = Channel<ByteBuffer>()

    @JvmField
    val audioChannel = Channel<ByteBuffer>()

    @JvmField
    val cameraController: Lazy<*> = lazy(CameraComponentFactory(this, 0))

    @JvmField
    val audioController: Lazy<*> = lazy(CameraComponentFactory(this, 1))

    init {
        model.state.observe(lifecycleOwner, FunctionObserver(CameraStateHandler(1), 0))
        connectionModel.connectionState.observe(lifecycleOwner, FunctionObserver(ConnectionCallback(this, 0), 0))
        startFrameLoops()
    }

    // Forwards buffers from both channels to the connection while it is connected.
    fun startFrameLoops() {
        val scope = lifecycleOwner.lifecycleScope

        // Overwrites the job fields without cancelling the earlier jobs, so callers cancel them
        // first, as ConnectionCallback does. lifecycleScope cancels both loops when the lifecycle
        // is destroyed.
        videoJob = scope.launch(Dispatchers.IO) {
            for (frame in videoChannel) {
                if (connectionModel.connectionState.value is ConnectedState) {
                    connectionModel.sendVideoFrame(frame)
                }
            }
        }

        audioJob = scope.launch(Dispatchers.IO) {
            for (frame in audioChannel) {
                if (connectionModel.connectionState.value is ConnectedState) {
                    connectionModel.sendAudioPacket(frame)
                }
            }
        }
    }

    override fun getModel(): CameraStateViewModel = model
    override fun getView(): TextureViewBinding = binding
    override fun getController(): (UiEvent) -> Unit = listener
}
