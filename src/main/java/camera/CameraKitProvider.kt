package camera

import com.belrorix.camerakit.Session

/**
 * Holds the Camera Kit session of the connection screen. initialize opens it through
 * createSession on the first call; later calls keep the session already there.
 */
class CameraKitProvider(private val createSession: () -> Session?) {

    var session: Session? = null
        private set

    fun initialize() {
        if (session == null) {
            session = createSession()
        }
    }
}
