/*
 * Reads the onboarding-restart flag from the given SharedPreferences, and an unset flag counts as
 * false.
 */
package app.agreement

import android.content.SharedPreferences

class OnboardingRestartStore(
  val sharedPreferences: SharedPreferences
) {
  fun isOnboardingRestart() = sharedPreferences.getBoolean(
    "user_agreement_onboarding_restart", false
  )
}
