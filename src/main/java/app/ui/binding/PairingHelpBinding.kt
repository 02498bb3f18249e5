/*
 * Binds the pairing-help screen to a connection view model. A LiveData connection state drives the
 * status title and image, the instruction text, the step layouts, the overlay, which fabs are
 * enabled, a fade on one view, and a fullscreen mode that shows or restores the system bars. A new
 * model arrives through setVariable and a new state value through onFieldChange. Each sets a bit
 * in mdirtyFlags under a lock and asks for a rebind. executeBindings later takes and clears those
 * bits and applies only what they cover, and clicks on the four buttons come back through handle.
 */
package app.ui.binding

import android.os.Build
import android.text.Spanned
import android.util.SparseIntArray
import android.view.View
import android.view.WindowInsets
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.landenia.camo.R
import androidx.databinding.ViewDataBinding
import app.callback.Listener
import app.callback.OnClickListener
import app.common.StringUtils
import app.connection2.CamoConnectionViewModel as ConnectionViewModel
import androidx.core.view.isVisible
import app.connection2.CheckWifiEvent
import app.connection2.ConnectedState
import app.connection2.ConnectionStartCoroutine
import app.connection2.ConnectionState as ConnectionUiState
import app.connection2.ViewAnimatorListener as FadeInForeverListener
import app.connection2.MultiActionAnimatorListener as HideOnEndListener
import app.connection2.ShowConnectionPromptEvent
import app.connection2.DelayedFadeInCoroutine
import app.connection2.ShowSettingsEvent
import app.connection2.TouchTapListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.ContextWrapper

/**
 * Slots 8, 7, 6, 9, 11, 10 and 2 of the slot array go to the base class constructor, and the other
 * bound slots are kept in the fields below.
 */
class PairingHelpBinding private constructor(view : View, bindings : Array<Any?>): FabBarBinding(null, view,
    bindings[8] as TextView,
    bindings[7] as TextView,
    bindings[6] as ImageView,
    bindings[9] as FloatingActionButton,
    bindings[11] as FloatingActionButton,
    bindings[10] as FloatingActionButton,
    bindings[2] as ConstraintLayout), Listener {

companion object {
    @JvmField
    val viewIdIndexes: SparseIntArray

    /**
     * Maps view ids to slots 14–26 of the 27-slot array filled by ViewDataBinding.mapBindings. The view
     * at each slot can be looked up, but nothing binds to it here.
     */
    init {
        viewIdIndexes = SparseIntArray()
        viewIdIndexes.put(R.id.body, 14)
        viewIdIndexes.put(R.id.swipe_refresh_layout, 15)
        viewIdIndexes.put(R.id.card, 16)
        viewIdIndexes.put(R.id.card_container, 17)
        viewIdIndexes.put(R.id.do_not_ask_again, 18)
        viewIdIndexes.put(R.id.fab_spacer, 19)
        viewIdIndexes.put(R.id.cues_button, 20)
        viewIdIndexes.put(R.id.cues_indicator, 21)
        viewIdIndexes.put(R.id.pull_to_refresh_cue, 22)
        viewIdIndexes.put(R.id.pull_to_refresh_cue_icon_image_view, 23)
        viewIdIndexes.put(R.id.pull_to_refresh_cue_text, 24)
        viewIdIndexes.put(R.id.manual_tutorial, 25)
        viewIdIndexes.put(R.id.exit_full_screen_button, 26)
    }
}
    @JvmField
    var mdirtyFlags : Long = -1L
    @JvmField
    val coordinatorLayout : CoordinatorLayout
    @JvmField
    val overlayView : View
    @JvmField
    val animatedView : View
    @JvmField
    val fullscreenLayout : LinearLayout
    @JvmField
    val helpButton : MaterialButton
    @JvmField
    val firstStepLayout : LinearLayout
    @JvmField
    val secondStepLayout : LinearLayout
    /**
     * Each listener passes its own id, 1 to 4, back into handle. executeBindings attaches them
     * only on a full invalidation.
     */
    @JvmField
    val mCallback34 : OnClickListener
    @JvmField
    val mCallback32 : OnClickListener
    @JvmField
    val mCallback33 : OnClickListener
    @JvmField
    val mCallback31 : OnClickListener

    /**
     * Clears the tags that mapBindings used to find each bound view, then registers the root view.
     * It ends with invalidateAll so the first pass applies everything.
     */
    init {
        instructionsText.setTag(null)
        statusText.setTag(null)
        statusImage.setTag(null)
        firstFab.setTag(null)
        secondFab.setTag(null)
        thirdFab.setTag(null)
        coordinatorLayout = bindings[0] as CoordinatorLayout
        coordinatorLayout.setTag(null)
        overlayView = bindings[1] as View
        overlayView.setTag(null)
        animatedView = bindings[12] as View
        animatedView.setTag(null)
        fullscreenLayout = bindings[13] as LinearLayout
        fullscreenLayout.setTag(null)
        helpButton = bindings[3] as MaterialButton
        helpButton.setTag(null)
        firstStepLayout = bindings[4] as LinearLayout
        firstStepLayout.setTag(null)
        secondStepLayout = bindings[5] as LinearLayout
        secondStepLayout.setTag(null)
        contentLayout.setTag(null)
        setRootTag(view)
        // listeners
        mCallback34 = OnClickListener(4, 0, this)
        mCallback32 = OnClickListener(2, 0, this)
        mCallback33 = OnClickListener(3, 0, this)
        mCallback31 = OnClickListener(1, 0, this)
        invalidateAll()
    }

    /**
     * Builds the 27-slot array from the root view with no included layouts and passes it to the
     * primary constructor.
     */
    constructor(view : View): this(view, ViewDataBinding.mapBindings(null, view, 27, null, viewIdIndexes))

    /**
     * Treats any value as the view model, whatever variableId is. Example: the flags are 4 right
     * after construction, so setting a model makes them 6, and the next pass runs the state block,
     * the click listeners and the touch listener.
     */
    override fun setVariable(variableId : Int, value : Any?): Boolean {
        item = value as ConnectionViewModel?
        synchronized(this) {
                mdirtyFlags = mdirtyFlags or 0x2L
            }
            notifyChange()
            requestRebind()
            return true
    }

    override fun setViewModel(viewModel : ConnectionViewModel?) {
        setVariable(com.landenia.camo.BR.viewModel, viewModel)
    }

    /**
     * Id 1 (help button) opens a web page. Id 2 (first fab) sends ShowConnectionPromptEvent. Id 3
     * (third fab) sends ShowSettingsEvent. Id 4 (second fab) may start the connection. With no
     * model, every id does nothing.
     */
    override fun handle(view : View?, id : Int) {
        if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    if (id == 4) {
                        val model = viewModel
                        if (model != null) {
                            // The connection coroutine is launched only in a ConnectedState, but
                            // CheckWifiEvent is sent in every state once a model exists.
                            if (model.connectionState.value is ConnectedState) {
                                model.launch(Dispatchers.IO, block = ConnectionStartCoroutine(model, null))
                            }
                            model.sendEvent(CheckWifiEvent)
                            return
                        }
                    }
                } else {
                    val model = viewModel
                    if (model != null) {
                        model.sendEvent(ShowSettingsEvent)
                        return
                    }
                }
            } else {
                val model = viewModel
                if (model != null) {
                    model.sendEvent(ShowConnectionPromptEvent)
                    return
                }
            }
        } else {
            val model = viewModel
            if (model != null) {
                // The address is a fixed prefix, then the link parameters stored under this
                // button's key, then a pairing fragment.
                val url = StringUtils.concat("https://vendor.example/support/camo/camo-getting-started?",
                        model.linkParams.get("connection_ui_need_help_connecting"), "#pairing")
                model.browser.open(url)
            }
        }
    }

    /**
     * Swapping the flags to 0 under the lock means a change that arrives during the pass sets bits
     * for the next pass instead of being lost.
     */
    override fun executeBindings() {
        var dirtyFlags : Long = 0
        synchronized(this) {
                dirtyFlags = mdirtyFlags
                mdirtyFlags = 0
            }
        val viewModel = this.viewModel
        val stateMask = 7L and dirtyFlags
        val titleRes : Int
        val showSecondStep : Boolean
        val instructions : String?
        val fullscreen : Boolean
        val showFirstStep : Boolean
        val showOverlay : Boolean
        val instructionsVisibility : Int
        val thirdFabEnabled : Boolean
        val firstFabEnabled : Boolean
        val imageRes : Int
        val showContent : Boolean
        val animate : Boolean
        if (stateMask != 0L) {
            val stateData = viewModel?.connectionState
            // Registering local field 0 links this LiveData to onFieldChange, so each new state
            // value sets bit 0x1.
            updateLiveDataRegistration(0, stateData)
            val state = stateData?.value as ConnectionUiState?
            val thirdFabState : Boolean?
            val firstFabState : Boolean?
            if (state != null) {
                animate = state.animate
                val isConnectedState = state is ConnectedState
                // Checked in order: an active connection shows streaming, an unpaired one shows
                // connected, a paired one shows paired, and any non-ConnectedState shows not
                // connected.
                titleRes = if (isConnectedState && (state as ConnectedState).active) R.string.connection_status_streaming
                        else if (isConnectedState && !(state as ConnectedState).paired) R.string.connection_status_connected
                        else if (isConnectedState && (state as ConnectedState).paired) R.string.connection_status_paired else R.string.connection_status_not_connected
                // True only for a paired connection that is not active. For example, paired=true
                // and active=false gives true, while active=true gives false.
                showSecondStep = isConnectedState && (state as ConnectedState).paired && !state.active
                if (isConnectedState) {
                    instructions = (state as ConnectedState).instructions
                } else {
                    instructions = ""
                }
                fullscreen = state.fullscreen
                showFirstStep = state.showFirstStep
                showOverlay = state.showOverlay
                // Gives 0 when a connected state has non-empty instructions, and 4 otherwise. A
                // state that is not connected always gets 4, because its instructions are the
                // empty string.
                instructionsVisibility = if ((if (isConnectedState) (state as ConnectedState).instructions else "").length > 0) 0 else 4
                showContent = state.showContent
                thirdFabState = state.thirdFabEnabled
                // The image matches the title except when the connection is active, where it uses
                // the paired drawable.
                if (!isConnectedState || !(state as ConnectedState).active) {
                    if (isConnectedState && !(state as ConnectedState).paired) {
                        imageRes = R.drawable.connection_status_connected
                    } else if (!isConnectedState || !(state as ConnectedState).paired) {
                        imageRes = R.drawable.connection_status_not_connected
                    } else {
                        imageRes = R.drawable.connection_status_paired
                    }
                } else {
                    imageRes = R.drawable.connection_status_paired
                }
                firstFabState = state.firstFabEnabled
            } else {
                // A model with no state value falls back to zeros, false and null, so the views
                // are reset.
                thirdFabState = null
                imageRes = 0
                showOverlay = false
                instructionsVisibility = 0
                showContent = false
                fullscreen = false
                showFirstStep = false
                firstFabState = null
                animate = false
                titleRes = 0
                showSecondStep = false
                instructions = null
            }
            thirdFabEnabled = if (thirdFabState == null) false else thirdFabState
            firstFabEnabled = if (firstFabState == null) false else firstFabState
        } else {
            thirdFabEnabled = false
            imageRes = 0
            showOverlay = false
            instructionsVisibility = 0
            showContent = false
            fullscreen = false
            showFirstStep = false
            firstFabEnabled = false
            animate = false
            titleRes = 0
            showSecondStep = false
            instructions = null
        }

        if (stateMask != 0L) {
            // the text is only replaced when its characters changed
            val instructionsView = this.instructionsText
            val oldText = instructionsView.text
            // The write is skipped when both texts are the same object, or when the new text is
            // null and the view is already empty. Otherwise the texts are compared character by
            // character. Example: old "abc" and new "abd" have the same length but differ at index
            // 2, so setText runs.
            if (instructions !== oldText && (instructions != null || oldText.length != 0)) {
                var changed = true
                if ((instructions as Any?) is Spanned) {
                    if (instructions == oldText) {
                        changed = false
                    }
                } else if ((instructions == null) == (oldText == null)) {
                    if (instructions == null) {
                        changed = false
                    } else {
                        val length = instructions.length
                        if (length == oldText.length) {
                            changed = false
                            for (index in 0 until length) {
                                if (instructions[index] != oldText[index]) {
                                    changed = true
                                    break
                                }
                            }
                        }
                    }
                }
                if (changed) {
                    instructionsView.setText(instructions)
                }
            }
            instructionsText.setVisibility(instructionsVisibility)
            statusText.setTextId(titleRes)
            statusImage.setImageResource(imageRes)
            firstFab.setEnabled(firstFabEnabled)
            thirdFab.setEnabled(thirdFabEnabled)
            overlayView.isVisible = showOverlay
            val view = animatedView
            // When animate is true, animatedView fades to full opacity over 3000 ms. When it is
            // false, any running animation is cancelled and the view fades to 0 over 250 ms.
            if (animate) {
                val ref = kotlin.jvm.internal.Ref.BooleanRef()
                view.animate()?.alpha(1.0f)?.setDuration(3000L)?.setListener(FadeInForeverListener(view, ref))?.start()
            }
            else {
                view.animation?.cancel()
                view.animate()?.alpha(0.0f)?.setDuration(250L)?.setListener(HideOnEndListener(view))?.start()
            }
            val fullscreenView = fullscreenLayout
            // Fullscreen work starts only while the model's retryCount is below 6. At 6 or more,
            // this pass does nothing. The block runs in a new scope on the IO dispatcher.
            if (fullscreen) {
                if (viewModel!!.retryCount < 6L) {
                    CoroutineScope(Dispatchers.IO).launch(
                            block = { DelayedFadeInCoroutine(fullscreenView, viewModel, fullscreen) })
                }
            }
            else {
                // A zero-length alpha animation with fillAfter off replaces any running one, so no
                // fade stays applied to the layout.
                fullscreenView.animation?.cancel()
                val animation : Animation = AlphaAnimation(0.0f, 0.0f)
                animation.setDuration(0L)
                animation.setFillAfter(false)
                fullscreenView.startAnimation(animation)
                val context = fullscreenView.context
                // Walks the base contexts of the ContextWrapper chain until it finds the hosting
                // Activity.
                val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
                val window = activity!!.window
                // On API 30 and later, the status and navigation bars are shown through the insets
                // controller. Older versions clear a window flag instead.
                if (Build.VERSION.SDK_INT >= 30) {
                    val insetsController = window.insetsController
                    if (insetsController != null) {
                        insetsController.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    }
                }
                else {
                    window.clearFlags(1024)
                }
            }
            firstStepLayout.isVisible = showFirstStep
            secondStepLayout.isVisible = showSecondStep
            contentLayout.isVisible = showContent
        }
        // Click listeners are set only on a full invalidation. They need no model at bind time,
        // because handle reads viewModel when the click happens.
        if ((dirtyFlags and 0x4L) != 0L) {
            firstFab.setOnClickListener(mCallback32)
            secondFab.setOnClickListener(mCallback34)
            thirdFab.setOnClickListener(mCallback33)
            helpButton.setOnClickListener(mCallback31)
        }
        // The touch listener captures the model when it is built. It is rebuilt on a new model
        // (0x2) or a full invalidation (0x4), but not on a plain state change (0x1).
        if ((dirtyFlags and 0x6L) != 0L) {
            coordinatorLayout.setOnTouchListener(TouchTapListener(viewModel, 0))
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
                if (mdirtyFlags == 0L) {
                    return false
                }
            }
            return true
    }

    /**
     * Sets the flags to 4 rather than OR-ing them in. Since 0x4 falls inside every mask, the next
     * pass reapplies the state, both kinds of listener and the touch handler.
     */
    override fun invalidateAll() {
        synchronized(this) {
                mdirtyFlags = 4L
            }
            requestRebind()
    }

    /**
     * Local field 0 is the connection-state LiveData. A change there sets bit 0x1, which reapplies
     * the state and leaves the listeners alone. Returning true makes the base class request a
     * rebind, and any other field returns false.
     */
    override fun onFieldChange(localFieldId : Int, value : Any?, fieldId : Int): Boolean {
        value as androidx.lifecycle.LiveData<*>?
        if (localFieldId == 0) {
            synchronized(this) {
                    mdirtyFlags = mdirtyFlags or 0x1L
                    return true
                }
        }
        return false
    }
}
