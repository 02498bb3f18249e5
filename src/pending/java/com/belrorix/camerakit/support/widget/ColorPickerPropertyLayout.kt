/*
 * Wraps a ColorPickerLayout in a PropertyLayout and exposes its three color options, the selected
 * option, the description and the listener as pass-through properties. The picker is built, sized
 * from dimension resources and attached as a child while this view is constructed, so every
 * property reads or writes the child directly. The selected option goes through a Bundle via
 * SavedPropertyState: saving splits the Pair2 into its int and string, and restoring rebuilds a
 * Pair2 and assigns it back to the picker.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import tuples.Pair2

class ColorPickerPropertyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PropertyLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * As a property initializer this runs during construction; the qualified
     * this@ColorPickerPropertyLayout receivers make these calls target the outer layout rather
     * than the picker that the apply block runs on.
     */
    private val colorPickerLayout = ColorPickerLayout(this.context).apply {
        val itemWidth = this@ColorPickerPropertyLayout.resources.getDimensionPixelSize(R.dimen.camera_kit_control_menu_item_width)
        val itemHeight = this@ColorPickerPropertyLayout.resources.getDimensionPixelSize(R.dimen.camera_kit_control_menu_item_height)
        layoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight).apply {
            topMargin = this@ColorPickerPropertyLayout.resources.getDimensionPixelSize(R.dimen.camera_kit_control_menu_item_margin_top)
        }
        // Android's view-state save and restore only covers views with an id, so the child gets a
        // generated, unique one.
        id = View.generateViewId()
        this@ColorPickerPropertyLayout.addView(this)
    }

    /**
     * Private: inside this class only the two property-state overrides below touch it.
     */
    private var selectedColorOption: Pair2<Int, String>
        get() = colorPickerLayout.selectedColorOption
        set(value) {
            colorPickerLayout.selectedColorOption = value
        }

    var colorPickerDescription: String
        get() = colorPickerLayout.contentDescription.toString()
        set(value) {
            colorPickerLayout.contentDescription = value
        }

    var onColorSelectedListener: ColorPickerLayout.OnColorSelectedListener?
        get() = colorPickerLayout.onColorSelectedListener
        set(value) {
            colorPickerLayout.onColorSelectedListener = value
        }

    var firstColorOption: Pair2<Int, String>
        get() = colorPickerLayout.firstColorOption
        set(value) {
            colorPickerLayout.firstColorOption = value
        }

    var secondColorOption: Pair2<Int, String>
        get() = colorPickerLayout.secondColorOption
        set(value) {
            colorPickerLayout.secondColorOption = value
        }

    var thirdColorOption: Pair2<Int, String>
        get() = colorPickerLayout.thirdColorOption
        set(value) {
            colorPickerLayout.thirdColorOption = value
        }

    override fun onRestorePropertyState(state: Bundle) {
        val savedPropertyState = SavedPropertyState(state)
        // An empty Bundle restores color 0 (the Bundle.getInt default) with an empty description,
        // and the rebuilt pair is pushed straight into the picker.
        selectedColorOption = Pair2(savedPropertyState.selectedColor, savedPropertyState.colorDescription)
    }

    override fun onSavePropertyState(): Bundle {
        return SavedPropertyState ().apply {
            selectedColor = selectedColorOption.first
            colorDescription = selectedColorOption.second
        }.writeToBundle()
    }

    /**
     * Keeps the selected color information so that it can be written to and restored from a [Bundle].
     */
    class SavedPropertyState() {
        var selectedColor = -1
        var colorDescription = ""

        constructor(state: Bundle) : this() {
            selectedColor = state.getInt(SELECTED_COLOR)
            // getString returns null for a missing key, so the description falls back to an empty
            // string to stay non-null.
            colorDescription = state.getString(COLOR_DESCRIPTION) ?: ""
        }

        fun writeToBundle(): Bundle {
            val bundle = Bundle()
            bundle.putInt(SELECTED_COLOR, selectedColor)
            bundle.putString(COLOR_DESCRIPTION, colorDescription)
            return bundle
        }

        companion object {
            /**
             * writeToBundle and the Bundle constructor both use these constants, so the keys
             * always match.
             */
            private const val SELECTED_COLOR = "selected_color"
            private const val COLOR_DESCRIPTION = "color_description"
        }
    }
}
