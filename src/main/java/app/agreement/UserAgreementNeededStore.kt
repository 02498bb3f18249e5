/*
 * Reads from SharedPreferences whether a user agreement is needed, and an unset flag counts as
 * false.
 */
package app.agreement

import android.content.SharedPreferences

class UserAgreementNeededStore(
  val sharedPreferences: SharedPreferences,
) {
  fun isUserAgreementNeeded() = sharedPreferences.getBoolean("user_agreement_needed_key", false)
}
