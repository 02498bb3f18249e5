package app.agreement

import android.content.SharedPreferences

// Stores whether the agreement is needed, the flag UserAgreementNeededStore reads.
class SnapAgreementNeededSetter(
  val sharedPreferences: SharedPreferences
) {
  operator fun invoke(isNeeded: Boolean) =
    sharedPreferences.edit().putBoolean("user_agreement_needed_key", isNeeded).apply()
}
