/*
 * Draws a filled circle in a chosen color, with a semi-transparent outer ring when checked, and
 * saves and restores its color, description and checked state with the instance state. Setting
 * colorWithDescription or isChecked triggers a redraw, and the color's description also becomes
 * the view's content description.
 */
package com.belrorix.camerakit.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.min

/** View displaying a single color, used to render a single color option for [ColorPickerLayout]. */
class ColorIconView : View {

    private val outerRingPaint: Paint
    private val innerCirclePaint: Paint
    /**
     * Read once at construction; it serves both as the ring's stroke width and as the inset for
     * the radius in onDraw.
     */
    private val outerStrokeWidth = resources.getDimension(R.dimen.camera_kit_outer_stroke_width)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        this.innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        this.outerRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.camera_kit_pure_white_alpha_50)
            strokeWidth = outerStrokeWidth
        }
    }

    /**
     * The initializer assigns the backing field directly, so until the first assignment the fill
     * paint keeps its default color and no content description is set.
     */
    var colorWithDescription: Pair<Int, String> = context.getString(R.string.camera_kit_color_white)
        .let { white ->
            Color.WHITE to white
        }
        set(value) {
            field = value
            innerCirclePaint.color = value.first
            contentDescription = value.second
            invalidate()
        }

    var isChecked = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val cx = 0.5f * width
        val cy = 0.5f * height
        // Half the stroke is subtracted so the ring stays inside the bounds; e.g. a 48x40 view
        // with a 4px stroke gives center (24, 20) and radius 18, so the stroke reaches out to 20.
        val radius =
            min(cx, cy) - outerStrokeWidth * 0.5f

        if (isChecked) {
            // Draw the outer ring which is semi-transparent
            canvas.drawCircle(cx, cy, radius, outerRingPaint)
        }
        // Drawn after the ring with the same radius, so an opaque fill hides the stroke's inner
        // half.
        canvas.drawCircle(cx, cy, radius, innerCirclePaint)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            colorWithDescription = state.color to state.contentDescription
            isChecked = state.isChecked
        }
    }

    /**
     * Yields null when the superclass saves nothing; otherwise the state carries the current pair
     * and the checked flag.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()?.let { superState ->
            SavedState(superState).also { state ->
                state.color = colorWithDescription.first
                state.contentDescription = colorWithDescription.second
                state.isChecked = isChecked
            }
        }
    }

    internal class SavedState : BaseSavedState {

        var color: Int = Color.WHITE

        var contentDescription: String = ""

        var isChecked: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields are read in the order writeToParcel writes them: color, description, then the
         * checked flag as 0 or 1; a null string becomes empty.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            color = parcel.readInt()
            contentDescription = parcel.readString() ?: ""
            isChecked = parcel.readInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(color)
            out.writeString(contentDescription)
            out.writeInt(if (isChecked) 1 else 0)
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
