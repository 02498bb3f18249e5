/*
 * Dispatches callbacks for a Camo connection: each PacketHandler is a function object whose kind
 * picks either one of three lens-list handlers or the packet handler. The lens handlers turn a
 * lens list into a ProtocolDeviceInfo and send it through the session. The packet handler first
 * gates packets on the negotiation fields lastStatusCode and isSynced, then routes each PacketType
 * to a branch. Those branches read and replace session.currentSettings, post ConnectedState values
 * to session.connectionState, send replies, and cancel and relaunch the session's coroutine jobs.
 * All state lives on the shared CamoConnectionViewModel, so the branch order and the gating decide
 * what each later packet sees.
 */
package app.connection2

import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import com.landenia.camo.protocol.entity.HelloPacket
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolMicrophoneInfo
import com.landenia.camo.protocol.entity.SelectProtocolVersionPacket
import com.landenia.camo.protocol.entity.WakePacket
import com.belrorix.camerakit.lenses.LensesComponent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import packet.Packet
import packet.PacketHeader
import packet.PacketType
import protocol.RequestType
import app.modes.LensModes.lensModes
import app.settings.ExposureSetting as CameraExposure
import app.settings.WhiteBalanceSetting as CameraWhiteBalance
import app.wire.PacketSequence
import kotlinx.serialization.json.JsonObject
import timber.log.Timber
import util.DebugLog

/**
 * The kind value fixes the behaviour: 0, 1 and 2 expect a List of LensesComponent.Lens as the
 * parameter, and any other value expects a Packet. A parameter of the wrong type fails at the
 * cast.
 */
class PacketHandler(
    @JvmField val session: CamoConnectionViewModel,
    @JvmField val kind: Int,
) : (Any?) -> Unit {
    /**
     * Every branch either returns early or ends after its work. No branch returns a value, so
     * callers get Unit whichever path runs.
     */
    override fun invoke(param: Any?) {
        when (kind) {
            // Sends every given lens as a custom mode section and derives the background modes
            // from the same list. Kind 2 does the same work with a different log message.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val extra = param as List<LensesComponent.Lens>
                Timber.d("invalidating the lenses to only additional lenses because uds lens groups are not null but getting NONE result")
                val lenses = lensModes(extra)
                val modes = session.getAvailableModes(extra)
                session.sendDeviceInfo(ProtocolDeviceInfo(customModeSections = lenses, supportedBackgroundModes = modes))
                return
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val udsLenses = param as List<LensesComponent.Lens>
                Timber.d("invalidating the lenses to the uds lenses only")
                // Lens names are lowercased with the default locale before comparing, so "The
                // Starry Night" is removed as well. A lens whose name is null compares unequal and
                // is kept.
                val filtered = udsLenses.filter { it.name?.lowercase(Locale.getDefault()) != "the starry night" }.toMutableList()
                val lenses = lensModes(filtered)
                // Background modes come from the unfiltered list, so the removed lens still counts
                // here even though it is missing from the custom mode sections.
                val modes = session.getAvailableModes(udsLenses)
                session.sendDeviceInfo(ProtocolDeviceInfo(customModeSections = lenses, supportedBackgroundModes = modes))
                return
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val extra = param as List<LensesComponent.Lens>
                Timber.d("invalidating the lenses to the additional lenses only")
                val lenses = lensModes(extra)
                val modes = session.getAvailableModes(extra)
                session.sendDeviceInfo(ProtocolDeviceInfo(customModeSections = lenses, supportedBackgroundModes = modes))
                return
            }

            else -> {
                // Before protocol negotiation ends (lastStatusCode null, isSynced false), any
                // packet other than SelectProtocolVersion or Ready sets lastStatusCode to 10. A
                // later SelectProtocolVersion then fails its own null check and reaches
                // disconnectAll.
                val packet = param as Packet
                if (session.lastStatusCode == null && !session.isSynced) {
                    val type = packet.header.type
                    if (type != PacketType.SelectProtocolVersion && type != PacketType.Ready) {
                        session.lastStatusCode = 10
                    }
                }
                // Without a selected protocol version only the handshake packets are accepted
                if (session.isSynced) {
                    val type = packet.header.type
                    // Once isSynced is set, every other type returns here. LegacyHandshake and
                    // LegacyHandshakeAck then fall through to the empty else branch, and
                    // SelectProtocolVersion reaches disconnectAll.
                    if (type != PacketType.LegacyHandshake && type != PacketType.LegacyHandshakeAck && type != PacketType.SelectProtocolVersion) {
                        return
                    }
                }
                when (packet.header.type) {
                    PacketType.Settings -> {
                        session.processSyncSettings(packet)
                    }

                    PacketType.Wake -> {
                        Timber.e("Received WakePaket")
                        // The whole backing array of the body is decoded as UTF-8 JSON. Unknown
                        // keys are ignored, so extra fields sent by the client do not cause a
                        // failure.
                        val text = String(packet.body!!.array(), Charsets.UTF_8)
                        session.wakePacket = Json { ignoreUnknownKeys = true }.decodeFromString<WakePacket>(text)
                        val oldOverlayImage = session.currentSettings.filter
                        val cameraManager = session.deviceInfoProvider.cameraManager
                        // The camera comes from the packet's video settings and falls back to the
                        // current camera id. The filter value is saved beforehand so the later
                        // asset check can compare it with the new one.
                        var cameraId = session.wakePacket!!.settings.videoSettings?.cameraUniqueID ?: session.currentSettings.cameraId
                        // Only the text after the first dash is kept, e.g. "abc-2" becomes "2".
                        // The result is the id passed to getCameraCharacteristics.
                        if (cameraId.contains("-")) {
                            cameraId = cameraId.substring(cameraId.indexOf("-") + 1)
                        }
                        // LENS_FACING value 1 is CameraCharacteristics.LENS_FACING_BACK. A missing
                        // value counts as not back-facing.
                        val lensFacing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)
                        val isBackFacingCamera = lensFacing != null && lensFacing == 1
                        val clientName = session.wakePacket!!.clientInfo.name
                        // Stored as hasLicense: true whenever the client info carries any
                        // licenseInfo object.
                        val hasSettingsUpdate = session.wakePacket!!.clientInfo.licenseInfo != null
                        val settings = session.wakePacket!!.settings
                        val mainLensesGroupIds = session.mainLensesGroupIds
                        val packetTypes = session.wakePacket!!.packetTypesSupported
                        val current = session.currentSettings
                        val isVideoPaused = current.isVideoPaused
                        val isAudioMuted = current.isAudioEnabled == false

                        // Build the stream settings requested by the client
                        val postProcessing = settings.postProcessingSettings
                        val hue = postProcessing?.hue
                        val brightness = postProcessing?.brightness
                        val contrast = postProcessing?.contrast
                        val gamma = postProcessing?.gamma
                        val saturation = postProcessing?.saturation
                        val sharpness = postProcessing?.sharpness
                        // Keeps only the low 8 bits of each entry, so -1 becomes 255 and 0x1A
                        // stays 26.
                        val supportedPacketTypes = packetTypes.map { it and 0xFF }
                        val lensGroupIds = ArrayList<String>()
                        lensGroupIds.addAll(mainLensesGroupIds)
                        val appSettings = settings.appSettings
                        // lensGroupIds starts with the main group ids and then appends the
                        // additional Snap lens groups, keeping their order and any duplicates.
                        appSettings?.additionalSnapLensGroups?.let { lensGroupIds.addAll(it.toMutableList()) }
                        val videoSettings = settings.videoSettings
                        // Video settings, their resolution and camera id, and the hardware
                        // settings must all be present. The resolution list gives width then
                        // height, e.g. [1920, 1080].
                        val size = Size(videoSettings?.resolution!![0], videoSettings.resolution[1])
                        val cameraUniqueId = videoSettings.cameraUniqueID!!
                        val hardwareSettings = settings.hardwareSettings!!
                        val isTorchOn = hardwareSettings.torchEnabled ?: false
                        // The watermark stays enabled unless disableWatermark is explicitly true,
                        // so a missing value or missing post-processing settings leaves it on.
                        val isPostProcessingOn = postProcessing?.disableWatermark != true
                        val isMirrored = videoSettings.mirrorVideo ?: false
                        val transform = postProcessing?.transform
                        val rotation = transform?.rotation ?: 0.0f
                        val zoom = transform?.scale ?: 1.0f
                        val center = transform?.panOrigin
                        // The pan origin is used only when it is present, the scale differs from
                        // exactly 1.0, and it has at least two entries. Otherwise it is (0, 0).
                        // Example: scale 2.0 with [0.3, 0.7] gives (0.3, 0.7); scale 1.0 with the
                        // same origin gives (0, 0).
                        val zoomCenter = when {
                            center == null -> PointF(0.0f, 0.0f)
                            transform.scale == 1.0f -> PointF(0.0f, 0.0f)
                            center.size >= 2 -> PointF(center[0].toFloat(), center[1].toFloat())
                            else -> PointF(0.0f, 0.0f)
                        }
                        val focusList = hardwareSettings.focusPointOfInterest
                        // A focus point needs at least two coordinates. A shorter list or a
                        // missing one leaves the focus point null.
                        val focusPoint = if (focusList != null && focusList.size >= 2) {
                            PointF(focusList[0].toFloat(), focusList[1].toFloat())
                        } else {
                            null
                        }
                        val lensPosition = hardwareSettings.lensPosition
                        // Manual lens position, exposure and white balance apply only when their
                        // enabled flag is set. Otherwise they are null, and the other fields are
                        // written as they are.
                        val manualLensPosition = if (lensPosition != null && lensPosition.enabled) lensPosition.position else null
                        val exposure = hardwareSettings.exposure
                        val manualExposure = if (exposure != null && exposure.exposed) {
                            val value = exposure.value
                            CameraExposure(value.shutterSpeed, value.iso)
                        } else {
                            null
                        }
                        val whiteBalance = hardwareSettings.whiteBalance
                        val manualWhiteBalance = if (whiteBalance != null && whiteBalance.enabled) {
                            val value = whiteBalance.value
                            CameraWhiteBalance(value.temperature, value.tint)
                        } else {
                            null
                        }
                        // Each adjustment that is disabled or absent falls back to its neutral
                        // value: brightness 0, contrast 1, saturation 1, sharpness 0. Hue and
                        // gamma become null instead.
                        val hueValue = if (hue != null && hue.enabled) hue.value else null
                        val brightnessValue = if (brightness != null && brightness.enabled) brightness.value else 0.0f
                        val contrastValue = if (contrast != null && contrast.enabled) contrast.value else 1.0f
                        val saturationValue = if (saturation != null && saturation.enabled) saturation.value else 1.0f
                        val gammaValue = if (gamma != null && gamma.enabled) gamma.value else null
                        val sharpnessValue = if (sharpness != null && sharpness.enabled) sharpness.value else 0.0f
                        val watermarkId = postProcessing?.customWatermarkImage
                        // The screenCurtain value is stored as protocolScreenCurtain and defaults
                        // to 0 when app settings are missing.
                        val activeLensIndex = appSettings?.screenCurtain ?: 0
                        val audioSettings = settings.audioSettings
                        val isAudioEnabled = audioSettings?.enabled == true
                        val sampleRate = audioSettings?.framesPerPacket
                        val microphoneId = audioSettings?.microphoneUniqueID ?: current.microphoneId
                        val nullFields = settings.clear
                        // A field named in the clear list overrides the sent value. With clear =
                        // ["customModeID"], the mode id becomes null even if customModeID is set.
                        val customModeId = if (nullFields != null && nullFields.contains("customModeID")) null else settings.customModeID
                        val extraLensGroupIds = appSettings?.additionalSnapLensGroups
                        val codec = audioSettings?.preferredAudioCodec
                        // Only a JsonObject with a "d" entry sets the rate. For example {"d":60}
                        // gives 60, and any other shape gives 30.
                        val frameRate = (videoSettings.desiredFPS as? JsonObject)?.get("d")?.toString()?.toInt() ?: 30
                        // Marks an audio update whenever either the enabled flag or
                        // framesPerPacket is present, even if the other is absent.
                        val hasAudioSettings = audioSettings?.enabled != null || audioSettings?.framesPerPacket != null
                        // The phone keeps doing the processing unless offloadProcessing is
                        // explicitly true.
                        val isNotOverridden = settings.offloadProcessing != true
                        val modeName = settings.backgroundMode
                        // The arguments are named after the CamoSettings fields they fill, in the
                        // order the settings declare them.
                        session.updateSettings(
                            current.copy(
                                studioName = clientName, resolution = size, cameraId = cameraUniqueId, isTorchEnabled = isTorchOn, isWatermarkEnabled = isPostProcessingOn, filter = watermarkId, isMirrorVideoEnabled = isMirrored,
                                rotation = rotation, scale = zoom, panOrigin = zoomCenter, focusPointOfInterest = focusPoint, shouldPointOfInterestBeCentered = true, focusLensPosition = manualLensPosition, isLensPotentiallyCentered = true, exposure = manualExposure,
                                isExposureShown = true, whiteBalance = manualWhiteBalance, hue = hueValue, brightness = brightnessValue, contrast = contrastValue, saturation = saturationValue,
                                gamma = gammaValue, sharpness = sharpnessValue, protocolScreenCurtain = activeLensIndex, isBackCamera = isBackFacingCamera, isAudioEnabled = isAudioEnabled,
                                framesPerPacket = sampleRate, microphoneId = microphoneId, customModeId = customModeId, mainLensesGroupIds = mainLensesGroupIds,
                                additionalLenses = extraLensGroupIds, additionalLensGroupIds = lensGroupIds, preferredAudioCodec = codec, supportedPacketTypes = supportedPacketTypes, effectMode = modeName, isVideoPaused = isVideoPaused,
                                desiredFPS = frameRate, isAudioUpdateNeeded = hasAudioSettings, isProcessingNeededByThePhone = isNotOverridden, hasLicense = hasSettingsUpdate, isVideoSleeping = false,
                            )
                        )
                        Timber.d("Posting value of the state for wake")

                        // The state is built from the settings just stored. isConnectionEnabled is
                        // cleared before posting, so observers see it false in the first state
                        // after a wake.
                        ConnectionStates.fromSettings(session.currentSettings, true).let { states ->
                            states.isConnectionEnabled = false

                            Timber.d("WkPacket: StateUpdate:: handling postValue handleWakePacket")
                            session.connectionState.postValue(
                                states
                            )

                        }

                        // Any previous connection watcher is cancelled before the new one starts,
                        // so this handler never leaves two running. frameCounter is stamped with
                        // the current time just before it starts.
                        session.connectionJob?.cancel()
                        session.frameCounter = System.currentTimeMillis()
                        session.connectionJob = session.launch(Dispatchers.IO) { session.watchConnection() }
                        session.updateSession(session.sessionState)
                        // Sends a device info message with only the fourth positional field set,
                        // to true. The Sleep branch sends the same message with false.
                        session.sendDeviceInfo(ProtocolDeviceInfo(null, null, null, true, null, null, null, null, null, null, null, null, null, null, null))
                        // Traced across cases, an asset is fetched only when the new filter is
                        // non-null and differs from the old one. Examples: null to X fetches, X to
                        // Y fetches, X to X, X to null and null to null do not.
                        if (oldOverlayImage != null || session.currentSettings.filter == null) {
                            val overlayImage = session.currentSettings.filter
                            if (overlayImage == null || oldOverlayImage == overlayImage) {
                                Timber.d("WkPacket: Not fetching CWM, it's whether not needed or the selected CWM already saved in the android file system ")
                            } else {
                                Timber.d("WkPacket: Fetching the selected CW since there is no one saved or the current one is different from the selected one")
                                session.sendFetchAsset(session.currentSettings.filter!!)
                            }
                        } else {
                            Timber.d("WkPacket: Fetching the selected CW since there is no one saved or the current one is different from the selected one")
                            session.sendFetchAsset(session.currentSettings.filter!!)
                        }
                        // For any codec other than "opus", including none, microphone info with
                        // empty lists and a zero count is sent.
                        if (session.currentSettings.preferredAudioCodec != "opus") {
                            session.sendMicrophoneInfo(ProtocolDeviceInfo(null, null, null, null, null, null, null, null, ProtocolMicrophoneInfo(null, emptyList(), emptyList(), 0), null, null, null, null, null, null))
                        }
                        // Device-state sync runs on the IO dispatcher without a stored job. The
                        // heartbeat job is replaced, so only one heartbeat started here stays
                        // active.
                        session.launch(Dispatchers.IO) { session.syncDeviceState() }
                        session.heartbeatJob?.cancel()
                        session.heartbeatJob = session.launch { session.runHeartbeat() }
                    }

                    PacketType.Sleep -> {
                        // Settings are stopped first, so the posted state carries the stopped
                        // settings. The awake flag is cleared only after the device info is sent.
                        session.updateSettings(session.currentSettings.stopped())
                        val baseState = session.connectionState.value
                        val connectedState = if (baseState is ConnectedState) {
                            baseState.copy(isVideoSleeping = true, camoSettings = session.currentSettings, isAudioSleeping = false)
                        } else {
                            val settings = session.currentSettings
                            // With no ConnectedState to copy, a new one is built from the current
                            // settings. Its audio flag is derived as true when isAudioEnabled is
                            // false.
                            ConnectedState(settings.studioName, false, true, settings.isAudioEnabled == false, settings, false)
                        }
                        session.connectionState.postValue(connectedState)
                        session.sendDeviceInfo(ProtocolDeviceInfo(null, null, null, false, null, null, null, null, null, null, null, null, null, null, null))
                        session.updateSettings(session.currentSettings.withAwake(false))
                    }

                    PacketType.Heartbeat -> {
                        Timber.d("Received heartbeat at ${session.timeFormat.format(Calendar.getInstance().time)}")
                        // Each heartbeat refreshes frameCounter, the same timestamp the Wake
                        // branch sets before starting watchConnection.
                        session.frameCounter = System.currentTimeMillis()
                    }

                    PacketType.Bye -> {
                        session.currentClient = null
                        Timber.e("Received ByePacket")
                        // A random value in 0..65535 is narrowed to Short, so values above 32767
                        // wrap to negative, e.g. 40000 becomes -25536.
                        val intRange = IntRange(0, 65535)
                        val nextIntInRange = intRange.random()
                        PacketSequence.sequenceNumber = nextIntInRange.toShort()
                        session.disconnectAll()
                        session.sendEvent(ConnectionClosedEvent)
                    }

                    PacketType.PausePacket -> {
                        Timber.e("Received PausePacket")
                        // The second call reads currentSettings again, so it builds on whatever
                        // the first update stored. The state is posted only if a ConnectedState
                        // already exists.
                        session.updateSettings(session.currentSettings.withVideoPaused(true))
                        session.updateSettings(session.currentSettings.stopped())
                        val baseState = session.connectionState.value
                        if (baseState is ConnectedState) {
                            session.connectionState.postValue(baseState.copy(isVideoPaused = true, camoSettings = session.currentSettings))
                        }
                    }

                    PacketType.ResumePacket -> {
                        Timber.e("Received ResumePacket")
                        val settings = session.currentSettings
                        // A resume without a previous pause does nothing. A real resume also
                        // clears both sleeping flags in the posted state.
                        if (!settings.isVideoPaused) {
                            return
                        }
                        session.updateSettings(settings.withVideoPaused(false))
                        val baseState = session.connectionState.value
                        if (baseState is ConnectedState) {
                            Timber.d("StateUpdate:: handling postValue handleResumePacket")
                            session.connectionState.postValue(baseState.copy(isVideoPaused = false, isVideoSleeping = false, isAudioSleeping = false))
                        }
                    }

                    PacketType.Request -> {
                        Timber.d("Request packet received!")
                        // The body is read as a two-byte request id followed by a one-byte request
                        // type. Any remaining bytes are consumed into rest.
                        val payload = packet.body!!
                        val requestId = payload.short
                        val requestType = payload.get()
                        val rest = ByteArray(payload.remaining())
                        payload.get(rest)
                        Timber.d("Received REQUEST_ID = ${requestId.toUShort()}")
                        // The request id becomes the session's sequence number for every request
                        // type, before the type is checked.
                        session.sequenceNumber = requestId
                        // Only video requests set cleanFrameIsNeeded. The posted state copies in
                        // the updated settings and requires the current state to be a
                        // ConnectedState.
                        if (requestType == RequestType.VIDEO.code) {
                            Timber.d("Received REQUEST_TYPE = ${requestType.toInt() and 0xFF}")
                            val refreshed = session.currentSettings.copy(
                                cleanFrameIsNeeded = true,
                            )
                            session.updateSettings(refreshed)
                            val baseState = session.connectionState.value as ConnectedState
                            session.connectionState.postValue(
                                baseState.copy(
                                    camoSettings = session.currentSettings,
                                ),
                            )
                        }
                    }

                    PacketType.Response -> {
                        Timber.e("Received ResponsePacket")
                        val payload = packet.body!!
                        // The remaining body bytes are copied out first. Their count decides
                        // between a ping reply and an image.
                        val len = payload.remaining()
                        val bytes = ByteArray(len)
                        payload.get(bytes)
                        // Bodies shorter than 10 bytes count as ping replies. The log shows the
                        // milliseconds since lastPacketTimestamp, which is then reset to 0.
                        if (len < 10) {
                            Timber.d("PING : " + (Calendar.getInstance().timeInMillis - session.lastPacketTimestamp))
                            session.lastPacketTimestamp = 0L
                            return
                        }
                        Timber.d("CustomWatermark packet received")
                        val file = File(session.app.context.filesDir, "custom_water_mark")
                        var stream: FileOutputStream? = null
                        try {
                            // The file is opened without append and an empty string is written,
                            // leaving it empty. It is then reopened to receive the image bytes.
                            stream = DebugLog.open(file, FileOutputStream(file, false), false)
                            stream.write("".toByteArray(Charsets.UTF_8))
                            stream.close()
                            stream = DebugLog.create(FileOutputStream(file), file)
                            // The first two bytes precede the image data
                            stream.write(bytes, 2, len - 2)
                            Timber.d("Received CWM = ${(session.connectionState.value as ConnectedState).camoSettings.filter}")
                            // The settings are restored from the camoSettings of the posted
                            // ConnectedState, not from currentSettings.
                            session.updateSettings((session.connectionState.value as ConnectedState).camoSettings)
                        } catch (e: IOException) {
                            Timber.d("Error while creating the image file while handling response with message: ${e.message}")
                        } finally {
                            stream?.close()
                        }
                        Timber.e("Size of the saved image: ${file.length()} B")
                    }

                    PacketType.Ready -> {
                        Timber.d("Received Ready packet and handling it... Sending Hello packet")
                        // A new Ready cancels any pending hello-after-ready job, so only the most
                        // recent Ready leads to that hello.
                        session.helloJob?.cancel()
                        session.helloJob = session.launch { session.sendHelloAfterReady() }
                    }

                    PacketType.SelectProtocolVersion -> {
                        // Negotiation is accepted only once: while lastStatusCode is null and
                        // isSynced is false. Any later SelectProtocolVersion goes to
                        // disconnectAll.
                        if (session.lastStatusCode == null && !session.isSynced) {
                            Timber.e("Received SelectProtocolVersion packet.")
                            val payload = packet.body!!
                            val returndatacontent = String(payload.array(), Charsets.UTF_8)
                            val selectPacket = Json { ignoreUnknownKeys = true }.decodeFromString<SelectProtocolVersionPacket>(returndatacontent)
                            Timber.e("Selected protocol version is: ${selectPacket.selectedVersion}")
                            val version = selectPacket.selectedVersion
                            if (version != null) {
                                // A version inside HelloPacket.versionRange is stored in
                                // lastStatusCode, and the hello is sent from a freshly launched IO
                                // job.
                                if (HelloPacket.versionRange.contains(version)) {
                                    session.lastStatusCode = version
                                    Timber.d("sendHelloPacket called!")
                                    session.sendHelloJob?.cancel()
                                    session.sendHelloJob = session.launch(Dispatchers.IO) { session.sendHelloPacket() }
                                    return
                                }
                                Timber.w("Protocol version $version sent by studio is not supported, disconnecting...")
                                // An unsupported version resets lastStatusCode to null before
                                // disconnecting.
                                session.lastStatusCode = null
                                session.disconnectAll()
                                return
                            }
                            // A packet without a selectedVersion sets isSynced. From then on, the
                            // filter above passes only the two legacy handshake types and
                            // SelectProtocolVersion.
                            session.isSynced = true
                            return
                        }
                        // Reached when a version was already selected, lastStatusCode was set by
                        // the early gate, or isSynced is set.
                        session.disconnectAll()
                    }

                    else -> {}
                }
            }
        }
    }
}
