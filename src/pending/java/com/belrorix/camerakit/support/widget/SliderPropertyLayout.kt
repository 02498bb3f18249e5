package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt

/**
 * [PropertyLayout] showing a [SliderView].
 *
 * @see SliderView
 */
class SliderPropertyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PropertyLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Built and added in the initializer, so the slider is already a child before any property is
     * touched.
     */
    private val sliderView: SliderView =
        SliderView(this.context).apply {
            // Add view along with required layout parameters
            val width = resources.getDimensionPixelSize(R.dimen.camera_kit_control_menu_item_width)
            val height = resources.getDimensionPixelSize(R.dimen.camera_kit_control_menu_item_height)
            layoutParams = LinearLayout.LayoutParams(width, height).apply {
                topMargin = resources.getDimensionPixelSize(
                    R.dimen.camera_kit_control_menu_item_margin_top
                )
            }
            // View state is only saved for views that have an id.
            id = View.generateViewId()
            this@SliderPropertyLayout.addView(this)
        }

    var onProgressChangeListener: SliderView.OnProgressChangeListener?
        get() = sliderView.onProgressChangeListener
        set(value) {
            sliderView.onProgressChangeListener = value
        }

    /**
     * With no content description set, this returns the text "null".
     */
    var sliderViewDescription: String
        get() = sliderView.contentDescription.toString()
        set(value) {
            sliderView.contentDescription = value
        }

    var thumbColor: Int
        @ColorInt get() = sliderView.thumbColor
        set(@ColorInt value) {
            sliderView.thumbColor = value
        }

    /**
     * Only thumbColor is saved; the listener and the description are not.
     */
    override fun onSavePropertyState() = SavedPropertyState().also {
        it.thumbColor = thumbColor
    }.writeToBundle()

    override fun onRestorePropertyState(state: Bundle) {
        val savedState = SavedPropertyState(state)
        thumbColor = savedState.thumbColor
    }

    fun seekTo(position: Int) {
        sliderView.seekTo(position, true)
    }

    /**
     * Implementation keeping state for [SliderView] related properties.
     */
    class SavedPropertyState {
        /**
         * Used when the state is built without a bundle.
         */
        var thumbColor = Color.WHITE.toInt()

        /**
         * Default constructor.
         *
         * @see SavedState.SavedState
         */
        constructor()

        /**
         * Constructor creating [SavedPropertyState] instance from raw [Bundle].
         *
         * @param bundle Bundle to create from
         */
        constructor(bundle: Bundle) {
            // A bundle without the key gives 0, which is transparent, not the white default.
            thumbColor = bundle.getInt(THUMB_COLOR_KEY)
        }

        /**
         * Convenience helper returning [Bundle] instance
         * representing <b>this</b> instance internal state.
         *
         * @see PropertyLayout.onSavePropertyState should return [Bundle] instance
         */
        fun writeToBundle() = Bundle().apply {
            // Written under the same key that the bundle constructor reads.
            putInt(THUMB_COLOR_KEY, thumbColor)
        }

        private companion object {
            /**
             * [Bundle] key for saved [thumbColor] value.
             */
            const val THUMB_COLOR_KEY = "thumb_color"
        }
    }
}
