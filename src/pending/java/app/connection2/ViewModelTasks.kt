package app.connection2

import android.graphics.Bitmap
import app.camo.CamoSettings
import app.connection2.sendCleanFrame as sendCleanFrameNow
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import kotlinx.coroutines.CoroutineScope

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
