/*
 * Runs an endless loop that decides whether a screen curtain is shown, from the connection state,
 * the view model's isBusy and isOnline flags and the protocolScreenCurtain setting. The flag
 * initialDelaySkipped alternates the loop between a one-second tick, which counts connected
 * seconds in lastReceivedTimestamp, and an evaluation pass. Each decision updates the settings,
 * rebuilds the state through ConnectionStates.withSettings from currentSettings, sets the curtain,
 * visibility and animate fields and posts it with postValue.
 */
package app.connection2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

internal suspend fun CamoConnectionViewModel.runCurtainStateLoop(scope: CoroutineScope) {
    var initialDelaySkipped = false
    while (true) {
        if (initialDelaySkipped) {
            if (isBusy) {
                // Counts evaluation passes while the curtain is on; only the sixth pass after the
                // last curtain-off reposts the on state with turnOffCurtain cleared, because later
                // passes go past 6 and only the off branch zeroes the count.
                ++lastSentTimestamp
                if (lastSentTimestamp == 6L) {
                    val clearedSettings = currentSettings.copy(turnOffCurtain = false)
                    updateSettings(clearedSettings)
                    val refreshedState = if (connectionState.value is ConnectedState) {
                        ConnectionStates.withSettings(
                            connected = connectionState.value as ConnectedState,
                            newSettings = currentSettings
                        )
                    } else {
                        connectionState.value
                    }
                    if (refreshedState != null) {
                        refreshedState.isCurtainOn = true
                        refreshedState.isCurtainVisible = true
                        refreshedState.animate = true
                        connectionState.postValue(refreshedState)
                    }
                }
            }
        } else {
            // The scope is checked only at the start of a tick; a cancelled scope also ends the
            // loop when delay throws.
            if (!scope.isActive) return
            if (connectionState.value is ConnectedState) {
                ++lastReceivedTimestamp
                delay(1000)
                initialDelaySkipped = true
                continue
            }
        }

        // A disconnected, paused or sleeping state falls to the reset at the end, which zeroes the
        // seconds count, so the five-second wait starts over after resuming.
        if (connectionState.value is ConnectedState) {
            if (!(connectionState.value as ConnectedState).isVideoPaused &&
                !(connectionState.value as ConnectedState).isVideoSleeping
            ) {
                val isBackFacing = (connectionState.value as ConnectedState).camoSettings.isBackCamera ?: false
                val curtain = if (connectionState.value is ConnectedState) {
                    val s = (connectionState.value as ConnectedState).camoSettings
                    s.protocolScreenCurtain
                } else -1

                // While offline, leaves the posted state alone when the curtain is on and still
                // wanted, fewer than five seconds have passed, or setting 0 with the front camera
                // or setting 2 keeps it off; the next pass is then a tick.
                if ((lastReceivedTimestamp > 5L && isBusy && (curtain == 1 || (curtain == 0 && isBackFacing)) || lastReceivedTimestamp < 5L && !isBusy || !isBackFacing && curtain == 0 && !isBusy || curtain == 2 && !isBusy) && !isOnline) {
                    initialDelaySkipped = false
                    continue
                }

                // Turns the curtain on, only while offline, once more than five connected seconds
                // have passed with setting 1, or setting 0 and the back camera; for example, after
                // six ticks with setting 1, 6 > 5 and the on state is posted.
                if (lastReceivedTimestamp > 5L && (curtain == 1 || (curtain == 0 && isBackFacing))) {
                    if (!isOnline) {
                        isBusy = true
                        val curtainOnSettings = currentSettings.withScreenCurtain(true)
                        updateSettings(curtainOnSettings)
                        val curtainOnState = if (connectionState.value is ConnectedState) {
                            ConnectionStates.withSettings(
                                connected = connectionState.value as ConnectedState,
                                newSettings = currentSettings
                            )
                        } else {
                            connectionState.value
                        }
                        if (curtainOnState != null) {
                            curtainOnState.isCurtainOn = true
                            curtainOnState.animate = true
                            curtainOnState.isCurtainVisible = true
                            Timber.d("turning the curtain on!")
                            Timber.d("StateUpdate: handling postValue turning the curtain on.")
                            connectionState.postValue(curtainOnState)
                        }
                        initialDelaySkipped = false
                        continue
                    }
                }

                // Every other evaluation ends here, including each one while isOnline is true, so
                // an online device reposts a curtain-off state on every pass; zeroing
                // lastSentTimestamp re-arms the sixth-pass repost.
                isBusy = false
                val curtainOffSettings = currentSettings.withScreenCurtain(false)
                updateSettings(curtainOffSettings)
                val resetSettings = currentSettings.copy(turnOffCurtain = true)
                updateSettings(resetSettings)
                lastSentTimestamp = 0L
                val curtainOffState = if (connectionState.value is ConnectedState) {
                    ConnectionStates.withSettings(
                        connected = connectionState.value as ConnectedState,
                        newSettings = currentSettings
                    )
                } else {
                    connectionState.value
                }
                if (curtainOffState != null) {
                    val curtainOn = false
                    curtainOffState.isCurtainOn = curtainOn
                    curtainOffState.animate = true
                    curtainOffState.isCurtainVisible = curtainOn
                    Timber.d("StateUpdate:: handling postValue turning the curtain off")
                    Timber.d("turning the curtain off!")
                    connectionState.postValue(curtainOffState)
                }
                initialDelaySkipped = false
                continue
            }
        }
        lastReceivedTimestamp = 0L
        initialDelaySkipped = false
    }
}
