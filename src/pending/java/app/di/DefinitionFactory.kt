package app.di

import J6.a_2
import M6.c_2
import about.AboutViewModel
import app.agreement.AgreementCheckedSetter
import app.agreement.FavoritesStore
import app.agreement.NotificationStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.UserAgreementCheckedStore
import app.agreement.UserAgreementIdStore
import app.agreement.UserAgreementNeededStore
import app.agreement.UserAgreementStore
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.AnalyticsStore
import app.AppHolder
import app.LocaleStore
import app.ShareLinkHelper
import app.ThemeSettings
import app.ThemeStore
import app.VersionProvider
import audio.MicrophonePermissionChecker
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraPermissionChecker
import com.bumptech.glide.e_2
import app.camo.connection.DeviceReportFactory
import app.camo.connection.PairedStudioAuthLoader
import app.camo.connection.Tracker
import data.AccountStore
import data.ApiClient
import data.ApiConfig
import data.AuthStore
import data.LoginStore
import data.SessionPrefs
import data.TokenStore
import data.UserStore
import help.HelpContent
import onboarding.OnboardingViewModel
import session.ApplicationTracker
import session.ConfigStore
import session.SessionStore
import app.studios.PairedStudioNamesLambda

// Dependency definitions, selected by index.
class DefinitionFactory(private val factoryIndex: Int) : Function2<c_2, a_2, Any> {
    /**
     * Each index always builds one fixed type, so renumbering a branch changes what every factory
     * created with that index returns. Indices 0 to 28 are explicit. Any other value, negative
     * ones included, falls through to the shared preferences branch instead of failing.
     */
    override fun invoke(scope: c_2, parameters: a_2): Any = when (factoryIndex) {
        0 -> { DeviceReportFactory(scope.a<Context>(null, null, Context::class)) }
        1 -> { Tracker() }
        // All eleven values are resolved by class alone, with no qualifier. Their order must line
        // up with the HelpContent constructor's parameters.
        2 -> { HelpContent(scope.a<ApplicationTracker>(null, null, ApplicationTracker::class), scope.a<SessionStore>(null, null, SessionStore::class), scope.a<AppHolder>(null, null, AppHolder::class), scope.a<ShareLinkHelper>(null, null, ShareLinkHelper::class), scope.a<ConfigStore>(null, null, ConfigStore::class), scope.a<ThemeStore>(null, null, ThemeStore::class), scope.a<ThemeSettings>(null, null, ThemeSettings::class), scope.a<LocaleStore>(null, null, LocaleStore::class), scope.a<AnalyticsStore>(null, null, AnalyticsStore::class), scope.a<VersionProvider>(null, null, VersionProvider::class), scope.a<Application>(null, null, Application::class)) }
        3 -> { ThemeStore() }
        4 -> { ThemeSettings() }
        5 -> { LocaleStore() }
        6 -> { VersionProvider(scope.a<Application>(null, null, Application::class)) }
        7 -> { AnalyticsStore() }
        8 -> { AppHolder(scope.a<Application>(null, null, Application::class)) }
        9 -> { ShareLinkHelper(scope.a<Application>(null, null, Application::class)) }
        // Every store here that takes SharedPreferences resolves it by class alone, with no
        // qualifier. They all go through whichever single SharedPreferences binding the scope
        // holds.
        10 -> { OnboardingRestartStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        11 -> { OnboardingRestartSetter(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        12 -> { OnboardingFinishedStore(scope.a<ApiClient>(null, null, ApiClient::class)) }
        // Arguments are positional and must follow the constructor's parameter order.
        // UserAgreementStore is resolved for two separate parameters.
        13 -> { OnboardingViewModel(scope.a<ShareLinkHelper>(null, null, ShareLinkHelper::class), scope.a<OnboardingFinishedSetter>(null, null, OnboardingFinishedSetter::class), scope.a<NotificationStore>(null, null, NotificationStore::class), scope.a<SnapAgreementIdSetter>(null, null, SnapAgreementIdSetter::class), scope.a<AgreementCheckedSetter>(null, null, AgreementCheckedSetter::class), scope.a<OnboardingRestartStore>(null, null, OnboardingRestartStore::class), scope.a<CameraPermissionChecker>(null, null, CameraPermissionChecker::class), scope.a<MicrophonePermissionChecker>(null, null, MicrophonePermissionChecker::class), scope.a<UserAgreementNeededStore>(null, null, UserAgreementNeededStore::class), scope.a<FavoritesStore>(null, null, FavoritesStore::class), scope.a<UserAgreementStore>(null, null, UserAgreementStore::class), scope.a<UserAgreementCheckedStore>(null, null, UserAgreementCheckedStore::class), scope.a<OnboardingFinishedStore>(null, null, OnboardingFinishedStore::class), scope.a<UserAgreementStore>(null, null, UserAgreementStore::class)) }
        14 -> { OnboardingFinishedSetter(scope.a<ApiConfig>(null, null, ApiConfig::class)) }
        15 -> { UserAgreementNeededStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        16 -> { FavoritesStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        17 -> { SnapAgreementIdSetter(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        18 -> { UserAgreementIdStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        19 -> { UserAgreementCheckedStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        20 -> { AgreementCheckedSetter(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        21 -> {
            // Both dependencies are resolved but not passed to the view model.
            scope.a<VersionProvider>(null, null, VersionProvider::class)
            scope.a<CameraDeviceInfoProvider>(null, null, CameraDeviceInfoProvider::class)
            AboutViewModel()
        }
        22 -> { PairedStudioNamesLambda(scope.a<PairedStudioAuthLoader>(null, null, PairedStudioAuthLoader::class)) }
        23 -> { TokenStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        24 -> { UserStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        25 -> { AuthStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        26 -> { LoginStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        27 -> { AccountStore(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        28 -> { SessionPrefs(scope.a<SharedPreferences>(null, null, SharedPreferences::class)) }
        else -> {
            val context: Context = e_2.c(scope)
            // The file name is the package name plus "_preferences", so "com.example.app" gives
            // "com.example.app_preferences", the same file the platform's default shared
            // preferences use. Mode 0 is Context.MODE_PRIVATE, which limits access to this app.
            // Android keeps one instance per name in a process, so repeated calls share the same
            // cached data.
            context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
        }
    }
}
