/*
 * A zero-argument function object whose result depends on the integer code currentActivity. Each
 * code casts context to one expected type and then does one thing: fetches a system service,
 * builds a camera Session, reports the activity fully drawn, fires a click handler, reads a URL
 * extra or iterates an array. Because context is Any, pairing a code with the wrong object fails
 * with ClassCastException only when invoke runs, not at construction.
 */
package app.camera.devices

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.fragment.app.FragmentActivity
import app.camo.connection.CamoLegalSource
import app.connection2.CamoConnectionViewModel
import app.onboarding.GettingStartedItem
import com.landenia.camo.web.ui.WebViewUi
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.newBuilder
import pairing.PairingEvents
import timber.log.Timber

class ServiceFactory(
    val context: Any,
    val currentActivity: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (currentActivity) {
            0 -> return (context as CameraDeviceInfoProvider).context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            1 -> {
                val holder = (context as CamoConnectionViewModel).sessionFactory
                var session: Session? = null
                try {
                    // Builder failures are caught and logged at debug level, so this case returns
                    // null instead of throwing, and callers must check for null.
                    session = Session.COMPANION.newBuilder(holder.context)
                        .legalProcessorSource(CamoLegalSource())
                        .handleErrorsWith { error -> Timber.e(error) }
                        .build()
                } catch (e: Exception) {
                    Timber.d("Returning null session ${e.message}")
                }
                return session
            }
            2 -> {
                (context as FragmentActivity).reportFullyDrawn()
                return null
            }
            3 -> {
                (context as GettingStartedItem).onClick.invoke()
                return Unit
            }
            4 -> return (context as PairingEvents).context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

            // !! throws NullPointerException when the intent has no extras or no "url" string.
            5 -> return (context as WebViewUi).intent.extras?.getString("url")!!
            6 -> return (context as Application).getSystemService(Context.AUDIO_SERVICE) as AudioManager

            else -> return (context as Array<*>).iterator()
        }
    }
}
