package L3

import app.agreement.BooleanSettingStore
import app.agreement.BooleanSettingWriter
import app.camo.connection.AccountStore
import app.camo.connection.AuthPreferences
import app.camo.connection.CachePreferences
import app.camo.connection.CamoStateStore
import app.camo.connection.ConnectionSettingsStore
import app.camo.connection.CamoKeyPairPreferences
import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.ConnectionFlagsStore
import app.camo.connection.ConnectionPreferences
import app.camo.connection.ConnectionStatePreferences
import app.camo.connection.DevicePreferences
import app.camo.connection.IpAddressProvider
import app.camo.connection.LegalSourceHolder
import app.camo.connection.LegalSourceProvider
import app.camo.connection.LoginPreferences
import app.camo.connection.PairedStudioAuthLoader
import app.camo.connection.PairedStudiosStore
import app.camo.connection.ProfilePreferences
import app.camo.connection.SessionPreferences
import app.camo.connection.StudioAuthStore
import app.camo.connection.StudioPreferences
import app.camo.connection.TokenPreferences
import app.camo.connection.UserPreferences
import app.camo.http.HttpClientHolder
import app.camo.http.MalheurHttpClient
import app.camo.http.UdsApiClient
import app.camo.http.UdsHttpClient
import app.connection2.CamoConnectionViewModel
import app.di.ModuleDefinition
import app.pairing.PairingStateStore
import app.util.GetBooleanSetting
import app.util.SetBooleanSetting
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import retrofit2.Retrofit

// The definitions of app.di.ModuleDefinition, one per kind; kind 0 is the "cf_client" Retrofit.
val koinModule = module {
    single<Retrofit>(StringQualifier("cf_client")) { ModuleDefinition(0)(this, it) as Retrofit }
    single<BooleanSettingStore> { ModuleDefinition(1)(this, it) as BooleanSettingStore }
    single<UdsHttpClient> { ModuleDefinition(2)(this, it) as UdsHttpClient }
    single<HttpClientHolder> { ModuleDefinition(3)(this, it) as HttpClientHolder }
    single<MalheurHttpClient> { ModuleDefinition(4)(this, it) as MalheurHttpClient }
    single<LoginPreferences> { ModuleDefinition(5)(this, it) as LoginPreferences }
    single<CachePreferences> { ModuleDefinition(6)(this, it) as CachePreferences }
    single<ConnectionPreferences> { ModuleDefinition(7)(this, it) as ConnectionPreferences }
    single<StudioPreferences> { ModuleDefinition(8)(this, it) as StudioPreferences }
    single<ConnectionStatePreferences> { ModuleDefinition(9)(this, it) as ConnectionStatePreferences }
    single<DevicePreferences> { ModuleDefinition(10)(this, it) as DevicePreferences }
    single<UdsApiClient> { ModuleDefinition(11)(this, it) as UdsApiClient }
    single<AccountStore> { ModuleDefinition(12)(this, it) as AccountStore }
    single<BooleanSettingWriter> { ModuleDefinition(13)(this, it) as BooleanSettingWriter }
    single<ConnectionFlagsStore> { ModuleDefinition(14)(this, it) as ConnectionFlagsStore }
    single<LegalSourceProvider> { ModuleDefinition(15)(this, it) as LegalSourceProvider }
    single<LegalSourceHolder> { ModuleDefinition(16)(this, it) as LegalSourceHolder }
    viewModel { ModuleDefinition(17)(this, it) as CamoConnectionViewModel }
    single<PairingStateStore> { ModuleDefinition(18)(this, it) as PairingStateStore }
    single<TokenPreferences> { ModuleDefinition(19)(this, it) as TokenPreferences }
    single<ProfilePreferences> { ModuleDefinition(20)(this, it) as ProfilePreferences }
    single<StudioAuthStore> { ModuleDefinition(21)(this, it) as StudioAuthStore }
    single<CamoKeyPairPreferences> { ModuleDefinition(22)(this, it) as CamoKeyPairPreferences }
    single<CamoKeyPairProvider> { ModuleDefinition(23)(this, it) as CamoKeyPairProvider }
    single<SessionPreferences> { ModuleDefinition(24)(this, it) as SessionPreferences }
    single<UserPreferences> { ModuleDefinition(25)(this, it) as UserPreferences }
    single<PairedStudiosStore> { ModuleDefinition(26)(this, it) as PairedStudiosStore }
    single<IpAddressProvider> { ModuleDefinition(27)(this, it) as IpAddressProvider }
    single<PairedStudioAuthLoader> { ModuleDefinition(28)(this, it) as PairedStudioAuthLoader }
    single<AuthPreferences> { ModuleDefinition(29)(this, it) as AuthPreferences }
    single { ConnectionSettingsStore() }
    single { CamoStateStore() }
    single { app.camera.devices.CameraStateStore() }
    single { GetBooleanSetting(get()) }
    single { SetBooleanSetting(get()) }
}
