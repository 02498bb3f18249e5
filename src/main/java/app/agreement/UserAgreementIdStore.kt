/*
 * Reads the stored user agreement id, returning an empty string instead of null when none is
 * saved.
 */
package app.agreement

import android.content.SharedPreferences

class UserAgreementIdStore(
  val sharedPreferences: SharedPreferences
) {
  fun getUserAgreementId() = sharedPreferences.getString("user_agreement_id_key", null) ?: ""
}
