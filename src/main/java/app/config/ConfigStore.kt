package app.config

import app.VersionProvider

/**
 * Holds the app's VersionProvider for the view model; the module builds it from the scope.
 */
class ConfigStore(val getAppVersionName: VersionProvider)
