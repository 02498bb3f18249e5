package app.audio

import android.graphics.Bitmap
import androidx.fragment.app.findFragment
import app.connection2.CamoConnectionViewModel
import com.landenia.camo.camera.CameraUi
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A bound function reference with one argument, as CameraComponentFactory hands them to
 * CamoCameraController (as `::invoke`, a (T) -> Unit). [label] selects which call on the bound receiver [invoke] makes.
 */
class ReceiverCallback(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val label: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        return when (label) {
            // The clean frame goes to the camera screen that owns the controller's view.
            5 -> (receiver as ConnectionController).binding.root.findFragment<CameraUi>()
                .onCleanFrameImageReady(p1 as Bitmap)
            6 -> (receiver as CamoConnectionViewModel).sendSyncSettings(p1 as ProtocolSettings)
            else -> (receiver as CamoConnectionViewModel).sendDeviceInfoIfConnected(p1 as ProtocolDeviceInfo)
        }
    }
}
