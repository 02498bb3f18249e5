package uitext

import android.content.Context
import android.text.SpannableStringBuilder

/**
 * A text for the screen that is turned into characters only when it is shown, with the context
 * of the view that shows it.
 */
sealed class TextValue {
    abstract fun toCharSequence(context: Context): CharSequence
}

/** A string resource, formatted with [args] when there are any. */
class ResourceText(val resId: Int, vararg val args: Any?) : TextValue() {
    override fun toCharSequence(context: Context): CharSequence =
        if (args.isEmpty()) context.getText(resId) else context.getString(resId, *args)
}

/** A text that is already built, spans included. */
class CharSequenceText(val text: CharSequence) : TextValue() {
    override fun toCharSequence(context: Context): CharSequence = text
}

/** Several texts shown one after the other; an empty list shows nothing. */
class TextList(val items: List<TextValue>) : TextValue() {
    override fun toCharSequence(context: Context): CharSequence {
        val builder = SpannableStringBuilder()
        for (item in items) {
            builder.append(item.toCharSequence(context))
        }
        return builder
    }
}
