package app.connection2

import android.graphics.Bitmap
import app.camo.CamoSettings
import app.connection2.sendCleanFrame as sendCleanFrameNow
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import okio.buffer
import okio.sink
import okio.source
import java.io.InputStream
import java.io.OutputStream

// The view model launches its packet and storage work through these blocks, each of which runs
// the function of the same job on the view model.

// Persists the settings the view model now holds.
internal class SendSettingsPacketTask(
    private val viewModel: CamoConnectionViewModel,
    private val settings: CamoSettings,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.setCachedCamoSettings.saveSettings(settings)
    }
}

internal class SendSyncSettingsTask(
    private val settings: ProtocolSettings,
    private val viewModel: CamoConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendSettingsPacket(settings)
    }
}

internal class SendDeviceInfoPacketTask(
    private val deviceInfo: ProtocolDeviceInfo,
    private val viewModel: CamoConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendDeviceInfoPacket(deviceInfo)
    }
}

internal class SendStringPacketTask(
    private val viewModel: CamoConnectionViewModel,
    private val content: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendStringPacket(content)
    }
}

internal class SendClearFrameCoroutine(
    private val viewModel: CamoConnectionViewModel,
    private val frame: Bitmap,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendCleanFrameNow(frame)
    }
}

internal class ByePacketTask(
    private val viewModel: CamoConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendByePacketAndResetSequence()
    }
}

// Starts the studio session on the opened medium: the streams go to the studio connection, the
// heartbeat monitor watches the studio, Hello (then heartbeats) goes out once the screen shows
// connected, and the packet reader runs until the session ends.
internal class AccessoryTask(
    private val viewModel: CamoConnectionViewModel,
    private val input: InputStream,
    private val output: OutputStream,
    private val interfaceType: InterfaceType,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d("Starting the studio session over $interfaceType (${viewModel.transport})")
        viewModel.startStreams(input, output, viewModel.transport)
        viewModel.frameCounter = System.currentTimeMillis()
        viewModel.connectionJob?.cancel()
        viewModel.connectionJob = viewModel.launch(Dispatchers.IO) { viewModel.watchConnection() }
        scope.launch(Dispatchers.IO) {
            while (viewModel.connectionState.value !is ConnectedState) delay(50)
            try {
                viewModel.sendHello()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Timber.e(e, "Hello failed")
                throw e
            }
        }
        viewModel.readIncomingPackets()
    }
}

// The Wi-Fi medium's local port; its work joins with the Wi-Fi connection.
internal class LocalPortTask(
    private val viewModel: CamoConnectionViewModel,
    private val port: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}

// The high-bitrate limit is already stored when this runs; the camera reads it on its next start.
internal class MarkHighBitrateTask(
    private val viewModel: CamoConnectionViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The stream restarts so the encoder comes up again under the stored limit.
        val state = viewModel.connectionState.value
        if (state is ConnectedState) {
            viewModel.connectionState.postValue(ConnectionStates.fromSettings(viewModel.currentSettings, true))
        }
    }
}
