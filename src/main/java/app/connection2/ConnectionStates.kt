/*
 * Builds connection states from CamoSettings. fromSettings maps present settings to a
 * ConnectedState and null to DisconnectedState, and withSettings replaces only the settings of an
 * existing ConnectedState.
 */
package app.connection2

import app.camo.CamoSettings

object ConnectionStates {
    /**
     * Video sleeping always starts false; audio counts as sleeping only when isAudioEnabled is
     * exactly false, so a null value means not sleeping.
     */
    fun fromSettings(settings: CamoSettings?, restartStream: Boolean): ConnectionState {
        return if (settings != null) {
            ConnectedState(
                    settings.studioName,
                    settings.isVideoPaused,
                    isVideoSleeping = false,
                    isAudioSleeping = settings.isAudioEnabled == false,
                    settings,
                    restartStream
            )
        } else {
            DisconnectedState
        }
    }

    fun withSettings(connected: ConnectedState, newSettings: CamoSettings): ConnectedState {
        return connected.copy(camoSettings = newSettings)
    }
}
