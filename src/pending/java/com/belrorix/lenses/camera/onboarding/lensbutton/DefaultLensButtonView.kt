/*
 * Draws the lens button with an icon and a badge. Sizes and margins come first from XML attributes
 * and are then overridden by any configuration passed to applyConfiguration. The stored size and
 * margins are shared state: applyConfiguration overwrites them and rewrites layout params only
 * when something changed, and accept reapplies the size and bottom margin each time the button is
 * shown. Child views are found in onFinishInflate, so applyConfiguration and accept need inflation
 * to have finished.
 */
package com.belrorix.lenses.camera.onboarding.lensbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.AttributedFeature
import com.belrorix.camerakit.internal.AttributedFeatureHandler
import com.belrorix.camerakit.internal.AttributedFeatureHandlers
import com.belrorix.camerakit.internal.Configurable
import com.belrorix.camerakit.internal.LensButtonConfiguration
import com.belrorix.camerakit.internal.LensButtonDefaultIcon
import com.belrorix.camerakit.internal.LensButtonHidden
import com.belrorix.camerakit.internal.LensButtonIconResource
import com.belrorix.camerakit.internal.LensButtonInterpolators
import com.belrorix.camerakit.internal.LensButtonShown
import com.belrorix.camerakit.internal.LensButtonView
import com.belrorix.camerakit.internal.LensButtonViewModel
import com.belrorix.camerakit.internal.ViewMargins
import com.belrorix.imageloading.view.SnapImageView

/**
 * A [LensButtonView] showing the lens button on the camera, with an optional badge.
 *
 * Reads these [R.styleable.DefaultLensButtonView] attributes:
 * 1. buttonIcon - the default icon
 * 2. lensButtonSize - the size of the button
 * 3. notAnimatedBottomMargin - the bottom margin of the button
 * 4. leftMarginOffset - the left margin of the button
 */
class DefaultLensButtonView(
    context: Context,
    attr: AttributeSet?
) : LensButtonView,
    Configurable<LensButtonConfiguration>,
    FrameLayout(context, attr, 0),
    AttributedFeatureHandler by AttributedFeatureHandlers.NO_OP {

    /**
     * Pixel size and margins for the button; each stays 0 unless an XML attribute or a
     * configuration supplies a value.
     */
    private var buttonSize: Int = DEFAULT_VALUE
    private var bottomMargin: Int = DEFAULT_VALUE
    private var leftMargin: Int = DEFAULT_VALUE


    /**
     * Badge size and margin as read from the badge after inflation; applyConfiguration compares
     * against these to decide whether the badge needs new layout params.
     */
    private var badgeSize: Int = 0
    private var badgeMargin: Int = 0

    private lateinit var icon: SnapImageView
    private lateinit var badge: View
    private val lazyValue = lazy {
        resources.getDrawable(iconResId)
    }

    /**
     * The icon used for the default icon state; an XML buttonIcon attribute replaces it.
     */
    private var iconResId: Int = R.drawable.svg_lens_button

    init {
        attr?.let {
            // Attributes are read only when an attribute set is given, and the typed array is
            // recycled in finally even if a lookup throws.
            val view = context.obtainStyledAttributes(it, R.styleable.DefaultLensButtonView)
            with(view) {
                try {
                    bottomMargin =
                        getDimensionPixelOffset(R.styleable.DefaultLensButtonView_notAnimatedBottomMargin, DEFAULT_VALUE)
                    iconResId =
                        getResourceId(R.styleable.DefaultLensButtonView_buttonIcon, R.drawable.svg_lens_button)
                    buttonSize = getDimensionPixelSize(R.styleable.DefaultLensButtonView_lensButtonSize, DEFAULT_VALUE)
                    leftMargin = getDimensionPixelSize(R.styleable.DefaultLensButtonView_leftMarginOffset, DEFAULT_VALUE)
                } finally {
                    recycle()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        icon = findViewById(R.id.lenses_camera_button_icon)
        badge = findViewById(R.id.lenses_camera_button_badge)
        badgeSize = badge.width
        badgeMargin = ViewMargins.getMargin(badge)
        // Passing false cancels any running badge animation and hides the badge at scale zero at
        // once, with no animation.
        animateBadgeVisibility(false)
    }

    override fun applyConfiguration(configuration: LensButtonConfiguration) {
        val buttonConfig = configuration
        val buttonSizeRes = buttonConfig.buttonSize
        // A null resource id in the configuration leaves the matching stored value unchanged;
        // otherwise the dimension is resolved to pixels.
        val sizeValue = buttonSizeRes?.let { resources.getDimensionPixelSize(it) }

        val bottomMarginRes = buttonConfig.bottomMargin
        val bottomMarginValue = bottomMarginRes?.let { resources.getDimensionPixelSize(it) }

        val leftMarginRes = buttonConfig.leftMargin
        val leftMarginValue = leftMarginRes?.let { resources.getDimensionPixelSize(it) }

        var shouldInvalidateLayoutParams = false

        sizeValue?.let {
            if (it != buttonSize) {
                buttonSize = it
                shouldInvalidateLayoutParams = true
            }
        }

        bottomMarginValue?.let {
            if (it != bottomMargin) {
                bottomMargin = it
                shouldInvalidateLayoutParams = true
            }
        }

        leftMarginValue?.let {
            if (it != leftMargin) {
                leftMargin = it
                shouldInvalidateLayoutParams = true
            }
        }
        // Example: a configured size of 48 px against a stored 0 sets the flag, so width and
        // height both become 48 and the current margins are written with them; if all three values
        // are unchanged, the params are left alone.
        if (shouldInvalidateLayoutParams) {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = this@DefaultLensButtonView.bottomMargin
                leftMargin = this@DefaultLensButtonView.leftMargin
                width = buttonSize
                height = buttonSize
                layoutParams = this
            }
        }


        val iconResRes = buttonConfig.iconBackground
        val iconRes = iconResRes?.let {
            resources.getDrawable(it)
        }

        val iconMarginRes = buttonConfig.iconMargin
        val iconMarginValue = iconMarginRes?.let { resources.getDimensionPixelSize(it) }
        if (iconRes != null) {
            icon.background = iconRes
        }

        // Unlike the button values, the icon margin is written on all four sides whenever it is
        // configured, without comparing it to the current margin.
        iconMarginValue?.let {
            (icon.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(it, it, it, it)
                icon.layoutParams = this
            }
        }

        val badgeSizeRes = buttonConfig.badgeSize
        val badgeSizeValue = badgeSizeRes?.let { resources.getDimensionPixelSize(it) }

        val badgeMarginRes = buttonConfig.badgeMargin
        val badgeMarginValue = badgeMarginRes?.let { resources.getDimensionPixelSize(it) }

        var shouldInvalidateBadgeLayoutParams = false
        badgeSizeValue?.let {
            if (it != badgeSize) {
                badgeSize = it
                shouldInvalidateBadgeLayoutParams = true
            }
        }

        badgeMarginValue?.let {
            if (it != badgeMargin) {
                badgeMargin = it
                shouldInvalidateBadgeLayoutParams = true
            }
        }
        // The badge margin is applied equally on all four sides.
        if (shouldInvalidateBadgeLayoutParams) {
            (badge.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin)
                width = badgeSize
                height = badgeSize
                badge.layoutParams = this
            }
        }


        // Left-to-right layout is forced at the end of every configuration.
        layoutDirection = LAYOUT_DIRECTION_LTR
    }

    // Attributed features are not used by this view.
    override fun applyAttributedFeature(attributedFeature: AttributedFeature) {

    }

    /**
     * Hides the button for [LensButtonHidden]; for [LensButtonShown] shows it with its icon
     * and shows or hides the badge.
     *
     * @param viewModel - the state to show
     */
    override fun accept(viewModel: LensButtonViewModel) {
        // Message of a debug log that writes nothing.
        viewModel.toString()
        when (viewModel) {
            is LensButtonShown -> {
                visibility = VISIBLE
                // The size is set on the existing params without reassigning them, while the
                // bottom margin is applied through ViewMargins.
                layoutParams.width = buttonSize
                layoutParams.height = buttonSize
                ViewMargins.setBottomMargin(this, bottomMargin)
                // A resource icon from the model is used when present; the default state falls
                // back to iconResId.
                when (viewModel.icon) {
                    is LensButtonIconResource -> {
                        icon.setImageResource((viewModel.icon as LensButtonIconResource).resId)
                    }
                    is LensButtonDefaultIcon -> {
                        icon.setImageResource(iconResId)
                    }
                }

                if (viewModel.showBadge) {
                    val startAction = {
                        badge.visibility = VISIBLE
                    }
                    // The badge becomes visible as the animation starts, then scales up to full
                    // size over 350 ms.
                    badge.animate().withStartAction(startAction)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(LensButtonInterpolators.DEFAULT)
                        .setDuration(350L)
                        .start()
                } else {
                    // Passing true animates the badge down to scale zero over 350 ms and makes it
                    // INVISIBLE when the animation ends.
                    animateBadgeVisibility(true)
                }
            }
            is LensButtonHidden -> {
                // Only this view is hidden; the badge keeps whatever scale and visibility it had.
                visibility = GONE
            }

        }
    }

    private fun animateBadgeVisibility(visible: Boolean) {
        if (visible) {
            val endAction = { badge.visibility = INVISIBLE }
            badge
                .animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(LensButtonInterpolators.DEFAULT)
                .withEndAction(endAction)
                .setDuration(350L)
                .start()
        } else {
            badge.animate().cancel()
            badge.scaleX = 0f
            badge.scaleY = 0f
            badge.visibility = INVISIBLE
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
