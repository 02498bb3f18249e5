package app.agreement

import android.content.SharedPreferences

// Stores whether the user accepted the agreement, the flag UserAgreementStore reads.
class NotificationStore(
  val preferences: SharedPreferences
) {
  operator fun invoke(isAccepted: Boolean) =
    preferences.edit().putBoolean("user_agreement_key", isAccepted).apply()
}
