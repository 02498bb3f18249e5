/*
 * Keeps the phone's side of a camera stream to a desktop studio. At construction it rebuilds the
 * last CamoSettings from preferences and posts ConnectionState changes to LiveData for the screen.
 * processSyncSettings merges the studio's SyncSettings packets into currentSettings. Outgoing
 * video, audio, device info, settings and bye packets go through sendPacket or through tasks
 * launched on the IO dispatcher, and their Job handles are kept so showNotConnected can cancel
 * most of them. onMediumOpened may load lens groups before onAccessoryOpened starts AccessoryTask,
 * and refreshLenses reports the usable lens modes to the studio. currentSettings is shared mutable
 * state: updateSettings replaces it and sends it, while several paths change its fields in place.
 */
package app.connection2

import android.graphics.Bitmap
import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.VersionProvider
import app.agreement.AgreementCheckedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingRestartSetter
import app.agreement.UserAgreementIdStore
import app.agreement.UserAgreementNeededStore
import app.agreement.UserAgreementStore
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraPermissionChecker
import app.camera.devices.CameraSettingsSync
import app.camera.devices.CameraSettings
import app.camera.devices.ServiceFactory
import app.camo.connection.AppContextHolder
import app.camo.connection.AccountStore
import app.camo.connection.AppVersionReader
import app.camo.connection.AuthPreferences
import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.ConnectionCachePreferences
import app.camo.connection.ConnectionStatePreferences
import app.camo.connection.Tracker
import app.camo.connection.DevicePreferences
import app.camo.connection.DeviceReportFactory
import app.camo.connection.IpAddressProvider
import app.camo.connection.LegalSourceHolder
import app.camo.connection.ConnectionSettingsStore
import app.camo.connection.PairedStudiosStore
import app.camo.connection.ProfilePreferences
import app.camo.connection.SessionPreferences
import app.camo.connection.SettingsPreferences
import app.camo.connection.StudioAuthStore
import app.camo.connection.StudioPreferences
import app.camo.connection.CamoStateStore
import app.camo.connection.TokenPreferences
import app.camo.connection.UserPreferences
import device.DeviceUidProvider
import app.events.EventCallback
import app.lenses.LensGroupsRequest
import app.logging.FileLogger
import app.modes.LensModes
import app.modes.CameraKitHolder as LensUnavailableReason
import app.camo.http.UdsApiClient
import app.camo.http.HttpClientHolder
import app.camo.http.UdsHttpClient
import app.camo.http.MalheurHttpClient
import app.packet.CamoConnection
import app.permissions.MicrophonePermissionChecker
import app.camo.CamoSettings
import app.camo.toProtocolSettings
import app.settings.ExposureSetting
import app.settings.WhiteBalanceSetting
import preferences.ContextPreferences
import app.config.ApplicationTracker
import app.config.ConfigStore
import app.ui2.BaseViewModel
import app.updates.ConnectionDialog
import packet.Packet
import app.wire.PacketSequence
import packet.PacketType
import app.protocol.PacketCodec
import com.landenia.camo.connection.network.requests.Data
import com.landenia.camo.connection.network.requests.EventRequest
import com.landenia.camo.connection.network.requests.EventType
import com.landenia.camo.connection.network.services.AppEvents
import com.landenia.camo.connection.network.services.LastVersionService
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import com.landenia.camo.protocol.entity.ProtocolClientInfo
import com.landenia.camo.protocol.entity.WakePacket
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import app.review.AppReviewState
import camera.CameraKitProvider
import com.google.gson.Gson
import timber.log.Timber
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * Parameters without val are used only during construction or in property initializers:
 * getCachedCamoSettings seeds currentSettings, getAppVersionName fills appVersionName and
 * getLastVersionHttpClient starts the version check. The rest are kept for later calls.
 */
class CamoConnectionViewModel(
    getCachedCamoSettings: CameraSettings,
    getAppVersionName: VersionProvider,
    val camoStudioConnection: CamoConnection,
    private val getDeviceInfo: CameraDeviceInfoProvider,
    val setCachedCamoSettings: CameraSettingsSync,
    private val openWebsite: ApplicationTracker,
    private val getUtmTracking: ConfigStore,
    private val storagePath: ContextPreferences,
    val getPSKCamoStudioPassword: UserPreferences,
    getLastVersionHttpClient: UdsHttpClient,
    private val getSnapGroupsHttpsClient: HttpClientHolder,
    private val getAppEventsClient: UdsApiClient,
    getAppName: AccountStore,
    private val getCameraKitSession: LegalSourceHolder,
    private val hasCameraPermission: CameraPermissionChecker,
    private val hasMicrophonePermission: MicrophonePermissionChecker,
    private val getIsOnboardingFinished: OnboardingFinishedStore,
    val setIsOnboardingFinished: OnboardingFinishedSetter,
    val getMalheurHttpsClient: MalheurHttpClient,
    val hasInternetConnectivity: AppContextHolder,
    private val logger: FileLogger,
    private val savePSKCamoStudioSecurityInfo: ProfilePreferences,
    val getPSKCamoStudioSecurityInfo: StudioAuthStore,
    private val getCamoLocalKeyPair: CamoKeyPairProvider,
    val getDeviceUID: DeviceUidProvider,
    private val savePSKCamoStudioPassword: SessionPreferences,
    private val savePSKCamoStudioMalheurKey: StudioPreferences,
    val getPSKCamoStudioMalheurKey: TokenPreferences,
    val getPairedCamoStudiosIds: PairedStudiosStore,
    val getAndroidLocalIP: IpAddressProvider,
    private val deletePairedStudio: AuthPreferences,
    private val getDeviceReport: DeviceReportFactory,
    getCPUUsage: Tracker,
    getMemoryUsage: ConnectionSettingsStore,
    getThermalState: CamoStateStore,
    private val getVersionName: AppVersionReader,
    val getIsPhoneNotCapableOfHighBitrate: ConnectionCachePreferences,
    private val setIsPhoneNotCapableOfHighBitrate: SettingsPreferences,
    val getSessionsCount: ConnectionStatePreferences,
    val incrementSessionsCount: DevicePreferences,
    val getUserAgreementState: UserAgreementStore,
    private val getIsSnapAgreementNeeded: UserAgreementNeededStore,
    val getAgreementId: UserAgreementIdStore,
    val setSnapAgreementCheckedFor: AgreementCheckedSetter,
    val setSnapOnboardingRestart: OnboardingRestartSetter,
) : BaseViewModel<ConnectionUiEvent>() {

    var sequenceNumber: Short = 0

    // Read once at construction and not refreshed afterwards.
    val appVersionName = getAppVersionName.versionName

    // One random UUID per view model. sendAppEvent puts it into every EventRequest, so all events
    // from this instance share one sessionId while each event gets its own id.
    private val sessionId = UUID.randomUUID().toString()

    // Used only to log the wall-clock time when an accessory opens, formatted with the device's
    // default locale.
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    // Starts disconnected. Most writers use postValue, which applies the value later on the main
    // thread. A read of value right after a post therefore still returns the previous state, and
    // many guards in this class depend on that read.
    val connectionState = MutableLiveData<ConnectionState>(DisconnectedState)

    // Assigned in init before anything reads it. updateSettings replaces the whole object, while
    // filter, isLensesEnabled and mainLensesGroupIds are also written in place on the current
    // instance.
    var currentSettings: CamoSettings

    // Set from the loaded lens groups in getLensesUponLensesLoading. processSyncSettings copies it
    // into the merged settings; until a load it is empty.
    var mainSnapLensesGroupIds: List<String> = emptyList()

    // Built on first access through getSession or cameraKitProvider, with the result cast to a
    // nullable Session. Kotlin's default lazy is synchronized, so concurrent first reads build it
    // once. A null session makes refreshLenses report offline modes.
    private val cameraKitSession: Session? by lazy {
        ServiceFactory(this, 1)() as Session?
    }

    // Each field keeps the most recent coroutine of its kind. accessoryJob, cleanFrameJob,
    // assetJob and localPortJob cancel their predecessor before relaunching. syncSettingsJob and
    // deviceInfoJob are simply overwritten, so earlier sends keep running.
    var statusJob: Job? = null
    var connectionJob: Job? = null
    var audioJob: Job? = null
    private var videoJob: Job? = null
    private var syncSettingsJob: Job? = null
    private var deviceInfoJob: Job? = null
    private var assetJob: Job? = null
    private var accessoryJob: Job? = null
    private var cleanFrameJob: Job? = null
    var localPortJob: Job? = null
    private var sleepJob: Job? = null
    var lensesJob: Job? = null

    var isOnline = false
    // Both are reset to 0 by sendByePacket. processSyncSettings also resets lastReceivedTimestamp,
    // but only while isBusy is false.
    var lastSentTimestamp: Long = 0
    var lastReceivedTimestamp: Long = 0
    // The screen curtain is on (CurtainStateLoop); the fades and the full screen read it.
    @JvmField
    var isBusy = false

    // Whether the screen may ask for an in-app review.
    val appReviewState = AppReviewState(incrementSessionsCount.preferences)

    // The lens session, opened when the screen is created.
    val cameraKitProvider = CameraKitProvider { cameraKitSession }

    // Set when the help sheet is asked for from the connection screen.
    var helpRequested = false

    // The connection screen's help link: the tracking query for an entry point, and the browser
    // that opens it.
    val linkParams: ConfigStore get() = getUtmTracking
    val browser: ApplicationTracker get() = openWebsite

    // How often the screen fell back to not connected (showNotConnected); the connection screen
    // stops scheduling its full-screen layout after a few.
    var retryCount: Long = 0
    // Stays null until onInternetStateChanged runs. Every check compares it with true, so null
    // behaves like offline.
    private var isInternetConnected: Boolean? = null
    // Holds the same value as isInternetConnected but is non-null and public, starting false.
    var isInternetUp = false
    // Recorded by onAccessoryOpened before its permission and onboarding guards, so it holds the
    // last interface offered even when that call then declined.
    var connectionType: InterfaceType? = null
    // Set on every onMediumOpened. getRemoteVersion turns null into an empty string.
    private var remoteVersion: String? = null

    // The studio session (PacketHandler, AccessoryTask): the protocol version the studio selected
    // (10 for a legacy studio that skipped the selection), whether it declined to select one, its
    // Wake packet, and when its last heartbeat arrived.
    var lastStatusCode: Int? = null
    var isSynced = false
    var wakePacket: WakePacket? = null
    var frameCounter: Long = 0
    // A read-only view of frameCounter under another name.
    val lastFrame: Long get() = frameCounter
    var heartbeatJob: Job? = null
    var helloJob: Job? = null
    var sendHelloJob: Job? = null
    // When the last ping went out; a short Response answers it.
    var lastPacketTimestamp: Long = 0
    // The transport of the medium being opened (StreamCopyAdapter); AOA gets no clean-frame job.
    var transport: ConnectionType2 = ConnectionType2.TYPE_ADB
    // The studio on the other end; clearing it forgets its Wake.
    var currentClient: ProtocolClientInfo?
        get() = wakePacket?.clientInfo
        set(value) { if (value == null) wakePacket = null }
    // Reads the LiveData value directly, so it can lag behind a state just posted.
    val sessionState: ConnectionState? get() = connectionState.value
    // These getters expose private constructor dependencies to the tasks and screens that need
    // them, without making the fields themselves public.
    val deviceInfoProvider: CameraDeviceInfoProvider get() = getDeviceInfo
    val microphonePermissionChecker: MicrophonePermissionChecker get() = hasMicrophonePermission
    val deviceReporter: DeviceReportFactory get() = getDeviceReport
    val app: ContextPreferences get() = storagePath
    val mainLensesGroupIds: List<String> get() = mainSnapLensesGroupIds
    // The context the lens session (ServiceFactory kind 1) is built from.
    val sessionFactory: LegalSourceHolder get() = getCameraKitSession

    // Order matters here: currentSettings must be assigned before the device report, the version
    // check, the onboarding event or the network check can touch this instance.
    init {
        // Integer preferences hold the resolution, screen curtain and desired FPS. Without stored
        // values the resolution is 1280x720 and the rate is 30.
        val resolutionPreferences = getCachedCamoSettings.intSetting.preferences
        val resolution = Size(
            resolutionPreferences.getInt("resolution_width", 1280),
            resolutionPreferences.getInt("resolution_height", 720)
        )
        val cameraId = getCachedCamoSettings.preferredCameraIdProvider.getPreferredCameraId()
        // Without stored values the torch is off, the watermark is on and mirroring is off.
        val configPreferences = getCachedCamoSettings.booleanSetting.preferences
        val isTorchEnabled = configPreferences.getBoolean("is_torch_enabled", false)
        val isWatermarkEnabled = configPreferences.getBoolean("is_watermark_enabled", true)
        val isMirrorVideoEnabled = configPreferences.getBoolean("is_mirror_video_enabled", false)
        // Transform defaults are the identity: rotation 0, scale 1 and pan origin (0, 0).
        val transformPreferences = getCachedCamoSettings.floatSetting.preferences
        val rotation = transformPreferences.getFloat("rotation", 0f)
        val scale = transformPreferences.getFloat("scale", 1f)
        val panOrigin = PointF(
            transformPreferences.getFloat("pan_origin_x", 0f),
            transformPreferences.getFloat("pan_origin_y", 0f)
        )
        // This store returns null for absent keys, so paired values are built only when both
        // halves are stored. For example, a stored focus x with no y leaves focusPointOfInterest
        // null, and an ISO with no shutter speed leaves exposure null.
        val floatStore = getCachedCamoSettings.floatSettingOrNull
        val focusPointX = floatStore.get("focus_point_of_interest_x")
        val focusPointY = floatStore.get("focus_point_of_interest_y")
        val focusPointOfInterest =
            if (focusPointX != null && focusPointY != null) PointF(focusPointX, focusPointY) else null
        val focusLensPosition = floatStore.get("focus_lens_position")
        val shutterSpeed = floatStore.get("exposure_shutter_speed")
        val iso = floatStore.get("exposure_iso")
        val exposure = if (iso != null && shutterSpeed != null) ExposureSetting(shutterSpeed, iso) else null
        val temperature = floatStore.get("white_balance_temperature")
        val tint = floatStore.get("white_balance_tint")
        val whiteBalance =
            if (temperature != null && tint != null) WhiteBalanceSetting(temperature, tint) else null
        val hue = floatStore.get("hue")
        // Brightness, contrast, saturation and sharpness fall back to the neutral values 0, 1, 1
        // and 0, the same values a SyncSettings clear resets them to. Hue and gamma stay nullable.
        val brightness = transformPreferences.getFloat("brightness", 0f)
        val contrast = transformPreferences.getFloat("contrast", 1f)
        val saturation = transformPreferences.getFloat("saturation", 1f)
        val gamma = floatStore.get("gamma")
        val sharpness = transformPreferences.getFloat("sharpness", 0f)
        // A missing stored watermark becomes an empty string rather than null.
        val filter = getCachedCamoSettings.stringSetting.preferences.getString("custom_watermark", null) ?: ""
        val screenCurtain = resolutionPreferences.getInt("screen_curtain", 0)
        val desiredFPS = resolutionPreferences.getInt("desired_fps", 30)

        // Flags that are never persisted start false here: centering, lens-centered,
        // exposure-shown, audio and rotated.
        currentSettings = CamoSettings(
            resolution = resolution,
            cameraId = cameraId,
            isTorchEnabled = isTorchEnabled,
            isWatermarkEnabled = isWatermarkEnabled,
            filter = filter,
            isMirrorVideoEnabled = isMirrorVideoEnabled,
            rotation = rotation,
            scale = scale,
            panOrigin = panOrigin,
            focusPointOfInterest = focusPointOfInterest,
            shouldPointOfInterestBeCentered = false,
            focusLensPosition = focusLensPosition,
            isLensPotentiallyCentered = false,
            exposure = exposure,
            isExposureShown = false,
            whiteBalance = whiteBalance,
            hue = hue,
            brightness = brightness,
            contrast = contrast,
            saturation = saturation,
            gamma = gamma,
            sharpness = sharpness,
            protocolScreenCurtain = screenCurtain,
            isAudioEnabled = false,
            desiredFPS = desiredFPS,
            isRotated = false,
        )

        getDeviceReport.createDeviceReport()

        // The version check is enqueued asynchronously; its result arrives later through
        // ConnectionDialog, which holds this view model.
        getLastVersionHttpClient.retrofit.create(LastVersionService::class.java).getLastVersion().enqueue(
            ConnectionDialog(this)
        )
        // A first run that has not finished onboarding asks the screen to show it; otherwise the
        // screen is told to delete logs.
        if (!getIsOnboardingFinished.isOnboardingFinished()) {
            sendEvent(ShowOnboardingEvent)
        } else {
            sendEvent(DeleteLogsEvent)
        }

        // Runs on the IO dispatcher. isInternetConnected stays null until onInternetStateChanged
        // is called.
        launch(Dispatchers.IO, block = NetworkAvailabilityCheck(this))
    }

    // Merges one SyncSettings packet into currentSettings, using a per-field rule. An absent field
    // keeps the current value. A field whose enabled flag is true takes the packet's value, and
    // false resets it to its neutral value. A name in the matching clear list resets the field
    // regardless of any value. The method then posts a new ConnectedState, echoes the settings,
    // fetches a changed watermark, refreshes lenses and signals orientation.
    fun processSyncSettings(syncSettingsPacket: Packet) {
        // The body is decoded before the connected check below, so a null body or malformed JSON
        // throws even when the method would return early.
        val packetString = String(syncSettingsPacket.body!!.array(), Charsets.UTF_8)
        // ignoreUnknownKeys lets the studio send fields ProtocolSettings does not model without
        // failing decoding.
        val packet = Json { ignoreUnknownKeys = true }.decodeFromString<ProtocolSettings>(packetString)
        // Captured before the merge; the restart decision compares the packet's rotation against
        // this. toInt truncates, so 90.7 counts as 90.
        val orientation = currentSettings.rotation.toInt()
        val currentConnectionState = connectionState
        if (currentConnectionState.value !is ConnectedState) {
            return
        }

        val manager = getDeviceInfo.cameraManager
        val videoSettings = packet.videoSettings
        // The camera id may carry a prefix separated by '-'; only the part after it is a camera2 id
        var cameraIdToBeChecked = (if (!videoSettings?.cameraUniqueID.isNullOrEmpty())
            videoSettings?.cameraUniqueID
        else
            currentSettings.cameraId)!!
        // Only the first '-' is split on: "a-1" is checked as "1", and "a-b-1" as "b-1".
        if (cameraIdToBeChecked.contains("-")) {
            cameraIdToBeChecked = cameraIdToBeChecked.substring(cameraIdToBeChecked.indexOf("-") + 1)
        }
        // CameraManager throws for an id it does not know, so an unrecognized id ends the whole
        // merge here.
        val lensFacing = manager.getCameraCharacteristics(cameraIdToBeChecked).get(CameraCharacteristics.LENS_FACING)
        // False when LENS_FACING is missing or the camera is not back-facing.
        val isBackCamera = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK

        val settings = currentSettings
        // Kept for the watermark restore and the download check after the merge.
        val previousWatermark = settings.filter
        val mainLensesGroupIds = mainSnapLensesGroupIds

        val postProcessing = packet.postProcessingSettings
        val hue = postProcessing?.hue
        val brightness = postProcessing?.brightness
        val contrast = postProcessing?.contrast
        val gamma = postProcessing?.gamma
        val saturation = postProcessing?.saturation
        val sharpness = postProcessing?.sharpness
        val customWatermarkImage = postProcessing?.customWatermarkImage

        val hardware = packet.hardwareSettings
        val pointOfInterest = hardware?.focusPointOfInterest?.map { it.toFloat() }
        val hardwareClear = hardware?.clear
        // A point of exactly (0.5, 0.5) is kept even when the clear list names
        // focusPointOfInterest. Otherwise a point is used only if not cleared: a list shorter than
        // two keeps the current point. A cleared point, or an absent point, gives null. Example:
        // clear ["focusPointOfInterest"] with [0.2, 0.3] gives null, while the same clear with
        // [0.5, 0.5] gives (0.5, 0.5).
        val focusPointOfInterest: PointF? =
            if (pointOfInterest != null && pointOfInterest.size >= 2 && pointOfInterest[0] == 0.5f && pointOfInterest[1] == 0.5f) {
                PointF(0.5f, 0.5f)
            } else if ((hardwareClear == null || !hardwareClear.contains("focusPointOfInterest")) && pointOfInterest != null) {
                if (pointOfInterest.size < 2) {
                    settings.focusPointOfInterest
                } else {
                    PointF(pointOfInterest[0], pointOfInterest[1])
                }
            } else {
                null
            }

        val lensGroupIds = ArrayList<String>()
        lensGroupIds.addAll(mainLensesGroupIds)
        val appSettings = packet.appSettings
        appSettings?.additionalSnapLensGroups?.let { lensGroupIds.addAll(it.toList()) }

        // Reads key "d" of a JSON object and parses its JSON text. A number 24 gives 24, but a
        // quoted "24" keeps its quotes and toInt throws. A missing object or key keeps the current
        // rate.
        val fpsElement = (videoSettings?.desiredFPS as? JsonObject)?.get("d")
        val desiredFPS = if (fpsElement != null) fpsElement.toString().toInt() else settings.desiredFPS
        Timber.d("desiredFPS: $desiredFPS")

        val resolutionList = videoSettings?.resolution
        // Needs at least [width, height]. [1920, 1080] gives 1920x1080; a shorter or absent list
        // keeps the current size.
        var resolution = if (!resolutionList.isNullOrEmpty() && resolutionList.size >= 2) {
            Size(resolutionList[0], resolutionList[1])
        } else {
            null
        }
        if (resolution == null) {
            resolution = settings.resolution
        }

        // The full id, prefix included, is stored; only the characteristics lookup above uses the
        // stripped form.
        val cameraId = if (!videoSettings?.cameraUniqueID.isNullOrEmpty()) {
            videoSettings?.cameraUniqueID!!
        } else {
            settings.cameraId
        }
        val isTorchEnabled = hardware?.torchEnabled ?: settings.isTorchEnabled
        // The packet states the opposite flag, so disableWatermark true turns the watermark off.
        val isWatermarkEnabled = postProcessing?.disableWatermark?.let { !it } ?: settings.isWatermarkEnabled
        val postClear = postProcessing?.clear
        // A clear of customWatermarkImage removes the watermark; otherwise a new image replaces
        // the current one, and no image keeps the current one.
        val watermark = if (postClear != null && postClear.contains("customWatermarkImage")) {
            null
        } else {
            customWatermarkImage ?: settings.filter
        }
        val isMirrorVideoEnabled = videoSettings?.mirrorVideo ?: settings.isMirrorVideoEnabled
        val transform = postProcessing?.transform
        val rotation = transform?.rotation ?: settings.rotation
        val scale = transform?.scale ?: settings.scale
        var panOrigin = settings.panOrigin
        val panList = transform?.panOrigin
        // The pan origin changes only with at least two entries.
        if (panList != null && panList.size >= 2) {
            panOrigin = PointF(panList[0], panList[1])
        }

        val lensPosition = hardware?.lensPosition
        // A cleared point gives true. A lens position other than 0.5 gives false. Otherwise, with
        // no point, a disabled lens gives true and an enabled lens false. In the remaining cases
        // the result is true for an absent point or a point with at least two entries, and false
        // for a one-entry point. Example: no lens position and no point gives true.
        val shouldPointOfInterestBeCentered =
            if (hardwareClear == null || !hardwareClear.contains("focusPointOfInterest")) {
                if (lensPosition == null || lensPosition.position == 0.5f) {
                    if (pointOfInterest == null && lensPosition != null && !lensPosition.enabled) {
                        true
                    } else if (pointOfInterest == null && lensPosition != null && lensPosition.enabled) {
                        false
                    } else {
                        pointOfInterest == null || pointOfInterest.size >= 2
                    }
                } else {
                    false
                }
            } else {
                true
            }

        // Without lensPosition, the current position survives only when the merged focus point is
        // null. An enabled lens takes its reported position. A disabled lens gives 1 when the
        // point is exactly (0.5, 0.5), and null otherwise.
        val focusLensPosition: Float? = when (lensPosition?.enabled) {
            null -> if (focusPointOfInterest == null) settings.focusLensPosition else null
            true -> lensPosition!!.position
            false -> if (pointOfInterest != null && pointOfInterest.size >= 2 && pointOfInterest[0] == 0.5f && pointOfInterest[1] == 0.5f) 1f else null
        }
        // True whenever the packet mentions either focus input, regardless of values.
        val isLensPotentiallyCentered = lensPosition != null || pointOfInterest != null

        val hardwareExposure = hardware?.exposure
        // A clear of "exposure" gives null. An absent exposure keeps the current one, exposed true
        // builds a new ExposureSetting, and exposed false removes it. isExposureShown below only
        // records whether the object was present.
        val exposure: ExposureSetting? = if (hardwareClear == null || !hardwareClear.contains("exposure")) {
            when (hardwareExposure?.exposed) {
                null -> settings.exposure
                true -> ExposureSetting(hardwareExposure!!.value.shutterSpeed, hardwareExposure.value.iso)
                false -> null
            }
        } else {
            null
        }
        val isExposureShown = hardwareExposure != null

        val hardwareWhiteBalance = hardware?.whiteBalance
        // Follows the same three-state rule as exposure, keyed on enabled and on "whiteBalance" in
        // the clear list.
        val whiteBalance: WhiteBalanceSetting? = if (hardwareClear == null || !hardwareClear.contains("whiteBalance")) {
            when (hardwareWhiteBalance?.enabled) {
                null -> settings.whiteBalance
                true -> WhiteBalanceSetting(hardwareWhiteBalance!!.value.temperature, hardwareWhiteBalance.value.tint)
                false -> null
            }
        } else {
            null
        }

        // The post-processing values repeat this rule with their own clear names. Their neutral
        // values are null for hue and gamma, 0 for brightness and sharpness, and 1 for contrast
        // and saturation.
        val hueValue: Float? = if (postClear == null || !postClear.contains("hue")) {
            when (hue?.enabled) {
                null -> settings.hue
                true -> hue!!.value
                false -> null
            }
        } else {
            null
        }
        val brightnessValue: Float = if (postClear == null || !postClear.contains("brightness")) {
            when (brightness?.enabled) {
                null -> settings.brightness
                true -> brightness!!.value
                false -> 0f
            }
        } else {
            0f
        }
        val contrastValue: Float = if (postClear == null || !postClear.contains("contrast")) {
            when (contrast?.enabled) {
                null -> settings.contrast
                true -> contrast!!.value
                false -> 1f
            }
        } else {
            1f
        }
        val saturationValue: Float = if (postClear == null || !postClear.contains("saturation")) {
            when (saturation?.enabled) {
                null -> settings.saturation
                true -> saturation!!.value
                false -> 1f
            }
        } else {
            1f
        }
        val gammaValue: Float? = if (postClear == null || !postClear.contains("gamma")) {
            when (gamma?.enabled) {
                null -> settings.gamma
                true -> gamma!!.value
                false -> null
            }
        } else {
            null
        }
        val sharpnessValue: Float = if (postClear == null || !postClear.contains("sharpness")) {
            when (sharpness?.enabled) {
                null -> settings.sharpness
                true -> sharpness!!.value
                false -> 0f
            }
        } else {
            0f
        }

        // The screen curtain keeps its current value when absent. A missing disableRotation resets
        // rotation-disabled to false rather than keeping it.
        val screenCurtain = appSettings?.screenCurtain ?: settings.protocolScreenCurtain
        val isRotationDisabled = appSettings?.disableRotation ?: false
        val audioSettings = packet.audioSettings
        val isAudioEnabled = audioSettings?.enabled ?: settings.isAudioEnabled
        val currentAudioSource = settings.audioSource
        // The packet's preferredAudioCodec replaces the audio source; otherwise the current source
        // stays.
        val audioSource = audioSettings?.preferredAudioCodec ?: currentAudioSource

        // Starts true and is cleared only when the packet has no resolution, no camera id and no
        // changed rotation.
        var shouldStreamRestart = true
        // With no point and a disabled lens, focus counts as centered. Otherwise it is centered
        // only for a point of exactly [0.5, 0.5].
        val isFocusCentered = if (pointOfInterest != null || lensPosition == null || lensPosition.enabled) {
            pointOfInterest != null && pointOfInterest.size == 2 && pointOfInterest[0] == 0.5f && pointOfInterest[1] == 0.5f
        } else {
            true
        }

        val packetClear = packet.clear
        // A clear of customModeID removes the mode; otherwise the packet's value or the current
        // one is used.
        val customModeId = if (packetClear != null && packetClear.contains("customModeID")) {
            null
        } else {
            packet.customModeID ?: settings.customModeId
        }
        // Both settings take the same packet list when one is present.
        val additionalLenses = appSettings?.additionalSnapLensGroups ?: settings.additionalLenses
        val additionalLensGroupIds = appSettings?.additionalSnapLensGroups ?: settings.additionalLensGroupIds
        val microphoneId = audioSettings?.microphoneUniqueID ?: settings.microphoneId
        val effectMode = packet.backgroundMode ?: settings.effectMode
        // True when audio is explicitly enabled, or when a codec is sent that differs from the
        // current source. Example: enabled false with the same codec gives false.
        val isAudioUpdateNeeded = (audioSettings?.enabled != null && audioSettings.enabled == true) ||
                (audioSettings?.preferredAudioCodec != null && audioSettings.preferredAudioCodec != currentAudioSource)
        val hidePreview = packet.hidePreview

        // isVideoSleeping is forced false. updateSettings assigns currentSettings at once and
        // sends the new settings in the background.
        updateSettings(
            settings.copy(
                resolution = resolution,
                cameraId = cameraId,
                isTorchEnabled = isTorchEnabled,
                isWatermarkEnabled = isWatermarkEnabled,
                filter = watermark,
                isMirrorVideoEnabled = isMirrorVideoEnabled,
                rotation = rotation,
                scale = scale,
                panOrigin = panOrigin,
                focusPointOfInterest = focusPointOfInterest,
                shouldPointOfInterestBeCentered = shouldPointOfInterestBeCentered,
                focusLensPosition = focusLensPosition,
                isLensPotentiallyCentered = isLensPotentiallyCentered,
                exposure = exposure,
                isExposureShown = isExposureShown,
                whiteBalance = whiteBalance,
                hue = hueValue,
                brightness = brightnessValue,
                contrast = contrastValue,
                saturation = saturationValue,
                gamma = gammaValue,
                sharpness = sharpnessValue,
                protocolScreenCurtain = screenCurtain,
                isVideoSleeping = false,
                isRotationDisabled = isRotationDisabled,
                isBackCamera = isBackCamera,
                isAudioEnabled = isAudioEnabled,
                audioSource = audioSource,
                isFocusCentered = isFocusCentered,
                customModeId = customModeId,
                mainLensesGroupIds = mainLensesGroupIds,
                additionalLenses = additionalLenses,
                additionalLensGroupIds = additionalLensGroupIds,
                microphoneId = microphoneId,
                effectMode = effectMode,
                desiredFPS = desiredFPS,
                isAudioUpdateNeeded = isAudioUpdateNeeded,
                isPreviewVisible = if (hidePreview == null) settings.isPreviewVisible else hidePreview != true,
            )
        )

        // Puts the previous watermark back on the just-installed settings object when the merge
        // left none and the packet had no post-processing clear list.
        val updatedSettings = currentSettings
        if (updatedSettings.filter == null && previousWatermark != null && postProcessing?.clear == null) {
            updatedSettings.filter = previousWatermark
        }

        // Only the presence of these keys is tested. A resolution equal to the current one still
        // restarts the stream. For rotation, a current 90 with 90.0 sent does not restart, but 180
        // does.
        if (videoSettings?.resolution != null) {
            Timber.d("Restarting stream due to Resolution change order from Studio.")
        } else if (videoSettings?.cameraUniqueID != null) {
            Timber.d("Restarting stream due to Camera Lens change order from Studio.")
        } else {
            val newRotation = postProcessing?.transform?.rotation
            if (newRotation != null && newRotation.toInt() != orientation) {
                Timber.d("Restarting stream due to orientation change order from Studio.")
            } else {
                Timber.d("No restart is required based on the received packet.")
                shouldStreamRestart = false
            }
        }

        Timber.d("Restarting stream value inside SyncSetting packet handling=${shouldStreamRestart}")

        val newConnectionState = ConnectionStates.fromSettings(currentSettings, shouldStreamRestart) as ConnectedState
        // While the screen curtain is on, the new state marks video paused and audio sleeping.
        val isBusy = this.isBusy
        if (!isBusy) {
            lastReceivedTimestamp = 0
        }
        newConnectionState.isVideoPaused = isBusy
        newConnectionState.isAudioSleeping = isBusy
        newConnectionState.restartStream = shouldStreamRestart

        Timber.d("SSPacket: StateUpdate:: handling postValue handleSyncSettingsPacket ${packet}")
        // Applied later on the main thread. The sendSyncSettings call that follows still sees the
        // state from before this post when it checks paused or sleeping.
        currentConnectionState.postValue(newConnectionState)
        // The studio hears back the settings as merged (the camera chain echoes them again once it
        // applied them).
        sendSyncSettings(currentSettings.toProtocolSettings())
        // Download the custom watermark when it changed or was never stored
        val imagePath = File(storagePath.context.filesDir, "custom_water_mark")
        // File.length is 0 for a missing file, so a watermark is fetched when it changed or when
        // no image is stored yet.
        val newWatermark = currentSettings.filter
        if (newWatermark != null && (newWatermark != previousWatermark || imagePath.length() == 0L)) {
            sendFetchAsset(newWatermark)
        }
        // Runs whenever the packet lists additional groups, even if they are unchanged.
        if (appSettings?.additionalSnapLensGroups != null) {
            refreshLenses()
        }
        // An orientation event is sent only when the packet carries disableRotation, and it
        // follows the merged flag.
        if (appSettings?.disableRotation != null) {
            if (currentSettings.isRotationDisabled) {
                sendEvent(LandscapeOrientationEvent)
            } else {
                sendEvent(PortraitOrientationEvent)
            }
        }
    }

    // The bye is sent without the disconnect callback, and sendPacket returns false when not
    // connected. The new sequence start is drawn from 0..65535 and narrowed to Short, so values
    // above 32767 wrap: 40000 becomes -25536.
    suspend fun sendByePacketAndResetSequence() {
        val isSent = sendPacket(PacketCodec.encode(PacketType.Bye, null), false)
        Timber.d("Trying to send bye: $isSent")
        // Reset the packet sequence to a random starting value
        PacketSequence.sequenceNumber = (0..65535).random().toShort()
    }

    // Names are matched exactly and case-sensitively. The result always starts with "off" and adds
    // portrait before privacy, whatever the lens order. An empty list gives ["off"].
    fun lensModes(lenses: List<LensesComponent.Lens>): List<String> {
        var hasPortrait = false
        var hasPrivacyBlur = false
        for (lens in lenses) {
            if (lens.name == "Basic Portrait") {
                hasPortrait = true
            }
            if (lens.name == "Basic Privacy Blur") {
                hasPrivacyBlur = true
            }
        }
        if (hasPortrait && hasPrivacyBlur) {
            return listOf("off", "portrait", "privacy")
        }
        if (hasPortrait) {
            return listOf("off", "portrait")
        }
        if (hasPrivacyBlur) {
            return listOf("off", "privacy")
        }
        return listOf("off")
    }

    // The assignment happens at once, so callers read the new settings immediately. The settings
    // packet goes out in a coroutine that is not stored, which showNotConnected therefore cannot
    // cancel; the order between several such sends is not fixed here.
    fun updateSettings(value: CamoSettings) {
        Timber.d(currentSettings.filter.toString())
        currentSettings = value
        launch(Dispatchers.IO, block = SendSettingsPacketTask(this, value))
    }

    // Nothing starts without camera permission and finished onboarding, though connectionType is
    // recorded first. The previous AccessoryTask is cancelled before a new one takes these
    // streams. The screen events then depend on the interface type.
    fun onAccessoryOpened(input: InputStream, output: OutputStream, interfaceType: InterfaceType) {
        Timber.d("onAccessoryOpened")
        connectionType = interfaceType

        if (!hasCameraPermission.hasCameraPermission()) {
            Timber.d("Not connecting as camera permission is not granted!")
            return
        }

        if (!getIsOnboardingFinished.isOnboardingFinished()) {
            Timber.d("Not connecting as onboarding is not finished!")
            return
        }

        val isCurrentlyInUse = connectionState.value.let {
            it != null && it is ConnectedState && !it.isVideoSleeping
        }
        Timber.d("isCurrentlyInUse: $isCurrentlyInUse")
        if (connectionState.value is ConnectedState) {
            Timber.d("Already connected! Disconnecting to connect to new Camo Studio!")
        } else {
            Timber.d("Not connected and not currently in use")
        }

        Timber.d(
            "Accessory opened at ${timeFormat.format(Calendar.getInstance().time)}"
        )

        System.currentTimeMillis()
        accessoryJob?.cancel()
        accessoryJob = launch(block = AccessoryTask(this, input, output, interfaceType))
        // WIRED unregisters Wi-Fi, TETHERED closes the wired connection and unregisters Wi-Fi, and
        // WIFI closes only the wired connection. All three then hide the scanner.
        when (interfaceType) {
            InterfaceType.WIRED -> {
                sendEvent(UnregisterWifiEvent)
            }

            InterfaceType.TETHERED -> {
                sendEvent(ClosedWiredConnectionEvent)
                sendEvent(UnregisterWifiEvent)
            }

            InterfaceType.WIFI -> {
                sendEvent(ClosedWiredConnectionEvent)
            }
        }
        sendEvent(HideScannerEvent)
    }

    // Both flags are updated before the connected check, so the latest state is remembered even
    // while disconnected. When connected and online, lens groups reload and their callback sets
    // isLensesEnabled and refreshes lenses. When offline, the main groups are cleared in place and
    // a restarting state is posted, so refreshLenses reports offline modes.
    fun onInternetStateChanged(isConnected: Boolean) {
        Timber.d("Internet state changed from ${isInternetConnected} to $isConnected")
        isInternetConnected = isConnected
        isInternetUp = isConnected
        if (connectionState.value !is ConnectedState) {
            return
        }
        if (isInternetConnected == true) {
            Timber.d("INTERNET is on")
            val connectionType = if (currentSettings.isRotated) "2" else "1"

            // The user agent is "camo-", the app version name, then "-2-5" when rotated or "-1-5"
            // otherwise. sendAppEvent and onMediumOpened build it the same way.
            LensGroupsRequest.load(
                getSnapGroupsHttpsClient,
                "camo-" + getVersionName.appVersionName + "-" + connectionType + "-5",
                getDeviceUID.getUid(),
                onLensGroupsLoaded = { _, isSnapEnabled ->
                    currentSettings.isLensesEnabled = isSnapEnabled
                    refreshLenses()
                }
            )
            return
        }
        Timber.d("INTERNET is off")
        val settings = currentSettings
        settings.mainLensesGroupIds = null

        val newState = ConnectionStates.fromSettings(settings, true)

        Timber.d("StateUpdate:: handling postValue updateInternetConnectivity OFF")
        connectionState.postValue(newState)
        refreshLenses()
    }

    // The settings are reset to defaults and sent, disconnected is posted, and then the stored
    // jobs are cancelled. accessoryJob, localPortJob and the heartbeat and hello jobs are not
    // among them.
    fun showNotConnected() {
        Timber.d("StateUpdate:: handling postValue showing not connected state")
        retryCount++
        updateSettings(currentSettings.withDefaults())
        connectionState.postValue(DisconnectedState)
        Timber.d("Disconnected, Closing all jobs!")
        connectionJob?.cancel()
        syncSettingsJob?.cancel()
        deviceInfoJob?.cancel()
        statusJob?.cancel()
        audioJob?.cancel()
        videoJob?.cancel()
        lensesJob?.cancel()
        assetJob?.cancel()
        cleanFrameJob?.cancel()
        assetJob?.cancel()
        sleepJob?.cancel()
        Timber.d("Wifi-Connection: disconnectConnections 14")
    }

    // The first call builds the session.
    fun getSession(): Session? = cameraKitSession

    // Checks run in order: an agreement that is needed but not accepted reports unavailable modes,
    // a missing session reports offline modes, and no internet, lenses not enabled or no groups
    // also report offline modes. Otherwise the session's repository is queried. isLensesEnabled
    // must equal true, so null counts as disabled. Each report lists only the current effect mode,
    // or "off".
    fun refreshLenses() {
        Timber.d("SnapTestTag: SnapAgreementIsNeeded = ${getIsSnapAgreementNeeded.isUserAgreementNeeded()}")
        if (getIsSnapAgreementNeeded.isUserAgreementNeeded() &&
            !getUserAgreementState.isUserAgreementAccepted()
        ) {
            sendDeviceInfoIfConnected(
                ProtocolDeviceInfo(
                    customModeSections =
                        LensModes.unavailableModes(LensUnavailableReason.SNAP_AGREEMENT_DISMISSED, true),
                    supportedBackgroundModes =
                        listOf(currentSettings.effectMode ?: "off")
                )
            )
            return
        } else if (getSession() == null) {
            sendDeviceInfoIfConnected(
                ProtocolDeviceInfo(
                    customModeSections =
                        LensModes.offlineModes(),
                    supportedBackgroundModes =
                        listOf(currentSettings.effectMode ?: "off")
                )
            )
            return
        }

        // Uses the groups stored in currentSettings, which processSyncSettings copies from
        // mainSnapLensesGroupIds and the offline path clears.
        val ownLenses = if (isInternetConnected == true && currentSettings.isLensesEnabled == true) {
            currentSettings.mainLensesGroupIds
        } else {
            null
        }
        val studioLenses = if (isInternetConnected == true && currentSettings.isLensesEnabled == true) {
            currentSettings.additionalLenses
        } else {
            null
        }

        if (ownLenses.isNullOrEmpty() && studioLenses.isNullOrEmpty()) {
            Timber.d("invalidating the lenses to null or empty because there is no internet or lenses groups are null both!")

            sendDeviceInfoIfConnected(
                ProtocolDeviceInfo(
                    customModeSections =
                        LensModes.offlineModes(),
                    supportedBackgroundModes =
                        listOf(currentSettings.effectMode ?: "off")
                )
            )

            return
        }

        // Own groups are queried first; with studio groups as well, ResultDispatcher then queries
        // those and the consumers report the lens modes built from both.
        if (!ownLenses.isNullOrEmpty()) {
            if (!studioLenses.isNullOrEmpty()) {
                @Suppress("UNCHECKED_CAST")
                getSession()!!.lenses.repository.get(
                    LensesComponent.Repository.QueryCriteria.Available(ownLenses.toSet()),
                    ResultDispatcher(0, this, studioLenses) as Consumer<LensesComponent.Repository.Result>
                )
                return
            }
            getSession()!!.lenses.repository.get(
                LensesComponent.Repository.QueryCriteria.Available(ownLenses.toSet()),
                LensResultConsumer(this, 1)
            )
            return
        }
        // Reaching here means the own groups are empty, so the studio groups are non-empty and the
        // !! holds.
        getSession()!!.lenses.repository.get(
            LensesComponent.Repository.QueryCriteria.Available(studioLenses!!.toSet()),
            LensResultConsumer(this, 0)
        )
    }

    // Stores remoteVersion and posts a connected state. An existing connection is copied with
    // sleeping cleared and its old settings kept; otherwise a new state is built with the studio
    // name cleared. The video is then unpaused and either lens groups are loaded or the accessory
    // opens directly.
    fun onMediumOpened(
        inputStream: InputStream,
        outputStream: OutputStream,
        interfaceType: InterfaceType,
        port: Int,
        remoteVersion: String?
    ) {
        this.remoteVersion = remoteVersion
        val currentConnectionState = connectionState
        val newConnectionState: ConnectedState =
            if (currentConnectionState.value is ConnectedState) {
                (currentConnectionState.value as ConnectedState)
                    .copy(
                        isVideoSleeping = false,
                        isWiredConnected = true,
                        oldSettings = currentSettings,
                    )
            } else {
                val settings = currentSettings.copy(studioName = null)
                ConnectedState(
                    settings.studioName,
                    false,
                    true,
                    settings.isAudioEnabled == false,
                    settings,
                    false
                )
            }
        // Every medium opening asks for the stream to restart.
        newConnectionState.restartStream = true

        Timber.d("StateUpdate:: handling postValue handleSleepPacket")
        connectionState.postValue(newConnectionState)
        // The state was only just posted, so when the previous state was disconnected, value still
        // reads DisconnectedState and this device info is skipped. The connection type sent is
        // always WIRED's ordinal.
        sendDeviceInfoIfConnected(
            ProtocolDeviceInfo(
                connectionType = InterfaceType.WIRED.ordinal
            )
        )
        // Clears the screen curtain flag before the unpause is sent.
        isBusy = false
        updateSettings(currentSettings.withVideoPaused(false))

        Timber.d("LocalPort when medium opened = $port")

        // A negative port starts no local port task; otherwise any earlier one is cancelled first.
        if (port > -1) {
            localPortJob?.cancel()
            localPortJob = launch(Dispatchers.IO, block = LocalPortTask(this, port))
        }
        Timber.d("making the call...")
        Timber.d("internet status => $isInternetConnected")

        // Reduces to: the agreement is not needed, or it is accepted. The streams go to the lens
        // request so its callback can open the accessory.
        if (getIsSnapAgreementNeeded.isUserAgreementNeeded() && getUserAgreementState.isUserAgreementAccepted() ||
            !getIsSnapAgreementNeeded.isUserAgreementNeeded()
        ) {
            val connectionType = if (currentSettings.isRotated) "2" else "1"
            LensGroupsRequest.load(
                getSnapGroupsHttpsClient,
                "camo-" + getVersionName.appVersionName + "-" + connectionType + "-5",
                getDeviceUID.getUid(),
                inputStream,
                outputStream,
                interfaceType,
                ::getLensesUponLensesLoading
            )
            return
        }
        onAccessoryOpened(inputStream, outputStream, interfaceType)
    }

    // Drops the packet unless the state value is ConnectedState, which can lag a just-posted
    // state.
    fun sendDeviceInfoIfConnected(deltaChanged: ProtocolDeviceInfo) {
        if (connectionState.value !is ConnectedState) return
        sendDeviceInfo(deltaChanged)
    }

    // Skipped when not connected, or when the state's video is paused or sleeping. The job field
    // is overwritten without cancelling an earlier send.
    fun sendSyncSettings(settings: ProtocolSettings) {
        val initialState = connectionState.value
        if (initialState == null || initialState !is ConnectedState) return

        val connectedState = initialState

        if (connectedState.isVideoPaused || connectedState.isVideoSleeping)
            return

        Timber.d("Sending SyncSettings packets")
        syncSettingsJob = launch(Dispatchers.IO, block = SendSyncSettingsTask(settings, this))
    }

    // The id of the studio on the other end, or "" when none reported one.
    fun getRemoteVersion(): String = remoteVersion ?: ""

    // Forgets a studio the user removed: its profile, its place in the list and its secrets.
    fun onPairedStudioDeleted(id: String) {
        val ids = getPairedCamoStudiosIds.pairedStudiosIds.filter { it != id }
        // Every copy of the id is removed from the list, which is rewritten as JSON under
        // "studios_ids". The id's profile, password and key entries are removed even if it was not
        // listed. apply writes asynchronously.
        deletePairedStudio.sharedPreferences.edit()
            .remove(id)
            .putString("studios_ids", Gson().toJson(ids))
            .remove("studio_pw-$id")
            .remove("studio_mal_KEY-$id")
            .apply()
    }

    // The USB accessory went away: the screen closes its side of the session.
    fun onAccessoryDetached() {
        Timber.d("Accessory detached!")
        // Disconnects before the screen is told to close.
        disconnectAll()
        sendEvent(CloseAppEvent)
    }

    // The screen went to the background: the video is marked paused until a medium opens again.
    fun onAppPaused() {
        // This sets the paused flag in the settings only; the posted ConnectionState is unchanged
        // here.
        updateSettings(currentSettings.withVideoPaused(true))
    }

    // The flag is persisted before MarkHighBitrateTask launches. sendVideoFrame calls this on
    // every frame that runs out of memory, so each such frame rewrites the flag and starts another
    // task.
    fun markHighBitrateUnsupported() {
        Timber.d("Phone will be marked as not able to do high Bitrate.")
        setIsPhoneNotCapableOfHighBitrate.sharedPreferences.edit()
            .putBoolean("high_bitrate_key", true).apply()

        launch(Dispatchers.IO, block = MarkHighBitrateTask(this))
    }

    // The busy flag and both timestamps are reset synchronously; the bye itself goes out later in
    // ByePacketTask.
    fun sendByePacket() {
        val isCameraConnected = connectionState.value is ConnectedState
        Timber.d("Sending bye packet: $isCameraConnected")
        isBusy = false
        lastReceivedTimestamp = 0
        lastSentTimestamp = 0
        launch(Dispatchers.IO, block = ByePacketTask(this))
    }

    // No packet is sent here. After onboarding, the screen is asked to register the secure Wi-Fi
    // service with the local key pair and the stored studio security info and password.
    fun sendCameraInitPacket() {
        if (getIsOnboardingFinished.isOnboardingFinished()) {
            sendEvent(
                RegisterSecureWifiServiceEvent(
                    getCamoLocalKeyPair, getPSKCamoStudioSecurityInfo,
                    getPSKCamoStudioPassword
                )
            )
        }
    }

    // Sent whenever the state is ConnectedState, and a send error does not disconnect.
    // supportedPacketTypes must be non-null by then. AudioV2 prefixes an 8-byte little-endian
    // double of seconds from the monotonic nanoTime clock: 2,500,000,000 ns becomes 2.5.
    suspend fun sendAudioPacket(audioData: ByteBuffer) {
        val state = connectionState.value
        if (state is ConnectedState) {
            if (currentSettings.supportedPacketTypes!!.contains(PacketType.AudioV2.code)) {
                val doubleTimestampInSeconds = System.nanoTime().toDouble() / 1000000000
                val byteBuffer = ByteBuffer.allocate(audioData.capacity() + 8)
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

                // Write the timestamp
                byteBuffer.putDouble(doubleTimestampInSeconds)
                byteBuffer.put(audioData)

                sendPacket(PacketCodec.encode(PacketType.AudioV2, byteBuffer), false)
            } else {
                sendPacket(PacketCodec.encode(PacketType.Audio, audioData), false)
            }
            return
        }
        Timber.d(
            ("Not Sending audio packet! \n        |isAudioEnabled: " +
                    "${state?.let { it is ConnectedState && !it.isAudioSleeping }}").trimMargin()
        )
    }

    // A newer frame cancels an unfinished send of the previous one.
    fun sendCleanFrame(cleanFrame: Bitmap) {
        Timber.d("Sending clean frame")
        cleanFrameJob?.cancel()
        cleanFrameJob = launch(Dispatchers.IO, block = SendClearFrameCoroutine(this, cleanFrame))
    }

    // A newer watermark request cancels one still in flight.
    fun sendFetchAsset(metaData: String) {
        Timber.d("Sending FetchAsset")
        Timber.d("Sending RequestPacket")
        assetJob?.cancel()
        assetJob = launch(Dispatchers.IO, block = SendStringPacketTask(this, metaData))
    }

    // Each event gets a fresh id, the shared sessionId and a local-time timestamp in the default
    // locale. The request is enqueued without waiting, and a new Retrofit service is created on
    // every call.
    fun sendAppEvent(eventType: EventType, data: Data?) {
        val connectionType = if (currentSettings.isRotated) "2" else "1"
        val userAgent = "camo-" + getVersionName.appVersionName + "-" + connectionType + "-5"
        val deviceUid = getDeviceUID.getUid()

        val request = EventRequest(
            id = UUID.randomUUID().toString(),
            sessionId = sessionId,
            type = eventType,
            data = data,
            dateCreated = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                Calendar.getInstance().time
            )
        )
        getAppEventsClient.retrofit.create(AppEvents::class.java)
            .addEvent(userAgent, deviceUid, request)
            .enqueue(EventCallback())
    }

    // Skipped when not connected, like every device info sent through sendDeviceInfoIfConnected.
    fun sendOrientationChange(orientation: String?) {
        Timber.d("Informing studio with the new orientation change.")
        sendDeviceInfoIfConnected(
            ProtocolDeviceInfo(
                orientation = orientation
            )
        )
    }

    // Refused unless the state is connected, except with justConnecting. With
    // shouldDisconnectOnError, a send failure closes the socket and sends ConnectionClosedEvent;
    // otherwise failures are ignored. The result comes from camoStudioConnection.
    suspend fun sendPacket(
        packet: Packet,
        shouldDisconnectOnError: Boolean = true,
        justConnecting: Boolean = false
    ): Boolean {
        if (connectionState.value !is ConnectedState
            && !justConnecting
        ) {
            return false
        }

        return if (shouldDisconnectOnError)
            camoStudioConnection.sendPacket(packet, ::disconnectAndInformConnectionClosed)
        else
            camoStudioConnection.sendPacket(packet) {}
    }

    fun sendDeviceInfo(packet: ProtocolDeviceInfo) {
        val state = connectionState.value
        // Dropped only while video sleeps; the packet task runs even when not connected. The
        // settings say so at once, while a state posted from the reader shows on the screen later.
        if (state is ConnectedState && currentSettings.isVideoSleeping) {
            return
        }
        // Overwrites deviceInfoJob without cancelling a send still running.
        deviceInfoJob = launch(Dispatchers.IO, block = SendDeviceInfoPacketTask(packet, this))
    }

    // Frames go out only while the posted state is connected, not paused and not sleeping. VideoV2
    // adds the same 8-byte timestamp as audio. Running out of memory while building the packet
    // marks high bitrate unsupported and drops that frame. Send errors use the default and
    // disconnect.
    suspend fun sendVideoFrame(videoData: ByteBuffer) {
        val state = connectionState.value
        if (state is ConnectedState && !state.isVideoPaused && !state.isVideoSleeping) {
            val packet = if (currentSettings.supportedPacketTypes!!.contains(PacketType.VideoV2.code)) {
                try {
                    val doubleTimestampInSeconds = System.nanoTime().toDouble() / 1000000000L
                    val byteBuffer = ByteBuffer.allocate(videoData.capacity() + 8)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

                    // Write the timestamp
                    byteBuffer.putDouble(doubleTimestampInSeconds)
                    // Write the image data
                    byteBuffer.put(videoData.copyBuffer())
                    PacketCodec.encode(PacketType.VideoV2, byteBuffer)
                } catch (oom: OutOfMemoryError) {
                    markHighBitrateUnsupported()
                    return
                }
            } else {
                try {
                    val byteBuffer = videoData.copyBuffer()
                    PacketCodec.encode(PacketType.Video, byteBuffer)
                } catch (oom: OutOfMemoryError) {
                    markHighBitrateUnsupported()
                    return
                }
            }

            sendPacket(packet)
        }
    }

    // The send-error callback (UiEventDispatcher cases 10 and 11 bind it): the socket is closed
    // before ConnectionClosedEvent is sent, so whatever handles that event sees it already closed.
    fun disconnectAndInformConnectionClosed(e: Exception) {
        Timber.d("Socket error message: ".plus(e.stackTraceToString()))
        closeSocket()
        sendEvent(ConnectionClosedEvent)
    }

    fun closeSocket() {
        // Used by the send-error path before ConnectionClosedEvent is sent.
        camoStudioConnection.terminate()
    }

    // LensGroupsRequest's callback once a medium is open: the loaded groups become the main lens
    // groups and the session's is_snap_enabled the settings' isLensesEnabled, then the accessory
    // opens as it does when no lenses are loaded.
    fun getLensesUponLensesLoading(
        groupIds: List<String>,
        isSnapEnabled: Boolean?,
        input: InputStream,
        output: OutputStream,
        interfaceType: InterfaceType
    ) {
        // The list is replaced, not merged. currentSettings.mainLensesGroupIds picks it up only on
        // the next SyncSettings merge.
        mainSnapLensesGroupIds = groupIds
        currentSettings.isLensesEnabled = isSnapEnabled
        onAccessoryOpened(input, output, interfaceType)
    }
}
