/*
 * Binds one camera adjustment to a toggle-and-slider menu and keeps its value across
 * instance-state saves. attach builds a single slider property and a CameraControlMenuBehavior
 * whose toggle applies or removes the adjustment through the processor. Once the adjustment is
 * applied, its controller is captured on the menu layout's thread and the current value is pushed
 * to it, and later slider moves push further values. Restored state must arrive before attach,
 * because the saved menu state is only handed to the menu behavior created there. The returned
 * Closeable cancels the pending post and removes the adjustment.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.belrorix.camerakit.adjustments.AdjustmentsComponent
import com.belrorix.camerakit.adjustments.whenApplied
import com.belrorix.camerakit.support.widget.cameralayout.R
import java.io.Closeable

class CameraAdjustmentBehavior(
    private var currentAdjustmentValue: Float = 0F,
    private val adjustmentName: String,
    private val contentDescription: String,
    private val context: Context,
    private val cameraControlToggleLayout: CameraControlToggleLayout,
    private val cameraControlMenuLayout: CameraControlMenuLayout
) : CameraControlBehavior() {

    /**
     * Set by each call to attach to the menu behavior it creates; it stays null before that, so
     * onSaveInstanceState then stores no menu state.
     */
    override var cameraControlMenuBehavior: CameraControlMenuBehavior? = null
    /**
     * Menu state kept from onRestoreInstanceState until the next attach passes it to the new menu
     * behavior.
     */
    private var cameraControlMenuBehaviorState: Bundle? = null

    fun attach(
        adjustment: AdjustmentsComponent.Adjustment,
        adjustmentsProcessor: AdjustmentsComponent.Processor,
        adjustmentPropertyUpdater: (Float, AdjustmentsComponent.Adjustment.Controller) -> Unit
    ): Closeable {
        // controller of the applied adjustment, known once the adjustment has been applied
        var adjustmentController: AdjustmentsComponent.Adjustment.Controller? = null
        // last runnable posted to the menu layout, its callbacks are removed when closed
        var runnable: Runnable = Runnable { }

        val propertyDescription = PropertyBinding.Description(
            description = context.getString(R.string.camera_kit_active_description_text),
            backgroundColor = ContextCompat.getColor(context, R.color.camera_kit_snap_brand_yellow)
        )
        // Slider moves always update currentAdjustmentValue but reach the adjustment only after a
        // controller is captured; a value set earlier is applied when the controller arrives.
        val sliderProperty = PropertyBinding.Slider(
            description = propertyDescription,
            contentDescription = contentDescription,
            valueChanged = { value ->
                currentAdjustmentValue = value
                adjustmentController?.let { controller ->
                    adjustmentPropertyUpdater(currentAdjustmentValue, controller)
                }
            },
            currentValue = currentAdjustmentValue
        )
        val style = R.style.PropertyLayout_Menu

        val menuBehavior = CameraControlMenuBehavior(
            context = context,
            properties = listOf(sliderProperty),
            menuName = adjustmentName,
            cameraControlToggleLayout = cameraControlToggleLayout,
            cameraControlMenuLayout = cameraControlMenuLayout,
            style = style
        ) { enabled ->
            if (enabled) {
                // the controller is stored and the current value applied on the menu layout's thread
                adjustmentsProcessor.apply(adjustment = adjustment) { result ->
                    result.whenApplied { appliedAdjustment ->
                        runnable = Runnable {
                            adjustmentController = appliedAdjustment.controller
                            adjustmentPropertyUpdater(
                                currentAdjustmentValue,
                                appliedAdjustment.controller
                            )
                        }
                        // View.post runs the runnable on the UI thread; keeping it in runnable
                        // lets close remove it if it has not yet run.
                        cameraControlMenuLayout.post(runnable)
                    }
                }
            } else {
                adjustmentsProcessor.remove(adjustment = adjustment)
            }
        }.also { behavior ->
            cameraControlMenuBehaviorState?.let { behavior.onRestoreInstanceState(it) }
            cameraControlMenuBehavior = behavior
        }

        return object : Closeable {
            override fun close() {
                cameraControlMenuLayout.removeCallbacks(runnable)
                adjustmentsProcessor.remove(adjustment = adjustment)
            }
        }
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        bundle?.let {
            with(SavedState(adjustmentName, it)) {
                // This only affects sliders built by a later attach, since the slider reads
                // currentAdjustmentValue when it is constructed.
                this@CameraAdjustmentBehavior.currentAdjustmentValue = this.currentAdjustmentValue
                cameraControlMenuBehaviorState = this.cameraControlMenuBehavior
            }
        }
    }

    override fun onSaveInstanceState(): Bundle? =
        with(SavedState(adjustmentName)) {
            currentAdjustmentValue = this@CameraAdjustmentBehavior.currentAdjustmentValue
            // This is null when attach has not run, so a null menu Bundle is written.
            cameraControlMenuBehavior = this@CameraAdjustmentBehavior.cameraControlMenuBehavior?.onSaveInstanceState()
            writeToBundle()
        }

    /**
     * Keys are prefixed with the adjustment name, so "tone" gives "tone_current_adjustment_value",
     * and behaviors with different names can share one Bundle without collisions.
     */
    class SavedState : BaseSavedState {

        companion object {
            private const val CURRENT_ADJUSTMENT_VALUE_KEY = "current_adjustment_value"
            private const val CAMERA_CONTROL_MENU_BEHAVIOR_KEY = "camera_control_menu_behavior"
        }

        var currentAdjustmentValue: Float = 0F
        var cameraControlMenuBehavior: Bundle? = null

        constructor(description: String) : super(description)

        constructor(description: String, bundle: Bundle) : this(description) {
            // A missing key yields 0F here and a null menu Bundle below, which matches a fresh
            // state.
            currentAdjustmentValue = bundle.getFloat(CURRENT_ADJUSTMENT_VALUE_KEY.prefixWithDescription())
            cameraControlMenuBehavior = bundle.getBundle(CAMERA_CONTROL_MENU_BEHAVIOR_KEY.prefixWithDescription())
        }

        override fun writeToBundle() = bundle.apply {
            putFloat(CURRENT_ADJUSTMENT_VALUE_KEY.prefixWithDescription(), currentAdjustmentValue)
            putBundle(CAMERA_CONTROL_MENU_BEHAVIOR_KEY.prefixWithDescription(), cameraControlMenuBehavior)
        }
    }
}
