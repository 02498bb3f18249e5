package app.review

import android.content.SharedPreferences

// Whether the in-app review may be asked for: once a review flow has run, it is not asked again.
class AppReviewState(private val preferences: SharedPreferences) {
    fun canRequest(): Boolean = !preferences.getBoolean("app_review_flow_done", false)

    fun onFlowDone() {
        preferences.edit().putBoolean("app_review_flow_done", true).apply()
    }
}
