package app.ui2

/** A list entry that knows the sub-UI (list item with layout and binding) that shows it. */
interface SubUiModel : ListItem {
    fun createSubUi(): BindableModelItem
}
