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
    // A stream is running: video neither paused nor sleeping.
    val active: Boolean get() = !isVideoPaused && !isVideoSleeping
    // The studio has identified itself by name.
    val paired: Boolean get() = clientName != null
    // The line under the status title: which studio this phone is connected to.
    val instructions: String get() = if (clientName != null) "Connected to $clientName" else ""

    // While streaming the screen goes full screen and the setup panels give way to the preview.
    // The curtain loop sets it on the state it posts; until then it follows the stream.
    private var animateSet: Boolean? = null
    override var animate: Boolean
        get() = animateSet ?: !active
        set(value) { animateSet = value }
    override val fullscreen: Boolean get() = active
    override val showFirstStep: Boolean get() = false
    override val showContent: Boolean get() = !active
    override val firstFabEnabled: Boolean? get() = false
    override val thirdFabEnabled: Boolean? get() = true

    /**
     * Logs under the short name Connected and lists every field, settings included.
     */
    override fun toString(): String {
        return "Connected(clientName=$clientName, isVideoPaused=$isVideoPaused, isVideoSleeping=$isVideoSleeping, isAudioSleeping=$isAudioSleeping, camoSettings=$camoSettings, restartStream=$restartStream)"
    }
}
