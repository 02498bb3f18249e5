/*
 * Shows the paired studios in a full-height bottom sheet, with setup instructions that change with
 * the device's ADB and developer-options settings. onCreateView sets up the dialog, binds the list
 * views that showStudios needs and launches SettingsUiBinder. onViewCreated then picks which
 * containers show, builds the clickable settings links and starts watching the connection state.
 * Each connection-state change or view model event rebuilds the list from the studio loader, and a
 * delete goes through a confirm dialog and RemoveStudioAction. Closing, dismissing or a
 * configuration change posts fragment results so the parent knows the sheet is gone.
 */
package app.studios

import app.connection2.CamoConnectionViewModel
import app.connection2.ConfirmCancelDialog
import app.connection2.ConnectionUiEvent
import app.ui.binding.BaseLayoutBinding

import common.Pair2

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landenia.camo.R

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PairedStudiosFragment : BottomSheetDialogFragment() {
    /**
     * Kind 1 in ViewModelStoreFactory scopes this view model to the fragment itself, so each sheet
     * instance gets its own.
     */
    val studioNamesLazy: Lazy<PairedStudioNamesLambda> = viewModel(ownerProducer = ViewModelStoreFactory(this, 1))
    /**
     * Kind 0 scopes this view model to the activity, so it is the same instance that other
     * activity-scoped requests receive.
     */
    val viewModelLazy   : Lazy<CamoConnectionViewModel> = sharedViewModel(owner = ViewModelStoreFactory(this, 0))
    /**
     * These are bound in onCreateView. showStudios reads rvStudios and noPairedDevicesContainer,
     * so it must not run before then.
     */
    private lateinit var rvStudios             : RecyclerView
    private lateinit var noPairedDevicesContainer       : LinearLayout
    private lateinit var firstInstructionContainer : LinearLayout
    private lateinit var secondInstructionNumber : ImageView
    private lateinit var  thirdInstructionNumber: ImageView
    /**
     * Any configuration change closes the sheet instead of rebuilding it, then posts the close
     * request key for the parent.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
        parentFragmentManager.setFragmentResult("on_settings_ui_closed_ui_request_key", Bundle(0))
    }
    /**
     * The style is set here because a dialog fragment only applies it if it is called before
     * onCreateDialog reads it through theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Camo)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DialogShowListener stretches the sheet to full height and expands it whenever the dialog
        // is shown.
        return BottomSheetDialog(requireContext(), theme).also {
            it.setOnShowListener(DialogShowListener(fragment = this))
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return BaseLayoutBinding.inflate(inflater).also {

            // The dialog already exists here because onCreateDialog runs before onCreateView.
            // skipCollapsed makes a drag down hide the sheet instead of stopping at the collapsed
            // height.
            val sheetDialog = dialog as BottomSheetDialog
            sheetDialog.behavior.apply {
                setState(BottomSheetBehavior.STATE_EXPANDED)
                skipCollapsed = true
                addBottomSheetCallback(SheetHideCallback(sheetDialog))
            }

            // Clearing the dim keeps the screen behind at full brightness, and
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            // Each lookup ends in !!, so a layout that lacks one of these ids fails here with a
            // NullPointerException.
            rvStudios = it.root.findViewById<RecyclerView>(R.id.rv_studios)!!
            noPairedDevicesContainer = it.root.findViewById<LinearLayout>(R.id.container_no_devices_paired)!!
            firstInstructionContainer = it.root.findViewById<LinearLayout>(R.id.container_first_instruction_enable_dev_mode)!!
            secondInstructionNumber = it.root.findViewById<ImageView>(R.id.tv_second_instruction_number)!!
            thirdInstructionNumber = it.root.findViewById<ImageView>(R.id.tv_third_instruction_number)!!

            // Launched in the view lifecycle scope, so the binder is cancelled when the view is
            // destroyed. It is handed onUiEvent to call back with.
            viewLifecycleOwner.lifecycleScope.launch(
                block = SettingsUiBinder(
                    viewLifecycleOwner,
                    it,
                    studioNamesLazy.value,
                    this::onUiEvent,
                    viewModelLazy.value
                )
            )
        }.root
    }

    /**
     * Runs on every dismissal. The close button and configuration-change paths reach it through
     * dismiss(), so they post this key as well as their own.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragmentManager.setFragmentResult(SETTINGS_CLOSED_RESULT, Bundle(0))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing setting counts as 0, which is treated as ADB off.
        val adbEnabled = Settings.Secure.getInt(requireContext().contentResolver, Settings.Global.ADB_ENABLED, 0) == 1

        // The containers are LinearLayouts in portrait and ScrollViews in landscape
        if (adbEnabled) {
            // Orientations other than portrait and landscape match neither branch and leave both
            // containers as the layout sets them.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                view.findViewById<LinearLayout>(R.id.container_all_set)!!.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.container_middle_and_bottom)!!.visibility = View.GONE
            }
            else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                view.findViewById<ScrollView>(R.id.container_all_set)!!.visibility = View.VISIBLE
                view.findViewById<ScrollView>(R.id.container_middle_and_bottom)!!.visibility = View.GONE
            }

        } else {

            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            view.findViewById<LinearLayout>(R.id.container_all_set)!!.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.container_middle_and_bottom)!!.visibility = View.VISIBLE
            }
            else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                view.findViewById<ScrollView>(R.id.container_all_set)!!.visibility = View.GONE
                view.findViewById<ScrollView>(R.id.container_middle_and_bottom)!!.visibility = View.VISIBLE
            }

        }

        // map with the identity function only produces a new LiveData for distinctUntilChanged,
        // which drops repeated equal states. The first state still gets through.
        val connectionState = (viewModelLazy.value ).connectionState
        val connectionStateEvent = connectionState.map { state -> state }
        val connectionManagement = connectionStateEvent.distinctUntilChanged()

        // The state value is unused. Each distinct state rebuilds the list from the loader.
        connectionManagement.observe(viewLifecycleOwner) {
            showStudios(studioNamesLazy.value.getPairedStudioNames.pairedStudioAuths)
        }

        // This string is inserted into the message by getString formatting and is then located
        // again to become the link text.
        val noPairedDevices = requireContext().getString(R.string.app_camo)
        var stringToShow = ""
        if (Settings.Secure.getInt(requireContext().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0) {
            stringToShow = requireContext().getString(R.string.no_devices_paired, noPairedDevices)
        } else {
            stringToShow = requireContext().getString(R.string.no_devices_paired_dev_use, noPairedDevices)

        }
        // The message differs by the developer-options setting, and a missing setting counts as
        // off.
        val ss = SpannableString(stringToShow)

        val clickableSpan1: ClickableSpan = SettingsLinkSpan(this, 0)
        // The span covers the first case-insensitive match, so an inserted string at index 12 with
        // length 4 gives 12 to 16. If the message does not contain it, indexOf returns -1 and
        // setSpan throws.
        ss.setSpan(
            clickableSpan1,
            stringToShow.indexOf(noPairedDevices, ignoreCase = true),
            stringToShow.indexOf(noPairedDevices, ignoreCase = true) + noPairedDevices.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val noDevicesPairedText = view.findViewById<TextView>(R.id.tv_devices_not_paired)!!
        noDevicesPairedText.text = ss

        val allSetText = view.findViewById<TextView>(R.id.tv_all_set)!!
        allSetText.text = ss

        // LinkMovementMethod is what makes the span respond to taps, and highlightColor tints the
        // link while it is pressed.
        noDevicesPairedText.movementMethod = LinkMovementMethod.getInstance()
        noDevicesPairedText.highlightColor = Color.BLUE

        allSetText.movementMethod = LinkMovementMethod.getInstance()
        allSetText.highlightColor = Color.BLUE

        // Built only when ADB is off. With ADB on, tv_email_us keeps the text from the layout.
        if (!adbEnabled) {
            val stringToShow = requireContext().getString(R.string.email_us, noPairedDevices)
            val ss2 = SpannableString(stringToShow)

            val clickableSpan1: ClickableSpan = SettingsLinkSpan(this, 1)
            ss2.setSpan(
                clickableSpan1,
                stringToShow.indexOf(noPairedDevices, ignoreCase = true),
                stringToShow.indexOf(noPairedDevices, ignoreCase = true) + noPairedDevices.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val emailUsText = view.findViewById<TextView>(R.id.tv_email_us)!!
            emailUsText.text = ss2
            emailUsText.movementMethod = LinkMovementMethod.getInstance()
            emailUsText.highlightColor = Color.BLUE
        }

        val closeDialogBtn = view.findViewById<ImageButton>(R.id.h_abt_layout_btn_close)!!
        closeDialogBtn.setOnClickListener {
            dismiss()
            // dismiss() also leads to onDismiss, so the parent receives both this request key and
            // SETTINGS_CLOSED_RESULT.
            parentFragmentManager.setFragmentResult(
                "on_settings_ui_closed_ui_request_key",
                Bundle(0)
            )
        }

        // With developer options off, the extra first step is shown and the step badges after it
        // use one set of drawables. With them on, the first step is hidden and the badges use
        // another set.
        if (Settings.Secure.getInt(requireContext().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0) {
            firstInstructionContainer.visibility = View.VISIBLE
            secondInstructionNumber.setImageResource(R.drawable.ic_step_one_instruction)
            thirdInstructionNumber.setImageResource(R.drawable.ic_step_two_instruction)
        } else {
            firstInstructionContainer.visibility = View.GONE
            secondInstructionNumber.setImageResource(R.drawable.ic_step_one)
            thirdInstructionNumber.setImageResource(R.drawable.ic_step_one_instruction)
        }

        (dialog as BottomSheetDialog).behavior.apply {
            // The same sheet state and window flags as in onCreateView are applied again here, now
            // that the view exists.
            setState(BottomSheetBehavior.STATE_EXPANDED)
            skipCollapsed = true

        }
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    /**
     * Events from the studio names view model. Each one rebuilds the list from the loader, so a
     * change to the paired studios shows without reopening the sheet.
     */
    fun onUiEvent(event: ConnectionUiEvent) {
        showStudios(studioNamesLazy.value.getPairedStudioNames.pairedStudioAuths)
    }

    /**
     * Asks before a studio is removed: the full-width confirm dialog runs RemoveStudioAction for
     * studioId when confirmed, which tells the parent and rebuilds the list.
     */
    fun onDeleteButtonClicked(studioId: String) {
        val dialog = ConfirmCancelDialog(
            requireActivity(),
            WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT),
            RemoveStudioAction(this, studioId)
        )
        val img = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.camo_green, null)
        // The window exists once the dialog is constructed, so the background is set before show.
        dialog.window!!.setBackgroundDrawable(InsetDrawable(img, 110))
        dialog.show()
    }

    fun showStudios(studioList: ArrayList<Pair2>) {
        // Each Pair2 becomes id to (name to the not-connected label), so ("a1", "Desk") gives
        // ("a1", ("Desk", not_connected)).
        val tempList = studioList.map { pair ->
            pair.first to
                    (pair.second to requireContext().getString(R.string.not_connected))
        }
        // A fresh layout manager and adapter replace the old ones on each call, so the rows match
        // the list just passed in.
        rvStudios.layoutManager = LinearLayoutManager(activity)
        // currentStudioId comes from getRemoteVersion. The row whose id equals it shows the
        // disconnected label instead of not_connected.
        rvStudios.adapter = StudioAdapter(
            tempList as ArrayList<Pair<String, Pair<String, String>>>,
            onDeleteStudioClicked = this::onDeleteButtonClicked,
            studioStatus = requireContext().getString(R.string.disconnected),
            currentStudioId = (viewModelLazy.value ).getRemoteVersion()
        )

        if (studioList.size == 0) {
            noPairedDevicesContainer.visibility = View.VISIBLE
        }
    }

    companion object{
        /**
         * Posted on every dismissal. It is separate from the request key sent by the close button
         * and on a configuration change.
         */
        const val SETTINGS_CLOSED_RESULT = "on_settings_closed"
    }
}
