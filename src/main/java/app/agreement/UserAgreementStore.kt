/*
 * Reads whether the user agreement was accepted, and an unset flag counts as not accepted.
 */
package app.agreement

import android.content.SharedPreferences

class UserAgreementStore(val sharedPreferences: SharedPreferences) {
  fun isUserAgreementAccepted() = sharedPreferences.getBoolean ("user_agreement_key", false)
}
