package help

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Click handlers of the help sheet's own views, selected by [index]: 2 closes the sheet; 0 (the
 * hide image) and 1 (its label) fold the sheet down to its peek height, or open it fully again if
 * it is already folded.
 */
internal class ClickListener(private val sheet: HelpBottomSheet, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            2 -> sheet.dismiss()
            else -> {
                val behavior = (sheet.dialog as? BottomSheetDialog)?.behavior ?: return
                val next = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
                sheet.lastState = behavior.state
                behavior.state = next
            }
        }
    }
}
