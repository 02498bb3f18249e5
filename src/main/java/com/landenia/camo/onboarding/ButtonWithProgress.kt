/*
 * Wraps a MaterialButton and a ProgressBar, both inflated from one layout, and styles them from
 * XML attributes when the view is built. The text field always holds the latest label. setText
 * copies that label onto the button only while the progress bar is not visible. Click listeners go
 * to the inner button rather than to the frame.
 */
package com.landenia.camo.onboarding

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.material.button.MaterialButton
import com.landenia.camo.R

class ButtonWithProgress(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    @JvmField
    var text: CharSequence? = null
    @JvmField
    val button: MaterialButton
    @JvmField
    val progressBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.button_with_progress, this, true)
        button = findViewById<MaterialButton>(R.id.button)!!
        progressBar = findViewById<ProgressBar>(R.id.progress)!!

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StyleableAttrs,
            0, 0
        )
        try {
            // Indices into the styleable array: 0 button color, 1 text, 2 text color, 3 progress color
            text = a.getText(1)
            val textColor = a.getColor(2, 0)
            val buttonColor = a.getColor(0, 0)
            val progressColor = a.getColor(3, 0)
            button.text = text
            // A color of 0 is treated as unset, because 0 is the default passed to getColor, so
            // the button keeps its theme colors; a fully transparent color also reads as 0 and
            // cannot be applied here.
            if (textColor != 0) button.setTextColor(textColor)
            if (buttonColor != 0) button.backgroundTintList = ColorStateList.valueOf(buttonColor)
            if (progressColor != 0) progressBar.indeterminateTintList = ColorStateList.valueOf(progressColor)
        } finally {
            // Recycling runs in finally, so the TypedArray is released even if reading an
            // attribute throws.
            a.recycle()
        }
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // The listener is attached to the inner button, so calling setOnClickListener on this view
        // never sets a listener on the frame itself.
        button.setOnClickListener(onClickListener)
    }

    fun setText(text: CharSequence) {
        this.text = text
        // While loading, the new label is only stored in the text field and the button keeps its
        // current text.
        if (progressBar.visibility == View.VISIBLE) return
        button.text = text
    }
}
