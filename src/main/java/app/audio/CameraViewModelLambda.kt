/*
 * Supplies the ViewModelOwner for the camera UI. Kind 0 uses the hosting activity as both store
 * owner and owner; any other kind uses the CameraUi itself.
 */
package app.audio

import org.koin.androidx.viewmodel.ViewModelOwner
import com.landenia.camo.camera.CameraUi
import kotlin.jvm.internal.Lambda

class CameraViewModelLambda(val cameraUi: CameraUi, val kind: Int) :
    Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        when(kind) {
            0 -> {
                val storeOwner = cameraUi.requireActivity()
                val owner = cameraUi.requireActivity()
                ViewModelOwner(storeOwner, owner)
            }
            else -> ViewModelOwner(cameraUi, cameraUi)
        }
}
