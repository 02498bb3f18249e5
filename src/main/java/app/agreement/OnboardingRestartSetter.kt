/*
 * Stores the Boolean under "user_agreement_onboarding_restart"; apply() updates memory immediately
 * and writes to disk asynchronously.
 */
package app.agreement

import android.content.SharedPreferences

// Stores the flag OnboardingRestartStore reads.
class OnboardingRestartSetter(
  val sharedPreferences: SharedPreferences
) {
  operator fun invoke(isRestart: Boolean) =
    sharedPreferences.edit().putBoolean("user_agreement_onboarding_restart", isRestart).apply()
}
