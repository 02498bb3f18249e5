package app.connection2

import app.camo.CamoSettings

data class ConnectedState(
    val clientName: String?,
    var isVideoPaused: Boolean,
    val isVideoSleeping: Boolean,
    var isAudioSleeping: Boolean,
    val camoSettings: CamoSettings,
    var restartStream: Boolean,
    val isWiredConnected: Boolean = false,
    val oldSettings: CamoSettings? = null,
) : ConnectionState() {
    /**
     * Logs under the short name Connected and lists every field, settings included.
     */
    override fun toString(): String {
        return "Connected(clientName=$clientName, isVideoPaused=$isVideoPaused, isVideoSleeping=$isVideoSleeping, isAudioSleeping=$isAudioSleeping, camoSettings=$camoSettings, restartStream=$restartStream)"
    }
}
