package permission

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.d_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landenia.camo.base.ui.UiEvent
import databinding.PermissionPageBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class CameraUiFragment : BottomSheetDialogFragment() {
    private val viewModel: PermissionViewModel by viewModel<PermissionViewModel>()

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is created. A permission missing from the result map counts as denied.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions: Map<String, @JvmSuppressWildcards Boolean> ->
        val cameraGranted = permissions[Manifest.permission.CAMERA] ?: false
        val micGranted = permissions[Manifest.permission.RECORD_AUDIO] ?: false
        viewModel.onPermissionResult(cameraGranted, micGranted)
    }

    /**
     * Inflates the page and sets up the bottom sheet so it can be neither cancelled nor dragged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = PermissionPageBinding.inflate(inflater, null, false)
        (dialog as BottomSheetDialog).apply {
            // Back presses and outside taps cannot dismiss the sheet, and with dragging off it
            // stays fully expanded.
            setCancelable(false)
            behavior.apply {
                isDraggable = false
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        val owner = viewLifecycleOwner
        val model = viewModel
        val handler: (UiEvent) -> Unit = this::onUiEvent
        d_2.d(this) { model.dispatchUiEvent(owner, inflate, handler) }
        return inflate.root
    }

    /**
     * Called when the fragment is resumed. Checks permission state to load the appropriate [PermissionState].
     */
    override fun onResume() {
        super.onResume()
        // Only the camera rationale flag is passed. The state is worked out again on every resume,
        // so a change made in system settings is picked up when the user returns.
        viewModel.onResume(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
    }

    /**
     * Handles UI events and delegates processing to the ViewModel. If a permission action is received,
     * forwards it to the [permissionLauncher] for execution.
     */
    fun onUiEvent(event: UiEvent) {
        // Permission actions go to the launcher and never reach the view model. Every other event
        // goes to the view model.
        if (event is ForwardPermissionAction) {
            permissionLauncher.launch(event.getAction())
        } else {
            viewModel.onUiEvent(event)
        }
    }
}
