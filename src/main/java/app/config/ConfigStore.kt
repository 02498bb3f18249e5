package app.config

import android.net.Uri
import app.VersionProvider

/**
 * Holds the app's VersionProvider for the view model; the module builds it from the scope.
 */
class ConfigStore(val getAppVersionName: VersionProvider) {
    /**
     * The UTM query string for a link opened from the app, without the leading '?': the app as
     * source, [key] (the place the link sits, such as "help_ui_faq") as campaign and the app
     * version as content, so each link is tracked on its own.
     */
    fun get(key: String): String = Uri.Builder()
        .appendQueryParameter("utm_source", "camo_android")
        .appendQueryParameter("utm_medium", "app")
        .appendQueryParameter("utm_campaign", key)
        .appendQueryParameter("utm_content", getAppVersionName.versionName)
        .build()
        .encodedQuery ?: ""
}
