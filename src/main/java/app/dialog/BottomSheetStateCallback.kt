package app.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Watches a sheet dialog's sheet; once the sheet is dragged away (hidden), the dialog is
 * dismissed so the fragment's dismissal callbacks run. [sheetKind] names the sheet that set it
 * (1 for the help sheet).
 */
class BottomSheetStateCallback(
    private val dialog: BottomSheetDialog,
    private val sheetKind: Int,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.dismiss()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
