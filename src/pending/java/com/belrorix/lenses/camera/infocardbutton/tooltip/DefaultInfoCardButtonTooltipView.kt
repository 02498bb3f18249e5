/*
 * Shows a favorites onboarding tooltip that is set up once after inflation and then driven by
 * states passed to accept. Both lateinit fields are filled in onFinishInflate, so accept must not
 * run before inflation finishes. A shown state moves this whole view down to the model's top inset
 * and reveals the tooltip. A hidden state hides the tooltip and then collapses this view.
 */
package com.belrorix.lenses.camera.infocardbutton.tooltip

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.InfoCardButtonTooltipHidden
import com.belrorix.camerakit.internal.InfoCardButtonTooltipShown
import com.belrorix.camerakit.internal.InfoCardButtonTooltipView
import com.belrorix.camerakit.internal.InfoCardButtonTooltipViewModel
import com.belrorix.camerakit.internal.TooltipDirection
import com.belrorix.lenses.common.LensesTooltipView

import textlayout.TextOrientation

/**
 * An [InfoCardButtonTooltipView] that shows the favorites onboarding tooltip
 * attached to an anchor view.
 */
class DefaultInfoCardButtonTooltipView(
    context: Context,
    attr: AttributeSet?,
) : InfoCardButtonTooltipView,
    FrameLayout(context, attr, 0) {

    private lateinit var anchorView: View

    private lateinit var tooltipContainerView: LensesTooltipView

    override fun onFinishInflate() {
        super.onFinishInflate()
        anchorView = findViewById(R.id.lenses_camera_info_card_button_tooltip_anchor_view)
        tooltipContainerView = findViewById<LensesTooltipView>(R.id.info_card_button_tooltip_container_view).apply {
            val favoritesText = resources.getString(R.string.lens_camera_onboarding_favorites_tooltip)
            val tooltipTextArrowPosition = TooltipDirection.POINTER_UP

            setText(favoritesText, TextOrientation.VERTICAL)
            setTooltipDirection(tooltipTextArrowPosition)
            // The anchor is assigned on the line above, so it already exists when the tooltip
            // attaches to it.
            attachToView(this@DefaultInfoCardButtonTooltipView.anchorView, true)
            // The container starts GONE, and accept calls show() on it only for a shown state.
            visibility = GONE
        }
    }

    /**
     * Shows the tooltip for [InfoCardButtonTooltipShown], moving this view to the given top margin,
     * and hides it for [InfoCardButtonTooltipHidden].
     *
     * @param viewModel - the state to show
     */
    override fun accept(viewModel: InfoCardButtonTooltipViewModel) {
        // Message of a debug log that writes nothing.
        "model = $viewModel"
        when (viewModel) {
            is InfoCardButtonTooltipShown -> {
                val shouldShowTooltipForEvent = viewModel.insets
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    val viewTopMargin = shouldShowTooltipForEvent.top
                    // The layout params are written back only when the margin changes, so a
                    // repeated state with the same top inset, such as 120 px twice, requests no
                    // new layout.
                    if (topMargin != viewTopMargin) {
                        topMargin = viewTopMargin
                        layoutParams = this
                    }
                }
                visibility = VISIBLE
                tooltipContainerView.show()
            }
            is InfoCardButtonTooltipHidden -> {
                // The tooltip is hidden before this view itself is collapsed.
                tooltipContainerView.hide()
                visibility = GONE
            }
        }
    }
}
