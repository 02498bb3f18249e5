package items

/**
 * A card of the help screen with a title and a description; a tap on the card runs [onClick].
 */
class LinkItem(
    @JvmField val titleRes: Int,
    @JvmField val descriptionRes: Int,
    @JvmField val onClick: () -> Unit,
)
