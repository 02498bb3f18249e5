package app.connection2

import app.camo.CamoSettings

data class ConnectedState(
    val clientName: String,
    val isVideoPaused: Boolean,
    val isVideoSleeping: Boolean,
    val isAudioSleeping: Boolean,
    val camoSettings: CamoSettings,
    val restartStream: Boolean
) : ConnectionState() {
    /**
     * Logs under the short name Connected and lists every field, settings included.
     */
    override fun toString(): String {
        return "Connected(clientName=$clientName, isVideoPaused=$isVideoPaused, isVideoSleeping=$isVideoSleeping, isAudioSleeping=$isAudioSleeping, camoSettings=$camoSettings, restartStream=$restartStream)"
    }
}
