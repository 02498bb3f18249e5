/*
 * Reads the onboarding-finished flag through the ApiClient's preferences, and a flag that was
 * never written counts as false.
 */
package app.agreement

import settings.ApiClient

class OnboardingFinishedStore(
  val getBooleanSetting: ApiClient
) {
  fun isOnboardingFinished(): Boolean {
    return getBooleanSetting.preferences.getBoolean("is_onboarding_finished", false)
  }
}
