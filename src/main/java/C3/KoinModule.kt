/*
 * Registers Koin definitions that the app resolves by type. Almost every entry builds a
 * ServiceDefinition with a kind number, invokes it with the Koin scope and the definition
 * parameters, and casts the result to the registered type. Factory entries build a new object on
 * every lookup, single entries build one shared object on the first lookup, and viewModel entries
 * tie their object to the requesting ViewModelStoreOwner. A kind number that yields the wrong type
 * only shows up at lookup, as a ClassCastException from the cast.
 */
package C3

import app.agreement.NotificationStore
import app.agreement.UserAgreementStore
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraFeatureChecker
import app.camera.devices.CameraPermissionChecker
import app.camera.devices.CameraServices
import app.camera.devices.CameraSettings
import app.camera.devices.CameraSettingsSync
import app.camera.devices.CameraSettingsWriter
import app.camera.devices.CameraSupportChecker
import app.camera.devices.ContextHolder
import app.camera.devices.DeviceNameProvider
import app.camera.devices.PreferredCameraIdProvider
import app.camera.devices.PreferredCameraStore
import app.camo.connection.AppContextHolder
import app.camo.connection.AppVersionReader
import app.camo.connection.CamoStatusChecker
import app.camo.connection.ConnectionCachePreferences
import app.camo.connection.ConnectionStateHolder
import app.camo.connection.DeviceUidHolder
import app.camo.connection.SettingsPreferences
import app.logging.FileLogger
import app.microphones.GetMicrophones
import app.wireless.GetWirelessID
import app.packet.CamoConnection
import kotlinx.coroutines.channels.Channel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.StringQualifier
import permission.PermissionViewModel
import app.audio.CameraStateViewModel
import org.koin.dsl.module
import app.coroutine.context.ServiceDefinition
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.nio.ByteBuffer

// The definitions of app.coroutine.context.ServiceDefinition, one per kind (0 and 1 are its
// context folds); the last kind is the "uds_client" Retrofit.
val koinModule = module {
    // Each lookup of DeviceUidHolder runs kind 2 again, so holders obtained by separate lookups
    // are distinct objects.
    factory { ServiceDefinition(2)(this, it) as DeviceUidHolder }
    factory { ServiceDefinition(3)(this, it) as CameraDeviceInfoProvider }
    factory { ServiceDefinition(4)(this, it) as CameraServices }
    factory { ServiceDefinition(5)(this, it) as ContextHolder }
    factory { ServiceDefinition(6)(this, it) as DeviceNameProvider }
    factory { ServiceDefinition(7)(this, it) as PreferredCameraIdProvider }
    factory { ServiceDefinition(8)(this, it) as CameraSupportChecker }
    factory { ServiceDefinition(9)(this, it) as PreferredCameraStore }
    factory { ServiceDefinition(10)(this, it) as CameraSettings }
    factory { ServiceDefinition(11)(this, it) as CameraSettingsSync }
    factory { ServiceDefinition(14)(this, it) as CameraFeatureChecker }
    factory { ServiceDefinition(15)(this, it) as CameraSettingsWriter }
    factory { ServiceDefinition(16)(this, it) as CameraPermissionChecker }
    factory { ServiceDefinition(17)(this, it) as ConnectionStateHolder }
    factory { ServiceDefinition(18)(this, it) as CamoStatusChecker }
    // From here the definitions are single: kind 19 runs once, on the first lookup, and every
    // later lookup gets the same AppContextHolder.
    single { ServiceDefinition(19)(this, it) as AppContextHolder }
    single { ServiceDefinition(20)(this, it) as FileLogger }
    // Koin keys definitions by class, so the ByteBuffer element type is erased: this is the only
    // Channel definition, and the cast cannot check the element type of what kind 21 returns.
    @Suppress("UNCHECKED_CAST")
    single { ServiceDefinition(21)(this, it) as Channel<ByteBuffer> }
    single { ServiceDefinition(22)(this, it) as AppVersionReader }
    single { ServiceDefinition(23)(this, it) as UserAgreementStore }
    single { ServiceDefinition(24)(this, it) as NotificationStore }
    single { ServiceDefinition(25)(this, it) as ConnectionCachePreferences }
    single { ServiceDefinition(26)(this, it) as SettingsPreferences }
    single { ServiceDefinition(27)(this, it) as CamoConnection }
    // The microphone list and the wireless id that CameraDeviceInfoProvider reports; no definition
    // class builds them.
    factory { GetMicrophones(get()) }
    // Built by its constructor rather than by a kind; get() resolves the constructor argument by
    // its parameter type each time a GetWirelessID is requested.
    factory { GetWirelessID(get()) }
    single { ServiceDefinition(28)(this, it) as GsonConverterFactory }
    // Kind 12: the camera screen's state view model (CameraUi).
    viewModel { ServiceDefinition(12)(this, it) as CameraStateViewModel }
    // Kind 13: the permission sheet's view model.
    viewModel { ServiceDefinition(13)(this, it) as PermissionViewModel }
    // The qualifier is part of the key, so only a lookup that passes StringQualifier("uds_client")
    // finds this Retrofit, and a plain get<Retrofit>() does not.
    single(StringQualifier("uds_client")) { ServiceDefinition(29)(this, it) as Retrofit }
}
