/*
 * Runs when a bottom sheet dialog appears, and mode picks one of two setups. In mode 0, source is
 * the consent fragment and target is its root view. The window loses dimming and layout limits,
 * the sheet expands, the onboarding pager stops taking swipes, a state collector starts on the
 * view lifecycle, and the consent check may begin. In any other mode, source must be the
 * BottomSheetDialog itself, and its sheet is stretched to match its parent before expanding.
 */
package onboarding

import com.landenia.camo.R
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Mode 0 prepares the consent fragment's sheet; any other mode expands a bottom sheet dialog to full height.
class BottomSheetShowListener(
    private val mode: Int,
    private val source: Any,
    private val target: Any
) : DialogInterface.OnShowListener {
    /**
     * Kept so that a repeated onShow cancels the earlier collector first; since it runs in the
     * view lifecycle scope, it also ends with the view.
     */
    private var viewReadyJob: Job? = null

    override fun onShow(dialog: DialogInterface) {
        when (mode) {
            0 -> {
                val frag = source as CameraConsentDialogFragment
                frag.dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                frag.dialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
                // setStyle only records the style for a dialog created later; it does not restyle
                // the dialog already showing.
                frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Camo_BottomSheet)
                val sheetDialog = dialog as BottomSheetDialog
                val bottomSheet = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
                val rootView = target as View
                rootView.findViewById<ViewPager2>(R.id.onboarding_pager)!!.isUserInputEnabled = false
                // Collects view model state while this view lives, replacing any earlier collector.
                viewReadyJob?.cancel()
                viewReadyJob = frag.viewLifecycleOwner.lifecycleScope.launch {
                    viewReadyCoroutine(frag, rootView)
                }
                // compareAndSet lets the consent check start at most once per fragment instance,
                // and only once camera permission is held; without permission the flag stays
                // false, so a later show can still run it.
                if (frag.viewModel.hasCameraPermission.hasCameraPermission() && frag.consentShown.compareAndSet(false, true)) {
                    frag.showConsentIfNeeded(sheetDialog)
                }
            }
            else -> {
                val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    bottomSheet.layoutParams = layoutParams
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                (source as BottomSheetDialog).window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        }
    }
}
