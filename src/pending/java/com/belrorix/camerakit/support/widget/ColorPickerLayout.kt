/*
 * Hosts three inflated ColorIconView options in a padded horizontal row and reports the checked
 * option's color and description to a listener. Clicks, the selectedColorOption setter and state
 * restoration change the selection through setSelectedColorView, which records the view, checks it
 * and writes selectedColorOption. That setter notifies the listener whenever the stored pair
 * changes, including when the selected view's own option is replaced. Only the selected pair is
 * saved, so restoring matches it against whatever options are present at that time.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

/**
 * Widget enabling configuration of a selected color over multiple color options.
 *
 * @see ColorIconView
 */
public class ColorPickerLayout : LinearLayout {

    public constructor(context: Context) : this(context, null)

    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        background = ContextCompat
            .getDrawable(context, R.drawable.camera_kit_color_picker_background)
        setPadding(
            resources.getDimensionPixelSize(R.dimen.camera_kit_color_picker_padding),
            resources.getDimensionPixelSize(R.dimen.camera_kit_color_picker_padding),
            resources.getDimensionPixelSize(R.dimen.camera_kit_color_picker_padding),
            resources.getDimensionPixelSize(R.dimen.camera_kit_color_picker_padding)
        )

        View.inflate(context, R.layout.camera_kit_color_picker_layout, this)
        firstColorView = findViewById(R.id.first_color)
        secondColorView = findViewById(R.id.second_color)
        thirdColorView = findViewById(R.id.third_color)

        // Selecting the first view before the attributes are read gives selectedColorOption a
        // non-null value, which onSaveInstanceState and the listener setter rely on; the listener
        // is still null here, so nothing is reported.
        setSelectedColorView(firstColorView)
        // Already equal to the value set by the previous line, so the setter makes no change.
        selectedColorOption = selectedColorView.colorWithDescription

        context.obtainStyledAttributes(
            attrs,
            R.styleable.ColorPickerLayout,
            defStyle,
            0
        ).run {
            try {
                // Missing attributes fall back to Color.TRANSPARENT with an empty description;
                // because the first view is already selected, assigning its option also updates
                // selectedColorOption.
                firstColorOption = getColor(
                    R.styleable.ColorPickerLayout_firstColor,
                    Color.TRANSPARENT
                ) to (
                    getString(
                        R.styleable.ColorPickerLayout_firstColorDescription
                    ) ?: ""
                    )
                secondColorOption = getColor(
                    R.styleable.ColorPickerLayout_secondColor,
                    Color.TRANSPARENT
                ) to (
                    getString(
                        R.styleable.ColorPickerLayout_secondColorDescription
                    ) ?: ""
                    )
                thirdColorOption = getColor(
                    R.styleable.ColorPickerLayout_thirdColor,
                    Color.TRANSPARENT
                ) to (
                    getString(
                        R.styleable.ColorPickerLayout_thirdColorDescription
                    ) ?: ""
                    )
            } finally {
                recycle()
            }
        }

        // One listener serves all three views, and clicking the already selected view does
        // nothing. If two options hold equal pairs, clicking the other one moves the check, but
        // the setter sees no change and reports nothing.
        View.OnClickListener { view ->
            if (view is ColorIconView &&
                selectedColorView != view
            ) {
                selectedColorView.isChecked = false
                setSelectedColorView(view)
            }
        }.let {
            firstColorView.setOnClickListener(it)
            secondColorView.setOnClickListener(it)
            thirdColorView.setOnClickListener(it)
        }
    }

    /**
     * Assigned by setSelectedColorView before any read; setSelectedColorView stores it before
     * writing selectedColorOption because that setter reads it.
     */
    private lateinit var selectedColorView: ColorIconView

    /** Configuration of the first related color option for this picker. */
    public var firstColorOption: Pair<Int, String>
        get() = firstColorView.colorWithDescription
        set(value) {
            firstColorView.updateColorWithDescription(value)
        }
    private val firstColorView: ColorIconView

    /** Configuration of the second related color option for this picker. */
    public var secondColorOption: Pair<Int, String>
        get() = secondColorView.colorWithDescription
        set(value) {
            secondColorView.updateColorWithDescription(value)
        }
    private val secondColorView: ColorIconView

    /** Configuration of the third related color option for this picker. */
    public var thirdColorOption: Pair<Int, String>
        get() = thirdColorView.colorWithDescription
        set(value) {
            thirdColorView.updateColorWithDescription(value)
        }
    private val thirdColorView: ColorIconView

    /**
     * Currently selected color option.
     *
     * @see setOnColorSelectedListener
     */
    internal var selectedColorOption: Pair<Int, String>? = null
        set(colorOption) {
            // Equal pairs are ignored, so reassigning the current selection neither reselects nor
            // notifies.
            if (field != colorOption) {
                field = colorOption
                if (selectedColorView.colorWithDescription != colorOption) {
                    selectedColorView.isChecked = false
                    // The first view whose option equals the pair wins, with firstColorView as the
                    // fallback; when a view matches, the nested setter call made through
                    // setSelectedColorView finds an equal value and returns without notifying.
                    setSelectedColorView(
                        when (colorOption) {
                            firstColorOption -> firstColorView
                            secondColorOption -> secondColorView
                            thirdColorOption -> thirdColorView
                            else -> firstColorView
                        }
                    )
                }
                onColorSelectedListener?.onColorSelected(colorOption!!)
            }
        }

    /**
     * Only the selected pair was saved; it is compared against the options present now, and a pair
     * matching none of them selects the first view.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            val colorOption = state.selectedColor to state.colorDescription
            setSelectedColorView(
                when (colorOption) {
                    firstColorOption -> firstColorView
                    secondColorOption -> secondColorView
                    thirdColorOption -> thirdColorView
                    else -> firstColorView
                }
            )
        }
    }

    override fun onSaveInstanceState(): Parcelable? =
        super.onSaveInstanceState()?.let { superState ->
            SavedState(superState).also { state ->
                state.selectedColor = selectedColorOption!!.first
                state.colorDescription = selectedColorOption!!.second
            }
        }

    /**
     * Checks the view but does not uncheck the previous one; the click listener and the
     * selectedColorOption setter clear the old view's isChecked before calling this.
     */
    private fun setSelectedColorView(view: ColorIconView) {
        selectedColorView = view
        view.isChecked = true
        selectedColorOption = view.colorWithDescription
    }

    /**
     * Keeps selectedColorOption in step when the option of the currently selected view changes,
     * which also notifies the listener; the labelled this names the receiver view, since the
     * parameter shares its property's name.
     */
    private fun ColorIconView.updateColorWithDescription(colorWithDescription: Pair<Int, String>) {
        this@updateColorWithDescription.colorWithDescription = colorWithDescription
        if (selectedColorView == this) {
            selectedColorOption = this.colorWithDescription
        }
    }

    /**
     * Interface for listening to the event that user selected a new color option.
     *
     * Note that this event is also fired with the initial value set through [firstColorOption].
     *
     * @see setOnColorSelectedListener
     */
    public interface OnColorSelectedListener {

        /**
         * Called when user selected the given [colorOption].
         *
         * @see ColorPickerLayout.setOnColorSelectedListener
         */
        public fun onColorSelected(colorOption: Pair<Int, String>)
    }

    /** Listener to be notified about color option selection (see [OnColorSelectedListener]). */
    public var onColorSelectedListener: OnColorSelectedListener? = null
        set(value) {
            // Each non-null assignment, including a replacement, immediately reports the current
            // selection; assigning null just clears the listener.
            field = value
            value?.onColorSelected(selectedColorOption!!)
        }

    internal class SavedState : BaseSavedState {

        var selectedColor = Color.WHITE

        var colorDescription = ""

        constructor(superState: Parcelable) : super(superState)

        /**
         * Read order mirrors writeToParcel: color first, then description, with a null string read
         * as empty.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            selectedColor = parcel.readInt()
            colorDescription = parcel.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(selectedColor)
            out.writeString(colorDescription)
        }

        companion object {

            @JvmField
            val CREATOR: Creator<SavedState> = object : Creator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState =
                    SavedState(source)

                override fun newArray(size: Int): Array<SavedState?> =
                    arrayOfNulls(size)
            }
        }
    }
}
