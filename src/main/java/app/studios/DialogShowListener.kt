/*
 * Makes the bottom sheet fill the screen each time its dialog is shown, by finding the sheet's
 * container view, setting its height to MATCH_PARENT and expanding it. The cast assumes a
 * BottomSheetDialog and throws for any other dialog. If no container view is found, nothing
 * changes.
 */
package app.studios

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.landenia.camo.R

internal class DialogShowListener(val fragment: PairedStudiosFragment) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Camo)
        val sheetDialog = di as BottomSheetDialog
        val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the params back is what makes the view lay out again at the new height.
            bottomSheet.layoutParams = layoutParams
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

}
