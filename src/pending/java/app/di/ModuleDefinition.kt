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
import app.camera.devices.CameraProvider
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
import app.device.DeviceUidProvider
import app.logging.FileLogger
import app.pairing.PairingStateStore
import app.qualifier.StringQualifier
import app.util.GetBooleanSetting
import app.util.SetBooleanSetting
import app.util.StringSearchKt
import app.VersionProvider

import android.content.Context
import android.content.SharedPreferences

import java.util.ArrayList
import java.util.Objects

import kotlin.jvm.functions.Function2

/**
 * The kind number alone selects what invoke builds, and each call fetches that object's
 * dependencies from scope.
 */
class ModuleDefinition(@JvmField val kind: Int) : Function2<M6.c_2, J6.a_2, Any> {
    override fun invoke(scope: M6.c_2, parameters: J6.a_2): Any = when (kind) {
        0 -> {
            // The client built here is not handed to the builder below.
            val interceptor = x5.b_2()
            interceptor.b = 4
            val clientBuilder = k5.u_2()
            clientBuilder.c.add(interceptor)
            k5.v_2(clientBuilder)
            val builder = A.B0_2(23, 0.toByte())
            builder.Q("https://cf.service.example/")
            // requireNonNull throws a NullPointerException reading "factory == null" if the scope
            // returns null for Q6.a_2.
            val converterFactory = scope.a(null, null, Q6.a_2::class) as P6.l_2
            val converterFactories = builder.d as ArrayList<Any?>
            Objects.requireNonNull(converterFactory, "factory == null")
            converterFactories.add(converterFactory)
            // Whatever R() returns is the object that kind 0 produces.
            builder.R()
        }
        1 -> {
            // The looked-up GetBooleanSetting is not used; the call only makes the scope resolve
            // it before BooleanSettingStore is created.
            scope.a(null, null, GetBooleanSetting::class) as GetBooleanSetting
            BooleanSettingStore()
        }
        2 -> {
            // Qualifiers compare by exact string, so kinds 2, 3 and 11 share whatever P6.V_2 is
            // registered as "uds_client". Kind 4 resolves "cf_client" instead.
            UdsHttpClient(scope.a(null, (StringQualifier("uds_client")), P6.V_2::class) as P6.V_2)
        }
        3 -> {
            HttpClientHolder(scope.a(null, (StringQualifier("uds_client")), P6.V_2::class) as P6.V_2)
        }
        4 -> {
            MalheurHttpClient(scope.a(null, (StringQualifier("cf_client")), P6.V_2::class) as P6.V_2)
        }
        5 -> {
            // This is the unqualified SharedPreferences, also used by kinds 6, 7, 9 and 10. Kinds
            // 8, 19 to 26 and the else branch take the "secPrefs" one, so moving a store between
            // them changes which instance it receives.
            LoginPreferences(scope.a(null, null, SharedPreferences::class) as SharedPreferences)
        }
        6 -> {
            CachePreferences(scope.a(null, null, SharedPreferences::class) as SharedPreferences)
        }
        7 -> {
            ConnectionPreferences(scope.a(null, null, SharedPreferences::class) as SharedPreferences)
        }
        8 -> {
            // Unlike its neighbours, StudioPreferences takes the "secPrefs" instance.
            StudioPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        9 -> {
            ConnectionStatePreferences(scope.a(null, null, SharedPreferences::class) as SharedPreferences)
        }
        10 -> {
            DevicePreferences(scope.a(null, null, SharedPreferences::class) as SharedPreferences)
        }
        11 -> {
            UdsApiClient(scope.a(null, (StringQualifier("uds_client")), P6.V_2::class) as P6.V_2)
        }
        12 -> {
            // As in kind 1, the Context is resolved but not passed to AccountStore.
            scope.a(null, null, Context::class) as Context
            AccountStore()
        }
        13 -> {
            // As in kind 1, SetBooleanSetting is resolved but not passed to the writer.
            scope.a(null, null, SetBooleanSetting::class) as SetBooleanSetting
            BooleanSettingWriter(0)
        }
        14 -> {
            ConnectionFlagsStore()
        }
        15 -> {
            LegalSourceProvider()
        }
        16 -> {
            LegalSourceHolder(scope.a(null, null, Context::class) as Context, scope.a(null, null, LegalSourceProvider::class) as LegalSourceProvider)
        }
        17 -> {
            // Arguments are positional and are fetched in this order, so the list must match the
            // CamoConnectionViewModel constructor. Every type named needs a definition in scope,
            // and several of them come from other kinds here.
            CamoConnectionViewModel(scope.a(null, null, CameraProvider::class) as CameraProvider, scope.a(null, null, VersionProvider::class) as VersionProvider, scope.a(null, null, app.packet.CamoConnection::class) as app.packet.CamoConnection, scope.a(null, null, CameraDeviceInfoProvider::class) as CameraDeviceInfoProvider, scope.a(null, null, CameraSettingsSync::class) as CameraSettingsSync, scope.a(null, null, app.config.ApplicationTracker::class) as app.config.ApplicationTracker, scope.a(null, null, ConfigStore::class) as ConfigStore, scope.a(null, null, StringSearchKt::class) as StringSearchKt, scope.a(null, null, UserPreferences::class) as UserPreferences, scope.a(null, null, UdsHttpClient::class) as UdsHttpClient, scope.a(null, null, HttpClientHolder::class) as HttpClientHolder, scope.a(null, null, UdsApiClient::class) as UdsApiClient, scope.a(null, null, AccountStore::class) as AccountStore, scope.a(null, null, LegalSourceHolder::class) as LegalSourceHolder, scope.a(null, null, CameraPermissionChecker::class) as CameraPermissionChecker, scope.a(null, null, app.permissions.MicrophonePermissionChecker::class) as app.permissions.MicrophonePermissionChecker, scope.a(null, null, OnboardingFinishedStore::class) as OnboardingFinishedStore, scope.a(null, null, OnboardingFinishedSetter::class) as OnboardingFinishedSetter, scope.a(null, null, MalheurHttpClient::class) as MalheurHttpClient, scope.a(null, null, AppContextHolder::class) as AppContextHolder, scope.a(null, null, FileLogger::class) as FileLogger, scope.a(null, null, ProfilePreferences::class) as ProfilePreferences, scope.a(null, null, StudioAuthStore::class) as StudioAuthStore, scope.a(null, null, CamoKeyPairProvider::class) as CamoKeyPairProvider, scope.a(null, null, DeviceUidProvider::class) as DeviceUidProvider, scope.a(null, null, SessionPreferences::class) as SessionPreferences, scope.a(null, null, StudioPreferences::class) as StudioPreferences, scope.a(null, null, TokenPreferences::class) as TokenPreferences, scope.a(null, null, PairedStudiosStore::class) as PairedStudiosStore, scope.a(null, null, IpAddressProvider::class) as IpAddressProvider, scope.a(null, null, AuthPreferences::class) as AuthPreferences, scope.a(null, null, DeviceReportFactory::class) as DeviceReportFactory, scope.a(null, null, Tracker::class) as Tracker, scope.a(null, null, ConnectionSettingsStore::class) as ConnectionSettingsStore, scope.a(null, null, CamoStateStore::class) as CamoStateStore, scope.a(null, null, AppVersionReader::class) as AppVersionReader, scope.a(null, null, ConnectionCachePreferences::class) as ConnectionCachePreferences, scope.a(null, null, SettingsPreferences::class) as SettingsPreferences, scope.a(null, null, ConnectionStatePreferences::class) as ConnectionStatePreferences, scope.a(null, null, DevicePreferences::class) as DevicePreferences, scope.a(null, null, UserAgreementStore::class) as UserAgreementStore, scope.a(null, null, UserAgreementNeededStore::class) as UserAgreementNeededStore, scope.a(null, null, UserAgreementIdStore::class) as UserAgreementIdStore, scope.a(null, null, AgreementCheckedSetter::class) as AgreementCheckedSetter, scope.a(null, null, OnboardingRestartSetter::class) as OnboardingRestartSetter)
        }
        18 -> {
            // This mixes stores on both SharedPreferences instances. TokenPreferences and the
            // stores from kinds 21 and 26 use "secPrefs", while CachePreferences, LoginPreferences
            // and ConnectionPreferences use the unqualified one.
            PairingStateStore(scope.a(null, null, CamoKeyPairProvider::class) as CamoKeyPairProvider, scope.a(null, null, PairedStudiosStore::class) as PairedStudiosStore, scope.a(null, null, StudioAuthStore::class) as StudioAuthStore, scope.a(null, null, TokenPreferences::class) as TokenPreferences, scope.a(null, null, IpAddressProvider::class) as IpAddressProvider, scope.a(null, null, MalheurHttpClient::class) as MalheurHttpClient, scope.a(null, null, DeviceUidProvider::class) as DeviceUidProvider, scope.a(null, null, FileLogger::class) as FileLogger, scope.a(null, null, CameraStateStore::class) as CameraStateStore, scope.a(null, null, CachePreferences::class) as CachePreferences, scope.a(null, null, LoginPreferences::class) as LoginPreferences, scope.a(null, null, ConnectionPreferences::class) as ConnectionPreferences)
        }
        19 -> {
            TokenPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        20 -> {
            ProfilePreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        21 -> {
            StudioAuthStore(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        22 -> {
            CamoKeyPairPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        23 -> {
            // This gets the "secPrefs" SharedPreferences directly and again through the
            // CamoKeyPairPreferences built by kind 22.
            CamoKeyPairProvider(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences, scope.a(null, null, CamoKeyPairPreferences::class) as CamoKeyPairPreferences)
        }
        24 -> {
            SessionPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        25 -> {
            UserPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        26 -> {
            PairedStudiosStore(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
        27 -> {
            IpAddressProvider(scope.a(null, null, Context::class) as Context)
        }
        28 -> {
            // Both stores it combines, from kinds 26 and 21, are built on the "secPrefs" instance.
            PairedStudioAuthLoader(scope.a(null, null, PairedStudiosStore::class) as PairedStudiosStore, scope.a(null, null, StudioAuthStore::class) as StudioAuthStore)
        }
        else -> {
            // Every kind not matched above, including negative values and values above 28, builds
            // AuthPreferences instead of failing.
            AuthPreferences(scope.a(null, (StringQualifier("secPrefs")), SharedPreferences::class) as SharedPreferences)
        }
    }
}
