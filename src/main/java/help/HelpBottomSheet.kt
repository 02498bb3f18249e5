/*
 * Shows the help screen as a bottom sheet backed by the HelpContent view model from Koin.
 * onCreateView inflates the CardRowBinding, forces the sheet fully open, and launches an
 * Invocation that ties the binding, the view model and onUiEvent to the view lifecycle.
 * onViewCreated then wires two more views. Each button goes through a ClickListener with an index.
 * When the sheet is dismissed, an empty fragment result is posted under a fixed key so a listening
 * parent can react.
 */
package help

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.camera.pipeline.Invocation
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.dialog.BottomSheetStateCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.ui.binding.CardRowBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.landenia.camo.R

public class HelpBottomSheet : BottomSheetDialogFragment() {

    /**
     * The view model is resolved on first access without synchronization, so it must be touched
     * first from one thread, the main thread here.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HelpContent>()
    }

    var initialState: Int = 0
    var lastState: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Camo_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // View binding
        val binding = CardRowBinding.inflate(inflater).apply {
            closeBtn.setOnClickListener(ClickListener(this@HelpBottomSheet, 2))
        }


        // Dialog config
        with(dialog as BottomSheetDialog) {
            // Starting expanded with skipCollapsed set makes the sheet open fully and hide when
            // dragged down, instead of stopping at a collapsed height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.apply {
                skipCollapsed = true
                addBottomSheetCallback(BottomSheetStateCallback(this@with, 1))
            }
        }
        // Without the dim the screen behind stays visible, and LAYOUT_NO_LIMITS lets the window
        // extend beyond the usual screen bounds.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )



        // View lifecycle init
        lifecycleScope.launch(block = Invocation(viewLifecycleOwner, binding, viewModel, ::onUiEvent))


        return binding.root
    }

    /**
     *
     * Call on close Bottom Sheet
     *
     * */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The key alone signals closing. Bundle(0) is just an empty bundle with no initial
        // capacity.
        setFragmentResult("on_help_ui_closed_ui_request_key", Bundle(0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without this view fail at once with a NullPointerException, rather
        // than leaving the button silently unwired.
        view.findViewById<ImageView>(R.id.hideMenu)!!
            .apply { setOnClickListener(ClickListener(this@HelpBottomSheet, 0)) }
        view.findViewById<TextView>(R.id.speedTest)!!
            .apply { setOnClickListener(ClickListener(this@HelpBottomSheet, 1)) }
    }

    /**
     * The help view model sends no events yet (HelpUiEvent has no cases), so nothing is handled.
     */
    private fun onUiEvent(event: HelpUiEvent) {
    }
}
