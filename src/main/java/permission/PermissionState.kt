package permission

/** What the permission sheet (camera_permission_ui) shows: the title and button depend on it. */
sealed class PermissionState

/** The camera was refused but may be asked for again: the button asks again. */
object NoAudioPermission : PermissionState()

/** The camera was refused for good ("don't ask again"): the button opens the app's settings. */
object NoCameraPermission : PermissionState()
