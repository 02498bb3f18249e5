package items

import uitext.TextValue

/**
 * A step of the help screen: an icon, a title, a description and, when the step has an action, a
 * button labelled [buttonState] that runs [onClick].
 */
class IconItem(
    @JvmField val iconRes: Int,
    @JvmField val titleRes: Int,
    @JvmField val description: TextValue,
    @JvmField val buttonState: TextValue? = null,
    @JvmField val onClick: (() -> Unit)? = null,
) {
    /** The button shows only for steps that have an action. */
    @JvmField val showButton: Boolean = onClick != null
}
