/*
 * Shows a bottom sheet that can't be dismissed by the user; it asks for camera and microphone
 * permissions and routes its buttons through PermissionViewModel. The view model's event stream is
 * collected in the view lifecycle's scope, and each event lands in onUiEvent. onUiEvent handles
 * permission requests, the settings page and dismissal itself, and hands every other event back to
 * the view model. onResume re-reads the camera state each time the sheet returns, for example
 * after the settings page, and permission answers come back through permissionLauncher.
 */
package permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ButtonFrameBinding
import kotlinx.coroutines.launch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landenia.camo.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class CameraUiFragment : BottomSheetDialogFragment() {
    private val viewModel: PermissionViewModel by viewModel<PermissionViewModel>()

    /**
     * Registered in a property initializer so it exists before the fragment is created, as
     * registration requires. A key missing from the result counts as not granted. A granted
     * CAMERA-only request yields onPermissionResult(true, false), which sends
     * RecordAudioPermissionEvent. A later RECORD_AUDIO-only answer yields cameraGranted false,
     * which sends nothing.
     */
    val permissionLauncher = registerForActivityResult(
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
        val inflate = DataBindingUtil.inflate<ButtonFrameBinding>(inflater, R.layout.camera_permission_ui, null, false)
        (dialog as BottomSheetDialog).apply {
            // The dialog already exists when onCreateView runs. Back presses and outside taps
            // won't close it, and the sheet is pinned fully open, so it closes only through the
            // dismiss() calls in onUiEvent.
            setCancelable(false)
            behavior.apply {
                isDraggable = false
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        val owner = viewLifecycleOwner
        val model = viewModel
        val handler: (CameraUiEvent) -> Unit = this::onUiEvent
        // Collection stops when the view lifecycle's scope is cancelled, so no event reaches a
        // destroyed view.
        owner.lifecycleScope.launch { model.dispatchUiEvent(owner, inflate, handler) }
        return inflate.root
    }

    /**
     * Called when the fragment is resumed. Checks permission state to load the appropriate [PermissionState].
     */
    override fun onResume() {
        super.onResume()
        // Android reports false here both before the first request and after the user chose not to
        // be asked again. PermissionViewModel turns false into NoCameraPermission.
        viewModel.onResume(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
    }

    /**
     * Handles UI events and delegates processing to the ViewModel. If a permission action is received,
     * forwards it to the [permissionLauncher] for execution.
     */
    fun onUiEvent(event: CameraUiEvent) {
        if (event is ForwardPermissionAction) {
            permissionLauncher.launch(event.getAction())
        } else {
            // UiEventDispatcher's case 8: settings, dismiss and the microphone request.
            when (event) {
                is OpenAppSettingsEvent -> if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    val uri: Uri = Uri.parse("package:${requireActivity().packageName}")
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    })
                } else permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                is DismissCameraEvent -> dismiss()
                is RecordAudioPermissionEvent -> {
                    permissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
                    dismiss()
                }
                else -> viewModel.onUiEvent(event)
            }
        }
    }
}
