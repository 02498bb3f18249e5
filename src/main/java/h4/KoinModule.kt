package h4

import about.AboutViewModel
import app.AnalyticsStore
import app.AppHolder
import app.LocaleStore
import app.ShareLinkHelper
import app.ThemeSettings
import app.ThemeStore
import app.VersionProvider
import app.agreement.AgreementCheckedSetter
import app.agreement.FavoritesStore
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.UserAgreementCheckedStore
import app.agreement.UserAgreementIdStore
import app.agreement.UserAgreementNeededStore
import app.camo.connection.DeviceReportFactory
import app.camo.connection.Tracker
import app.settings.LoginStore
import app.settings.SessionPrefs
import app.settings.UserStore
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import settings.AccountStore
import settings.AuthStore
import settings.TokenStore

// The definitions of app.di.DefinitionFactory by its kinds, written out while that file waits in
// src/pending/java for the help and onboarding view models (kinds 2 and 13); kind 22 is
// app.studios.DiModule's view model.
val koinModule = module {
    single { DeviceReportFactory(get()) }
    single { Tracker() }
    single { ThemeStore() }
    single { ThemeSettings() }
    single { LocaleStore() }
    single { VersionProvider(get()) }
    single { AnalyticsStore() }
    single { AppHolder(get()) }
    single { ShareLinkHelper(get()) }
    single { OnboardingRestartStore(get()) }
    single { OnboardingRestartSetter(get()) }
    single { OnboardingFinishedStore(get()) }
    single { OnboardingFinishedSetter(get()) }
    single { UserAgreementNeededStore(get()) }
    single { FavoritesStore(get()) }
    single { SnapAgreementIdSetter(get()) }
    single { UserAgreementIdStore(get()) }
    single { UserAgreementCheckedStore(get()) }
    single { AgreementCheckedSetter(get()) }
    single { TokenStore(get()) }
    viewModel { AboutViewModel() }
    single { UserStore(get()) }
    single { AuthStore(get()) }
    single { LoginStore(get()) }
    single { AccountStore(get()) }
    single { SessionPrefs(get()) }
}
