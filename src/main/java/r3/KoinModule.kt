/*
 * Declares one of the Koin modules loaded at startup; each binding runs the ModuleDefinitions
 * entry with its index, passing the current scope and parameters, and casts the result to the
 * bound type. Koin builds each instance on first request and reuses it afterwards, so lookups
 * between bindings depend on the type being registered, not on order here.
 */
package r3

import android.content.Context
import android.content.SharedPreferences
import app.VersionProvider
import app.config.ApplicationTracker
import app.config.ConfigStore
import app.di2.ModuleDefinitions
import app.permissions.MicrophonePermissionChecker
import app.settings.ApiConfig
import app.settings.PreferencesReader
import app.settings.SettingsLoader
import app.wireless.WifiRepository
import device.DeviceUidProvider
import lifecycle.ApplicationState
import lifecycle.SessionStore
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import preferences.ContextPreferences
import settings.ApiClient
import settings.SettingsStore
import wifi.WifiStateTracker

// The definitions of app.di2.ModuleDefinitions; index 5 is the "secPrefs" encrypted preferences,
// index 12 the app's default preferences. Indices 0 and 3 build the same types as 1 and 4.
val koinModule = module {
    // An entry whose result is not of the bound type fails with ClassCastException when first
    // resolved, not when the module loads.
    single<PreferencesReader> { ModuleDefinitions(1)(this, it) as PreferencesReader }
    single<ContextPreferences> { ModuleDefinitions(2)(this, it) as ContextPreferences }
    single<SettingsLoader> { ModuleDefinitions(4)(this, it) as SettingsLoader }
    // The qualifier keeps this apart from the unqualified SharedPreferences binding; callers must
    // pass the same StringQualifier to reach it.
    single<SharedPreferences>(StringQualifier("secPrefs")) { ModuleDefinitions(5)(this, it) as SharedPreferences }
    single<ApiClient> { ModuleDefinitions(6)(this, it) as ApiClient }
    single<ApiConfig> { ModuleDefinitions(7)(this, it) as ApiConfig }
    single<ApplicationTracker> { ModuleDefinitions(8)(this, it) as ApplicationTracker }
    single<ApplicationState> { ModuleDefinitions(9)(this, it) as ApplicationState }
    single<SessionStore> { ModuleDefinitions(10)(this, it) as SessionStore }
    single<ConfigStore> { ModuleDefinitions(11)(this, it) as ConfigStore }
    // An unqualified get of SharedPreferences resolves here, never to the secPrefs binding.
    single<SharedPreferences> { ModuleDefinitions(12)(this, it) as SharedPreferences }
    single<SettingsStore> { ModuleDefinitions(13)(this, it) as SettingsStore }
    single<DeviceUidProvider> { ModuleDefinitions(14)(this, it) as DeviceUidProvider }
    single<MicrophonePermissionChecker> { ModuleDefinitions(15)(this, it) as MicrophonePermissionChecker }
    single<WifiStateTracker> { ModuleDefinitions(16)(this, it) as WifiStateTracker }
    single<WifiRepository> { ModuleDefinitions(17)(this, it) as WifiRepository }
}
