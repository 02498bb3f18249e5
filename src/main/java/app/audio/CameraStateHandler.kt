package app.audio

import timber.log.Timber

/**
 * The camera screen's observer of CameraStateViewModel.state (registered by ConnectionController):
 * it logs each camera feed state; the camera itself follows the connection state
 * (ConnectionCallback kind 0, which reads the camera state when the connection changes).
 */
class CameraStateHandler(@JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        Timber.d("CameraUiState: ${(state as CameraUiState?)?.javaClass?.simpleName}")
    }
}
