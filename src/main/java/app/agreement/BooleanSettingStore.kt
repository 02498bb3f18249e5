package app.agreement

/**
 * Built with no arguments; the module only makes the scope resolve GetBooleanSetting first.
 */
class BooleanSettingStore
