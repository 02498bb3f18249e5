package app.agreement

/**
 * Built with a kind number only (the module passes 0); the module resolves SetBooleanSetting
 * before it but does not hand it over.
 */
class BooleanSettingWriter(val kind: Int)
