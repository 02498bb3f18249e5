package app.agreement

import android.content.SharedPreferences

// Stores the agreement id that UserAgreementIdStore reads.
class SnapAgreementIdSetter(
  val sharedPreferences: SharedPreferences
) {
  operator fun invoke(id: String) =
    sharedPreferences.edit().putString("user_agreement_id_key", id).apply()
}
