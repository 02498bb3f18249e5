/*
 * Checks the view model every five seconds and, once lastFrame is more than ten seconds old,
 * reports a failed connection, disconnects everything and emits ConnectionClosedEvent. The loop
 * runs until the given scope is cancelled.
 */
package app.connection2

import com.landenia.camo.connection.network.requests.ConnectionType
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.requests.GeneralError
import com.landenia.camo.connection.network.requests.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

/**
 * If more than 10 seconds elapse since the last heartbeat then force to disconnected state.
 */
suspend fun HeartbeatMonitorCoroutine(scope: CoroutineScope, viewModel: CamoConnectionViewModel) {
    // delay is cancellable, so cancelling the scope ends the loop during the wait as well as at
    // this check.
    while (scope.isActive) {
        delay(5000)
        val lastFrame = viewModel.lastFrame
        // With lastFrame at 1000 ms, now = 11001 gives 11000 < 11001 and fires, but now = 11000
        // does not. Because checks come five seconds apart, detection lands 10 to 15 seconds after
        // the last frame.
        if (lastFrame + 10_000 < System.currentTimeMillis()) {
            Timber.w("Haven't received a heartbeat for 10 seconds! Disconnecting...")

            // Report the broken connection
            val connectionType = if (viewModel.connectionType === InterfaceType.WIFI) ConnectionType.CONNECTION_TYPE_WIRELESS else ConnectionType.CONNECTION_TYPE_WIRED
            viewModel.sendAppEvent(
                EventType.CONNECTION_ENDED,
                Data(
                    status = Status.FAILED,
                    connectionType = connectionType,
                    generalError = GeneralError.MISSING_HEARTBEATS
                )
            )

            viewModel.disconnectAll()
            viewModel.sendEvent(ConnectionClosedEvent)
        }
    }
}
