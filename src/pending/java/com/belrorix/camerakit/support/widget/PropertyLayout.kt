/*
 * Base vertical LinearLayout that inflates a shared layout containing a description TextView and
 * lets subclasses drive that view through descriptionText, descriptionColor and hideDescription.
 * The four-argument constructor does all setup, including an optional font taken from the
 * fontFamily attribute, and subclasses must supply saving and restoring of their state as a
 * Bundle.
 */
package com.belrorix.camerakit.support.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

/**
 * Base class representing a view that describes a property.
 */
abstract class PropertyLayout : LinearLayout {

    /**
     * A description of the property.
     */
    var descriptionText: String = ""
        set(value) {
            field = value
            description.text = value
        }

    /**
     * The text color of the description text.
     */
    var descriptionColor: Int? = null
        set(value) {
            field = value
            // A null color leaves the TextView's current color in place, so assigning null cannot
            // undo a color applied earlier.
            if (value != null) {
                description.setTextColor(value)
            }
        }

    val description: TextView

    /**
     * Hide the property's description.
     */
    fun hideDescription() {
        description.visibility = View.GONE
    }

    /**
     * The shorter constructors route through the four-argument one with defStyleRes 0, so
     * inflation and the description lookup happen on every construction path.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            this(context, attrs, defStyleAttr, 0)


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {

        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        orientation = VERTICAL

        // Inflation must come before findViewById, or the description view would not exist yet and
        // the lookup would fail.
        View.inflate(context, R.layout.camera_kit_property_layout, this)

        description = findViewById(R.id.description)
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.PropertyLayout, defStyleAttr, defStyleRes)
        try {
            // getResourceId returns 0 when the attribute is absent, and takeIf then skips the font
            // so the default typeface stays.
            a.getResourceId(R.styleable.PropertyLayout_android_fontFamily, 0)
                .takeIf { it > 0 }
                ?.let { description.typeface = ResourcesCompat.getFont(context, it) }
        } finally {
            // Recycling in finally returns the TypedArray even if loading the font throws.
            a.recycle()
        }
    }

    internal abstract fun onSavePropertyState(): Bundle

    internal abstract fun onRestorePropertyState(state: Bundle)
}
