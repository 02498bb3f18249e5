package permission

/** Events of the permission sheet, between PermissionViewModel and CameraUiFragment. */
sealed class CameraUiEvent

/** The sheet's button was pressed (ButtonFrameBinding). */
object ActionEvent : CameraUiEvent()

/** The camera permission is granted (seen on resume). */
object CameraPermissionGranted : CameraUiEvent()

/** Open the app's details page in the system settings, or ask again while Android still may. */
object OpenAppSettingsEvent : CameraUiEvent()

/** Both permissions are there: the sheet closes. */
object DismissCameraEvent : CameraUiEvent()

/** The camera is granted, the microphone not: it is asked for and the sheet closes. */
object RecordAudioPermissionEvent : CameraUiEvent()

/** The permissions [action] are to be requested through the fragment's launcher. */
class ForwardPermissionAction(private val action: Array<String>) : CameraUiEvent() {
    fun getAction(): Array<String> = action
}
