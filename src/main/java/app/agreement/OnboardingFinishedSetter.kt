package app.agreement

import app.settings.ApiConfig

// Stores whether onboarding is finished, the flag OnboardingFinishedStore reads.
class OnboardingFinishedSetter(
  val setBooleanSetting: ApiConfig
) {
  operator fun invoke(isFinished: Boolean) = setBooleanSetting.set("is_onboarding_finished", isFinished)
}
