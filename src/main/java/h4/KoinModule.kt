/*
 * Binds each listed type in one Koin module to a DefinitionFactory kind number: every definition
 * calls the factory with its kind, the Koin scope and the injection parameters, then casts the
 * result to the bound type. Most bindings use single, so Koin builds the object once on first
 * request and shares it afterwards. HelpContent, OnboardingViewModel and AboutViewModel use
 * viewModel, so each ViewModel owner gets its own instance. The kinds used here run 0 to 21, then
 * 23 to 28.
 */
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
import app.agreement.OnboardingFinishedSetter
import app.agreement.OnboardingFinishedStore
import app.agreement.OnboardingRestartSetter
import app.agreement.OnboardingRestartStore
import app.agreement.SnapAgreementIdSetter
import app.agreement.SnapAgreementNeededSetter
import app.agreement.UserAgreementCheckedStore
import app.agreement.UserAgreementIdStore
import app.agreement.UserAgreementNeededStore
import app.camo.connection.DeviceReportFactory
import app.camo.connection.Tracker
import app.di.DefinitionFactory
import app.settings.LoginStore
import app.settings.SessionPrefs
import app.settings.UserStore
import help.HelpContent
import onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import settings.AccountStore
import settings.AuthStore
import settings.TokenStore

// The definitions of app.di.DefinitionFactory, one per kind; kind 22 is app.studios.DiModule's
// view model and the last kind the app's preferences, which r3 registers.
val koinModule = module {
    // The kind number alone selects what the factory builds. If the factory returns an object of
    // another type, the cast throws ClassCastException when the definition is first resolved, not
    // when the module loads.
    single<DeviceReportFactory> { DefinitionFactory(0)(this, it) as DeviceReportFactory }
    single<Tracker> { DefinitionFactory(1)(this, it) as Tracker }
    // Passing it forwards any parameters given at injection, so a view model that needs arguments
    // receives them through the factory.
    viewModel<HelpContent> { DefinitionFactory(2)(this, it) as HelpContent }
    single<ThemeStore> { DefinitionFactory(3)(this, it) as ThemeStore }
    single<ThemeSettings> { DefinitionFactory(4)(this, it) as ThemeSettings }
    single<LocaleStore> { DefinitionFactory(5)(this, it) as LocaleStore }
    single<VersionProvider> { DefinitionFactory(6)(this, it) as VersionProvider }
    single<AnalyticsStore> { DefinitionFactory(7)(this, it) as AnalyticsStore }
    single<AppHolder> { DefinitionFactory(8)(this, it) as AppHolder }
    single<ShareLinkHelper> { DefinitionFactory(9)(this, it) as ShareLinkHelper }
    single<OnboardingRestartStore> { DefinitionFactory(10)(this, it) as OnboardingRestartStore }
    single<OnboardingRestartSetter> { DefinitionFactory(11)(this, it) as OnboardingRestartSetter }
    single<OnboardingFinishedStore> { DefinitionFactory(12)(this, it) as OnboardingFinishedStore }
    // The order of bindings in the module does not affect resolution; only the kind number ties a
    // type to what the factory builds.
    viewModel<OnboardingViewModel> { DefinitionFactory(13)(this, it) as OnboardingViewModel }
    single<OnboardingFinishedSetter> { DefinitionFactory(14)(this, it) as OnboardingFinishedSetter }
    single<UserAgreementNeededStore> { DefinitionFactory(15)(this, it) as UserAgreementNeededStore }
    single<SnapAgreementNeededSetter> { DefinitionFactory(16)(this, it) as SnapAgreementNeededSetter }
    single<SnapAgreementIdSetter> { DefinitionFactory(17)(this, it) as SnapAgreementIdSetter }
    single<UserAgreementIdStore> { DefinitionFactory(18)(this, it) as UserAgreementIdStore }
    single<UserAgreementCheckedStore> { DefinitionFactory(19)(this, it) as UserAgreementCheckedStore }
    single<AgreementCheckedSetter> { DefinitionFactory(20)(this, it) as AgreementCheckedSetter }
    viewModel<AboutViewModel> { DefinitionFactory(21)(this, it) as AboutViewModel }
    // The numbers are not positions in this list, so changing one binds the type to whatever the
    // factory builds for the new number.
    single<TokenStore> { DefinitionFactory(23)(this, it) as TokenStore }
    single<UserStore> { DefinitionFactory(24)(this, it) as UserStore }
    single<AuthStore> { DefinitionFactory(25)(this, it) as AuthStore }
    single<LoginStore> { DefinitionFactory(26)(this, it) as LoginStore }
    single<AccountStore> { DefinitionFactory(27)(this, it) as AccountStore }
    single<SessionPrefs> { DefinitionFactory(28)(this, it) as SessionPrefs }
}
