package app.agreement

import android.content.SharedPreferences

/**
 * Where the onboarding screen writes the user's answer to the user agreement
 * ("user_agreement_key"); UserAgreementStore reads it back.
 */
class NotificationStore(val preferences: SharedPreferences)
