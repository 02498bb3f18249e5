/*
 * Reads the user-agreement-checked flag from SharedPreferences, and an unset flag counts as false.
 */
package app.agreement

import android.content.SharedPreferences

class UserAgreementCheckedStore(
  val sharedPreferences: SharedPreferences
) {
  fun isUserAgreementCheckedFor() = sharedPreferences.getBoolean("user_agreement_checked_for", false)
}
