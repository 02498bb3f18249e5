package items

/**
 * A card of the help screen with its own image, a title and a description; a tap on the card runs
 * [onClick].
 */
class CardItem(
    @JvmField val iconRes: Int,
    @JvmField val titleRes: Int,
    @JvmField val descriptionRes: Int,
    @JvmField val onClick: () -> Unit,
)
