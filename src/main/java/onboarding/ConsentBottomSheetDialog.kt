package onboarding

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The onboarding sheet's dialog. Back finishes onboarding through the view model, so the screens
 * waiting for the sheet get their results, instead of only dismissing the dialog.
 */
class ConsentBottomSheetDialog(
    private val fragment: CameraConsentDialogFragment,
    context: Context,
    theme: Int
) : BottomSheetDialog(context, theme) {

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        fragment.viewModel.finishOnboarding()
    }
}
