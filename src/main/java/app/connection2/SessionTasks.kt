package app.connection2

import com.belrorix.camerakit.lenses.LensesComponent
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import io.sentry.Breadcrumb
import io.sentry.Sentry
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

// The session members PacketHandler, the heartbeat coroutines and the disconnect coroutines call
// on the view model.

/** Ends the studio session on this side: its jobs stop, the streams close, the handshake resets. */
fun CamoConnectionViewModel.disconnectAll() {
    Timber.d("Disconnecting the studio session")
    statusJob?.cancel()
    heartbeatJob?.cancel()
    connectionJob?.cancel()
    helloJob?.cancel()
    sendHelloJob?.cancel()
    lensesJob?.cancel()
    audioJob?.cancel()
    lastStatusCode = null
    isSynced = false
    closeSocket()
}

/** Says Bye while the streams are still open; nothing goes out when no studio is connected. */
suspend fun CamoConnectionViewModel.trySendBye() {
    if (connectionState.value !is ConnectedState) return
    sendByePacketAndResetSequence()
}

/** Watches the studio's heartbeats until the session ends (HeartbeatMonitorCoroutine). */
suspend fun CamoConnectionViewModel.watchConnection() = coroutineScope {
    HeartbeatMonitorCoroutine(this, this@watchConnection)
}

/** Sends the heartbeats in place of the ones sendHello started, so only one loop runs. */
suspend fun CamoConnectionViewModel.runHeartbeat() = coroutineScope {
    statusJob?.cancel()
    sendHeartbeats(this)
}

/** A studio that says Ready gets the first Hello. */
suspend fun CamoConnectionViewModel.sendHelloAfterReady() = sendHello()

/** The microphone part of the device info. */
fun CamoConnectionViewModel.sendMicrophoneInfo(info: ProtocolDeviceInfo) = sendDeviceInfo(info)

/**
 * Reports the whole device (cameras, microphones, battery, name, preferred camera) as it is now,
 * then the lens modes.
 */
fun CamoConnectionViewModel.syncDeviceState() {
    val state = connectionState.value
    val info = deviceInfoProvider.getDeviceInfo(
        state is ConnectedState && !state.isVideoSleeping,
        microphonePermissionChecker.isGranted(),
    )
    sendDeviceInfo(info)
    refreshLenses()
}

/** The background modes the lenses allow, "off" first. */
fun CamoConnectionViewModel.getAvailableModes(lenses: List<LensesComponent.Lens>): List<String> = lensModes(lenses)

/**
 * The session's clean-frame job, started with each pair of streams. The camera chain answers a
 * clean-frame Request itself (CamoCameraController reads the frame back, CameraUi hands it to
 * sendCleanFrame), so this job only lasts as long as the streams.
 */
suspend fun CamoConnectionViewModel.sendCleanFrames(): Nothing = awaitCancellation()

/** Leaves the session's state in the error reports' trail. */
fun CamoConnectionViewModel.updateSession(state: ConnectionState?) {
    Sentry.addBreadcrumb(Breadcrumb.info("Studio session: $state"))
}
