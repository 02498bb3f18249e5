/*
 * Reacts to broadcasts for the connection screen, with the constructor's kind choosing how. Kind 0
 * reads a battery status from the intent; when it differs from the last one stored on
 * ConnectionUi, it sends the charging flag and level to the peer and updates the connection state.
 * Any other kind watches for power disconnection and, on a wired link, sends a bye packet and
 * reconnects.
 */
package app.connection2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.landenia.camo.connection.ui.ConnectionUi
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import timber.log.Timber
import app.battery.batteryStatusOf

internal class ConnectionBroadcastReceiver(
    private val ui: ConnectionUi,
    private val kind: Int,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        with(ui) {
            when (kind) {
                0 -> {
                    // Kind 0 requires a non-null intent, since the !! throws on null.
                    val batteryStatus = batteryStatusOf(intent!!)

                    // Statuses that are equal to the stored one are skipped, so repeated identical
                    // broadcasts send nothing.
                    if (batteryStatus != lastBatteryStatus) {
                        lastBatteryStatus = batteryStatus

                        batteryStatus.let { status ->
                            val change = status.isCharging
                            viewModel.sendDeviceInfoIfConnected(
                                ProtocolDeviceInfo(
                                    isBatteryCharging = change,
                                    batteryLevel = status.batteryPct
                                )
                            )

                            // The charging flag is written into the current state object in place,
                            // and connectionState must hold a value here or the !! throws.
                            viewModel.connectionState.value!!.isCharging = change

                            var newState =
                                if (viewModel.connectionState.value is ConnectedState) {
                                    (viewModel.connectionState.value!! as ConnectedState).copy()
                                } else {
                                    viewModel.connectionState.value!!
                                }

                            Timber.d("OnBatteryChanged: state.value changed")
                            // The state is re-posted only when disconnected, and then newState is
                            // the current object itself, so observers see the in-place charging
                            // change.
                            if (viewModel.connectionState.value is DisconnectedState) {
                                viewModel.connectionState.postValue(newState)
                            }

                        }
                    }
                }

                else -> {
                    when (intent?.action) {
                        Intent.ACTION_POWER_DISCONNECTED -> {
                            Timber.d("Action Power Disconnected. $viewModel. ${viewModel.connectionType}")
                            // Wi-Fi connections ignore a power disconnection.
                            if (viewModel.connectionType == InterfaceType.WIRED) {
                                viewModel.sendByePacket()
                                reconnect()
                            }
                        }
                    }
                }
            }
        }
    }
}
