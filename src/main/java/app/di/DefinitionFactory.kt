/*
 * Builds the app's injected objects for a Koin container: each instance holds one fixed index, and
 * invoking it with a scope builds the object that index selects. Constructor arguments come from
 * scope.get by class, so each branch needs the scope to hold definitions for those classes, and a
 * missing one throws during this call. The parameters holder is never read, so callers cannot pass
 * values in at creation time.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import about.AboutViewModel
import app.agreement.AgreementCheckedSetter
import app.agreement.NotificationStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.SnapAgreementNeededSetter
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
import app.permissions.MicrophonePermissionChecker
import app.camera.devices.CameraDeviceInfoProvider
import app.camera.devices.CameraPermissionChecker
import org.koin.android.ext.koin.androidContext
import app.camo.connection.DeviceReportFactory
import app.camo.connection.PairedStudioAuthLoader
import app.camo.connection.Tracker
import settings.AccountStore
import settings.ApiClient
import app.settings.ApiConfig
import settings.AuthStore
import app.settings.LoginStore
import app.settings.SessionPrefs
import settings.TokenStore
import app.settings.UserStore
import help.HelpContent
import onboarding.OnboardingViewModel
import app.config.ApplicationTracker
import app.config.ConfigStore
import lifecycle.SessionStore
import app.studios.PairedStudioNamesLambda

// Dependency definitions, selected by index.
class DefinitionFactory(private val factoryIndex: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Returns Any, so the caller casts the result to the type it registered. An index that does
     * not match that type yields an object of another class, and the mismatch surfaces only at the
     * cast. Every numbered branch calls a constructor, so it returns a new object on each
     * invocation.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (factoryIndex) {
        0 -> { DeviceReportFactory(scope.get<Context>(Context::class)) }
        // Indexes 1, 3, 4, 5 and 7 take no dependencies, so they resolve nothing from the scope
        // and cannot fail on a missing definition.
        1 -> { Tracker() }
        // Resolves eleven collaborators in argument order. Kotlin evaluates arguments left to
        // right, so if several are missing, the failure reported is for the leftmost one.
        2 -> { HelpContent(scope.get<ApplicationTracker>(ApplicationTracker::class), scope.get<SessionStore>(SessionStore::class), scope.get<AppHolder>(AppHolder::class), scope.get<ShareLinkHelper>(ShareLinkHelper::class), scope.get<ConfigStore>(ConfigStore::class), scope.get<ThemeStore>(ThemeStore::class), scope.get<ThemeSettings>(ThemeSettings::class), scope.get<LocaleStore>(LocaleStore::class), scope.get<AnalyticsStore>(AnalyticsStore::class), scope.get<VersionProvider>(VersionProvider::class), scope.get<Application>(Application::class)) }
        3 -> { ThemeStore() }
        4 -> { ThemeSettings() }
        5 -> { LocaleStore() }
        6 -> { VersionProvider(scope.get<Application>(Application::class)) }
        7 -> { AnalyticsStore() }
        8 -> { AppHolder(scope.get<Application>(Application::class)) }
        9 -> { ShareLinkHelper(scope.get<Application>(Application::class)) }
        // Indexes 10, 11, 15 to 20 and 23 to 28 each wrap whatever SharedPreferences the scope
        // resolves, rather than opening a preferences file themselves.
        10 -> { OnboardingRestartStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        11 -> { OnboardingRestartSetter(scope.get<SharedPreferences>(SharedPreferences::class)) }
        // The finished flag is read through ApiClient but written through a setter built from
        // ApiConfig (index 14), unlike the agreement objects, which sit on SharedPreferences.
        12 -> { OnboardingFinishedStore(scope.get<ApiClient>(ApiClient::class)) }
        // Takes fourteen arguments. UserAgreementStore is looked up for both the eleventh and the
        // fourteenth parameters.
        13 -> { OnboardingViewModel(scope.get<ShareLinkHelper>(ShareLinkHelper::class), scope.get<OnboardingFinishedSetter>(OnboardingFinishedSetter::class), scope.get<NotificationStore>(NotificationStore::class), scope.get<SnapAgreementIdSetter>(SnapAgreementIdSetter::class), scope.get<AgreementCheckedSetter>(AgreementCheckedSetter::class), scope.get<OnboardingRestartStore>(OnboardingRestartStore::class), scope.get<CameraPermissionChecker>(CameraPermissionChecker::class), scope.get<MicrophonePermissionChecker>(MicrophonePermissionChecker::class), scope.get<UserAgreementNeededStore>(UserAgreementNeededStore::class), scope.get<SnapAgreementNeededSetter>(SnapAgreementNeededSetter::class), scope.get<UserAgreementStore>(UserAgreementStore::class), scope.get<UserAgreementCheckedStore>(UserAgreementCheckedStore::class), scope.get<OnboardingFinishedStore>(OnboardingFinishedStore::class), scope.get<UserAgreementStore>(UserAgreementStore::class)) }
        14 -> { OnboardingFinishedSetter(scope.get<ApiConfig>(ApiConfig::class)) }
        15 -> { UserAgreementNeededStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        16 -> { SnapAgreementNeededSetter(scope.get<SharedPreferences>(SharedPreferences::class)) }
        17 -> { SnapAgreementIdSetter(scope.get<SharedPreferences>(SharedPreferences::class)) }
        18 -> { UserAgreementIdStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        19 -> { UserAgreementCheckedStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        20 -> { AgreementCheckedSetter(scope.get<SharedPreferences>(SharedPreferences::class)) }
        // The two lookups still run, so a missing VersionProvider or CameraDeviceInfoProvider
        // definition throws here even though AboutViewModel takes no arguments.
        21 -> {
            // Both dependencies are resolved but not passed to the view model.
            scope.get<VersionProvider>(VersionProvider::class)
            scope.get<CameraDeviceInfoProvider>(CameraDeviceInfoProvider::class)
            AboutViewModel()
        }
        22 -> { PairedStudioNamesLambda(scope.get<PairedStudioAuthLoader>(PairedStudioAuthLoader::class)) }
        23 -> { TokenStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        24 -> { UserStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        25 -> { AuthStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        26 -> { LoginStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        27 -> { AccountStore(scope.get<SharedPreferences>(SharedPreferences::class)) }
        28 -> { SessionPrefs(scope.get<SharedPreferences>(SharedPreferences::class)) }
        else -> {
            // Any index outside 0 to 28, including a negative one, lands here and returns a
            // SharedPreferences rather than a store. The Koin application must have been given an
            // Android context.
            val context: Context = scope.androidContext()
            // The file name is the package name plus "_preferences"; for example, package
            // com.example.app gives com.example.app_preferences. Mode 0 is Context.MODE_PRIVATE,
            // which keeps the file private to the app.
            context.getSharedPreferences(context.getPackageName() + "_preferences", 0)
        }
    }
}
