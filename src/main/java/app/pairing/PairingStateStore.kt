package app.pairing

import app.camera.devices.CameraStateStore
import app.camo.connection.CachePreferences
import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.ConnectionPreferences
import app.camo.connection.IpAddressProvider
import app.camo.connection.LoginPreferences
import app.camo.connection.PairedStudiosStore
import app.camo.connection.StudioAuthStore
import app.camo.connection.TokenPreferences
import app.camo.http.MalheurHttpClient
import app.logging.FileLogger
import app.ui2.BaseViewModel
import app.ui2.UiEvent
import device.DeviceUidProvider

/**
 * The pairing screen's view model. The camera bindings send their click events to it through
 * sendEvent; it holds what a pairing needs: the local key pair, the paired studios and their
 * keys, the local IP, the Malheur client and the device uid.
 */
class PairingStateStore(
    val getCamoLocalKeyPair: CamoKeyPairProvider,
    val getPairedCamoStudiosIds: PairedStudiosStore,
    val getPSKCamoStudioSecurityInfo: StudioAuthStore,
    val getPSKCamoStudioMalheurKey: TokenPreferences,
    val getAndroidLocalIP: IpAddressProvider,
    val malheurHttpClient: MalheurHttpClient,
    val getDeviceUID: DeviceUidProvider,
    val logger: FileLogger,
    val cameraState: CameraStateStore,
    val cachePreferences: CachePreferences,
    val loginPreferences: LoginPreferences,
    val connectionPreferences: ConnectionPreferences,
) : BaseViewModel<UiEvent>()
