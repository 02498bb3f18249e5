@file:JvmName("BindingAdapters")

package app.ui.binding

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import uitext.TextValue

// What the help screen's bindings do to their views.

/**
 * Shows [value], or nothing for null. A text with clickable spans gets link movement, so a tap on
 * a span runs it.
 */
fun TextView.setLinkedText(value: TextValue?) {
    val shown = value?.toCharSequence(context)
    text = shown
    if (shown is Spanned && shown.getSpans(0, shown.length, ClickableSpan::class.java).isNotEmpty()) {
        movementMethod = LinkMovementMethod.getInstance()
    }
}

/** Labels the button with [value], or clears its label for null. */
fun MaterialButton.setButtonState(value: TextValue?) {
    text = value?.toCharSequence(context)
}

/** Shows the string [stringId]; 0 clears the text. */
fun TextView.setTextId(stringId: Int) {
    text = if (stringId == 0) null else context.getText(stringId)
}

/** Shows the drawable [drawableId]; 0 clears the image. */
fun ImageView.setImageDrawableId(drawableId: Int) {
    setImageDrawable(if (drawableId == 0) null else AppCompatResources.getDrawable(context, drawableId))
}

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
