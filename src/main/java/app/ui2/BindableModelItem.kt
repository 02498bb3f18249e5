/*
 * List model wrapping a ListItem: its id is itemId, and binding sets the item as a variable on the
 * holder's binding and applies it at once.
 */
package app.ui2

import app.list.BaseModel
import viewholder.BindingViewHolder

abstract class BindableModelItem(
    private val listItem: ListItem
) : BaseModel() {

    final override fun getId(): Long {
        return this.itemId
    }

    open fun bind(holder: BindingViewHolder) {
        holder.binding.setVariable(0, this.listItem)
        holder.binding.executePendingBindings()
    }
}
