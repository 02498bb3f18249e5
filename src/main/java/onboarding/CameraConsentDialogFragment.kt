/*
 * Hosts onboarding in a full-height bottom sheet that requests camera and microphone permission
 * and checks consent. onCreate sets the style and onCreateDialog builds a
 * ConsentBottomSheetDialog. onCreateView inflates the pager binding and binds it to the view
 * model, with onUiEvent handling its events. onViewCreated installs the show listener, which
 * starts state collection and may call showConsentIfNeeded. Permission results return through two
 * ConsentResultListener instances as view model events that reach onUiEvent, and onDestroyView
 * cancels the consent-check job.
 */
package onboarding

import com.landenia.camo.R
import kotlinx.coroutines.Job
import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.lifecycleScope
import bindings.ViewModelBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.os.bundleOf
import app.ui.binding.PagerBindingBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.CameraUiFragment
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class CameraConsentDialogFragment : BottomSheetDialogFragment() {

    /**
     * Resolved through Koin's getViewModel on first access and reused afterwards.
     */
    val viewModel: OnboardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<OnboardingViewModel>()
    }

    /**
     * Set by BottomSheetShowListener so that showConsentIfNeeded is called at most once for this
     * fragment instance.
     */
    val consentShown = AtomicBoolean(false)

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; mode 0 sends the result to the camera branch of
     * ConsentResultListener.
     */
    val cameraPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ConsentResultListener(this, 0)
        )

    /**
     * Mode 1 selects the microphone branch, which advances the step or finishes onboarding
     * whichever answer comes back.
     */
    val microphonePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ConsentResultListener(this, 1)
    )

    /**
     * Holds the coroutine started by showConsentIfNeeded; it runs in the fragment's lifecycleScope
     * rather than the view's, so onDestroyView cancels it explicitly.
     */
    var job: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val data = PagerBindingBase.inflate(inflater)
        viewLifecycleOwner.lifecycleScope.launch(
            block =
            ViewModelBinder(
                this.viewLifecycleOwner,
                data,
                this.viewModel,
                this::onUiEvent
            )
        )
        // The dialog already exists here because onCreateDialog runs before onCreateView; with
        // skipCollapsed set, dragging the sheet down hides it instead of stopping at the collapsed
        // height.
        val sheetDialog = dialog as BottomSheetDialog
        sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetDialog.behavior.isHideable = true
        sheetDialog.behavior.skipCollapsed = true
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        return data.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which passes the theme this call sets.
        setStyle(
            STYLE_NO_TITLE,
            R.style.Theme_Camo_BottomSheet
        )
    }

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val context = requireContext()
        return ConsentBottomSheetDialog(
            this,
            context,
            theme
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("SnapTestTag: onDestroyView - cancelling job: $job")
        job?.cancel(null)
        job = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).setOnShowListener(
            BottomSheetShowListener(0, this, view)
        )
    }

    private fun onUiEvent(event: OnboardingUiEvent) {
        when (event) {
            is CameraPermissionRequestEvent -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            is MicPermissionRequestEvent -> microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            // The microphone is asked for once the camera is granted.
            is CameraPermissionGrantedEvent ->
                if (!viewModel.hasMicrophonePermission.hasPermission()) {
                    microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                } else {
                    viewModel.advanceStep()
                }
            // A refused camera brings up the permission sheet, which asks again or opens the app's
            // settings (the camera screen does the same on a refusal).
            is CameraPermissionDeniedEvent ->
                CameraUiFragment().show(parentFragmentManager, CameraUiFragment::class.java.canonicalName)
            // Both screens that can show the sheet learn that it closed, then it is dismissed.
            is OnboardingClosedEvent -> {
                parentFragmentManager.setFragmentResult("on_onboarding_ui_closed_connection_ui_request_key", bundleOf())
                parentFragmentManager.setFragmentResult("on_onboarding_ui_closed_camera_ui_request_key", bundleOf())
                dismissAllowingStateLoss()
            }
            else -> Unit
        }
    }

    // Starts the Snap camera only while the consent state still has to be checked.
    fun showConsentIfNeeded(
        dialog: BottomSheetDialog
    ) {
        // Returns early only when agreement is needed and both grouped conditions hold. For
        // example, if agreement is needed, onboarding is unfinished and no restart is set, the
        // check is skipped. If agreement is not needed, the camera always starts.
        if (viewModel.getIsSnapAgreementNeeded.isUserAgreementNeeded() &&
            (!viewModel.getIsSnapAgreementNeeded.isUserAgreementNeeded() ||
                viewModel.getSnapAgreementCheckedFor.isUserAgreementCheckedFor() ||
                !viewModel.getOnboardingFinished.isOnboardingFinished() ||
                viewModel.getUserAgreementState.isUserAgreementAccepted()) &&
            (!viewModel.getSetSnapOnboardingRestart.isOnboardingRestart() ||
                viewModel.getUserAcceptedAgreement.isUserAgreementAccepted())
        ) {
            return
        }
        Timber.d("SnapTestTag: starting snap camera to check if consent is required!")
        // Runs on the main thread, and the job is stored so that onDestroyView can cancel the
        // session setup.
        job = lifecycleScope.launch(Dispatchers.Main) {
            cameraSetupCoroutine(
                this@CameraConsentDialogFragment,
                dialog
            )
        }
    }
}
