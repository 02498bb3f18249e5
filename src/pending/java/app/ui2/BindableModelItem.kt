package app.ui2

import app.list.BaseModel
import app.ui.binding.BindingViewHolder

abstract class BindableModelItem(
    val model: ListItem
) : BaseModel() {

    /**
     * Final so subclasses cannot make the id differ from itemId.
     */
    final override fun getId(): Long {
        return this.itemId
    }

    open fun bind(holder: BindingViewHolder) {
        holder.binding.setModel(this.model)
        // Applies the model now instead of at the next frame.
        holder.binding.executeBindings()
    }
}
