/*
 * Writes one Boolean under "user_agreement_checked_for"; apply() returns at once and saves to disk
 * asynchronously.
 */
package app.agreement

import android.content.SharedPreferences

// Stores the flag UserAgreementCheckedStore reads.
class AgreementCheckedSetter(
  val sharedPreferences: SharedPreferences
) {
  operator fun invoke(isChecked: Boolean) =
    sharedPreferences.edit().putBoolean("user_agreement_checked_for", isChecked).apply()
}
