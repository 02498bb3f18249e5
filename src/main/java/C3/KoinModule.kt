package C3

import android.content.Context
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
import app.settings.ApiConfig
import com.google.gson.GsonBuilder
import kotlinx.coroutines.channels.Channel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.StringQualifier
import permission.PermissionViewModel
import app.audio.CameraStateViewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import settings.ApiClient
import java.nio.ByteBuffer

// The definitions of app.coroutine.context.ServiceDefinition by its kinds, written out while that
// file waits in src/pending/java for the camera-state view model (kind 12).
// The last one is the "uds_client" Retrofit.
val koinModule = module {
    factory { DeviceUidHolder(get(), get()) }
    factory { CameraDeviceInfoProvider(get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { CameraServices(get()) }
    factory { ContextHolder(get()) }
    factory { DeviceNameProvider(get()) }
    factory { PreferredCameraIdProvider(get(), get()) }
    factory { get<ApiClient>(); CameraSupportChecker() }
    factory { PreferredCameraStore(get()) }
    factory { CameraSettings(get(), get(), get(), get(), get(), get(), get()) }
    factory { CameraSettingsSync(get(), get(), get(), get(), get(), get(), get()) }
    factory { get<ApiClient>(); CameraFeatureChecker() }
    factory { get<ApiConfig>(); CameraSettingsWriter() }
    factory { CameraPermissionChecker(get()) }
    factory { ConnectionStateHolder() }
    factory { get<Context>(); CamoStatusChecker() }
    single { AppContextHolder(get()) }
    single { FileLogger(get(), get()) }
    single { Channel<ByteBuffer>() }
    single { AppVersionReader(get()) }
    single { UserAgreementStore(get()) }
    single { NotificationStore(get()) }
    single { ConnectionCachePreferences(get()) }
    single { SettingsPreferences(get()) }
    single { CamoConnection() }
    // The microphone list and the wireless id that CameraDeviceInfoProvider reports; no definition
    // class builds them.
    factory { GetMicrophones(get()) }
    factory { GetWirelessID(get()) }
    single { GsonConverterFactory.create(GsonBuilder().create()) }
    // Kind 12: the camera screen's state view model (CameraUi).
    viewModel { CameraStateViewModel(get(), get(), get()) }
    // Kind 13: the permission sheet's view model.
    viewModel { PermissionViewModel(get(), get()) }
    single(StringQualifier("uds_client")) {
        Retrofit.Builder().baseUrl(System.getProperty("camo.uds.url", "https://uds.example/")).addConverterFactory(get<GsonConverterFactory>()).build()
    }
}
