package camera

import com.belrorix.camerakit.Session

/**
 * Opens the Camera Kit session of the connection screen: initialize asks [createSession] for it,
 * which the view model answers from its own lazily created session, so later calls keep it.
 */
class CameraKitProvider(private val createSession: () -> Session?) {

    fun initialize() {
        createSession()
    }
}
