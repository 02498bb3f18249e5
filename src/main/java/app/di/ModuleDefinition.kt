/*
 * Builds objects for a Koin module: each instance of the class is one definition, and its integer
 * kind picks which object invoke constructs from the scope it is given. Kind 0 assembles a
 * Retrofit from a base URL and a Gson converter taken from the scope. The other kinds wrap a
 * Retrofit, a SharedPreferences or other resolved objects into app services. Each kind that reads
 * SharedPreferences takes either the unqualified binding or the one qualified "secPrefs", so
 * objects on the same side share whatever store is bound there. Kinds 17, 18 and 28 combine
 * objects of types that other kinds here construct, so those types must be resolvable in the same
 * scope before these can be built.
 */
package app.di

import app.agreement.AgreementCheckedSetter
import app.agreement.BooleanSettingStore
import app.agreement.BooleanSettingWriter
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.UserAgreementIdStore
import app.agreement.UserAgreementNeededStore
import app.agreement.UserAgreementStore
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraPermissionChecker
import app.camera.devices.CameraSettings
import app.camera.devices.CameraSettingsSync
import app.camera.devices.CameraStateStore
import app.camo.connection.AccountStore
import app.camo.connection.AppContextHolder
import app.camo.connection.AppVersionReader
import app.camo.connection.AuthPreferences
import app.camo.connection.CachePreferences
import app.camo.connection.CamoKeyPairPreferences
import app.camo.connection.CamoKeyPairProvider
import app.camo.connection.CamoStateStore
import app.camo.connection.ConnectionCachePreferences
import app.camo.connection.ConnectionFlagsStore
import app.camo.connection.ConnectionPreferences
import app.camo.connection.ConnectionSettingsStore
import app.camo.connection.ConnectionStatePreferences
import app.camo.connection.DevicePreferences
import app.camo.connection.DeviceReportFactory
import app.camo.connection.IpAddressProvider
import app.camo.connection.LegalSourceHolder
import app.camo.connection.LegalSourceProvider
import app.camo.connection.LoginPreferences
import app.camo.connection.PairedStudioAuthLoader
import app.camo.connection.PairedStudiosStore
import app.camo.connection.ProfilePreferences
import app.camo.connection.SessionPreferences
import app.camo.connection.SettingsPreferences
import app.camo.connection.StudioAuthStore
import app.camo.connection.StudioPreferences
import app.camo.connection.TokenPreferences
import app.camo.connection.Tracker
import app.camo.connection.UserPreferences
import app.camo.http.HttpClientHolder
import app.camo.http.MalheurHttpClient
import app.camo.http.UdsApiClient
import app.camo.http.UdsHttpClient
import app.config.ConfigStore
import app.connection2.CamoConnectionViewModel
import device.DeviceUidProvider
import app.logging.FileLogger
import app.pairing.PairingStateStore
import org.koin.core.qualifier.StringQualifier
import app.util.GetBooleanSetting
import app.util.SetBooleanSetting
import preferences.ContextPreferences
import app.config.ApplicationTracker
import app.permissions.MicrophonePermissionChecker
import app.packet.CamoConnection
import app.VersionProvider

import android.content.Context
import android.content.SharedPreferences

import java.util.Objects

import kotlin.jvm.functions.Function2

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * kind is fixed at construction and read on every invoke, so a given instance always builds the
 * same kind of object.
 */
class ModuleDefinition(@JvmField val kind: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Koin calls this with the resolving scope. parameters is never read, so values passed at
     * injection time cannot change what is built. Each branch creates a new object per call;
     * whether that object is reused depends on how the definition is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (kind) {
        0 -> {
            // The client built here is not handed to the builder below.
            val interceptor = HttpLoggingInterceptor()
            // R8 stored the level as ordinal + 1, so 4 is BODY (NONE, BASIC, HEADERS, BODY).
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val clientBuilder = OkHttpClient.Builder()
            clientBuilder.addInterceptor(interceptor)
            clientBuilder.build()
            // Retrofit requires a base URL before build() and throws IllegalStateException without
            // one. A property value whose path does not end in "/" makes baseUrl throw
            // IllegalArgumentException.
            val builder = Retrofit.Builder()
            // The camo.cf.url system property may point the pairing service at another base URL.
            builder.baseUrl(System.getProperty("camo.cf.url", "https://cf.service.example/"))
            // requireNonNull throws a NullPointerException reading "factory == null" if the scope
            // returns null for GsonConverterFactory.
            val converterFactory = scope.get<Converter.Factory>(GsonConverterFactory::class, null)
            Objects.requireNonNull(converterFactory, "factory == null")
            builder.addConverterFactory(converterFactory)
            // Whatever build() returns is the object that kind 0 produces.
            builder.build()
        }
        1 -> {
            scope.get<GetBooleanSetting>(GetBooleanSetting::class, null)
            BooleanSettingStore()
        }
        2 -> {
            // Qualifiers compare by exact string, so kinds 2, 3 and 11 share whatever Retrofit is
            // registered as "uds_client". Kind 4 resolves "cf_client" instead.
            UdsHttpClient(scope.get<Retrofit>(Retrofit::class, StringQualifier("uds_client")))
        }
        3 -> {
            HttpClientHolder(scope.get<Retrofit>(Retrofit::class, StringQualifier("uds_client")))
        }
        4 -> {
            MalheurHttpClient(scope.get<Retrofit>(Retrofit::class, StringQualifier("cf_client")))
        }
        // Kinds 5, 6, 7, 9 and 10 all wrap whatever SharedPreferences the scope returns for an
        // unqualified lookup, not the "secPrefs" binding.
        5 -> {
            LoginPreferences(scope.get<SharedPreferences>(SharedPreferences::class, null))
        }
        6 -> {
            CachePreferences(scope.get<SharedPreferences>(SharedPreferences::class, null))
        }
        7 -> {
            ConnectionPreferences(scope.get<SharedPreferences>(SharedPreferences::class, null))
        }
        // Kind 8 is the only kind from 5 to 10 that asks for "secPrefs".
        8 -> {
            StudioPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        9 -> {
            ConnectionStatePreferences(scope.get<SharedPreferences>(SharedPreferences::class, null))
        }
        10 -> {
            DevicePreferences(scope.get<SharedPreferences>(SharedPreferences::class, null))
        }
        11 -> {
            UdsApiClient(scope.get<Retrofit>(Retrofit::class, StringQualifier("uds_client")))
        }
        12 -> {
            scope.get<Context>(Context::class, null)
            AccountStore()
        }
        13 -> {
            scope.get<SetBooleanSetting>(SetBooleanSetting::class, null)
            BooleanSettingWriter(0)
        }
        // Kinds 14 and 15 take nothing from the scope.
        14 -> {
            ConnectionFlagsStore()
        }
        15 -> {
            LegalSourceProvider()
        }
        // The LegalSourceProvider is resolved by type, and it is the class that kind 15
        // constructs.
        16 -> {
            LegalSourceHolder(scope.get<Context>(Context::class, null), scope.get<LegalSourceProvider>(LegalSourceProvider::class, null))
        }
        // Arguments are evaluated left to right, so dependencies resolve in the listed order, and
        // the first type with no definition makes Koin throw before the view model exists. Every
        // lookup here is unqualified. Types such as StudioPreferences, TokenPreferences and
        // AuthPreferences therefore come from their default definitions, not from a named
        // SharedPreferences.
        17 -> {
            CamoConnectionViewModel(scope.get(CameraSettings::class), scope.get(VersionProvider::class), scope.get(CamoConnection::class), scope.get(CameraDeviceInfoProvider::class), scope.get(CameraSettingsSync::class), scope.get(ApplicationTracker::class), scope.get(ConfigStore::class), scope.get(ContextPreferences::class), scope.get(UserPreferences::class), scope.get(UdsHttpClient::class), scope.get(HttpClientHolder::class), scope.get(UdsApiClient::class), scope.get(AccountStore::class), scope.get(LegalSourceHolder::class), scope.get(CameraPermissionChecker::class), scope.get(MicrophonePermissionChecker::class), scope.get(OnboardingFinishedStore::class), scope.get(OnboardingFinishedSetter::class), scope.get(MalheurHttpClient::class), scope.get(AppContextHolder::class), scope.get(FileLogger::class), scope.get(ProfilePreferences::class), scope.get(StudioAuthStore::class), scope.get(CamoKeyPairProvider::class), scope.get(DeviceUidProvider::class), scope.get(SessionPreferences::class), scope.get(StudioPreferences::class), scope.get(TokenPreferences::class), scope.get(PairedStudiosStore::class), scope.get(IpAddressProvider::class), scope.get(AuthPreferences::class), scope.get(DeviceReportFactory::class), scope.get(Tracker::class), scope.get(ConnectionSettingsStore::class), scope.get(CamoStateStore::class), scope.get(AppVersionReader::class), scope.get(ConnectionCachePreferences::class), scope.get(SettingsPreferences::class), scope.get(ConnectionStatePreferences::class), scope.get(DevicePreferences::class), scope.get(UserAgreementStore::class), scope.get(UserAgreementNeededStore::class), scope.get(UserAgreementIdStore::class), scope.get(AgreementCheckedSetter::class), scope.get(OnboardingRestartSetter::class))
        }
        // Of the twelve dependencies, MalheurHttpClient is the type kind 4 builds from
        // "cf_client". CachePreferences, LoginPreferences and ConnectionPreferences are the types
        // kinds 6, 5 and 7 build over the unqualified preferences. TokenPreferences and
        // StudioAuthStore sit on "secPrefs", so this store draws on both preference bindings.
        18 -> {
            PairingStateStore(scope.get<CamoKeyPairProvider>(CamoKeyPairProvider::class, null), scope.get<PairedStudiosStore>(PairedStudiosStore::class, null), scope.get<StudioAuthStore>(StudioAuthStore::class, null), scope.get<TokenPreferences>(TokenPreferences::class, null), scope.get<IpAddressProvider>(IpAddressProvider::class, null), scope.get<MalheurHttpClient>(MalheurHttpClient::class, null), scope.get<DeviceUidProvider>(DeviceUidProvider::class, null), scope.get<FileLogger>(FileLogger::class, null), scope.get<CameraStateStore>(CameraStateStore::class, null), scope.get<CachePreferences>(CachePreferences::class, null), scope.get<LoginPreferences>(LoginPreferences::class, null), scope.get<ConnectionPreferences>(ConnectionPreferences::class, null))
        }
        // Kinds 19 to 26 each wrap the "secPrefs" binding, so they all share one underlying store
        // whenever that name resolves to a single instance.
        19 -> {
            TokenPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        20 -> {
            ProfilePreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        21 -> {
            StudioAuthStore(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        22 -> {
            CamoKeyPairPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        // The provider gets "secPrefs" directly and also a CamoKeyPairPreferences, the type kind
        // 22 builds over that same qualifier.
        23 -> {
            CamoKeyPairProvider(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")), scope.get<CamoKeyPairPreferences>(CamoKeyPairPreferences::class, null))
        }
        24 -> {
            SessionPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        25 -> {
            UserPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        26 -> {
            PairedStudiosStore(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
        // This is the only kind built from the Context alone.
        27 -> {
            IpAddressProvider(scope.get<Context>(Context::class, null))
        }
        // This combines the types that kinds 26 and 21 build, both over "secPrefs".
        28 -> {
            PairedStudioAuthLoader(scope.get<PairedStudiosStore>(PairedStudiosStore::class, null), scope.get<StudioAuthStore>(StudioAuthStore::class, null))
        }
        else -> {
            // Any kind outside 0 to 28 lands here, so both kind 29 and kind -1 yield
            // AuthPreferences over "secPrefs".
            AuthPreferences(scope.get<SharedPreferences>(SharedPreferences::class, StringQualifier("secPrefs")))
        }
    }
}
