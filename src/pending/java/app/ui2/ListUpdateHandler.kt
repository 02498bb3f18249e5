/*
 * Reacts to an observed value for a connection controller, with the action chosen by type. Type 0
 * turns a list of ListItems into item groups and swaps them into the primary adapter, applying a
 * computed diff. Type 1 moves the secondary CameraComponent's pager to the given index. Types 2
 * and above refresh the pager adapter's item at position 1 when given true. Every branch returns
 * UnitValue.INSTANCE.
 */
package app.ui2

import androidx.recyclerview.widget.DiffUtil
import app.control.ConnectionController
import app.databinding.CameraComponent
import app.functions.UnaryFunction
import app.list.ItemAdapter
import app.list.ItemDiffCallback
import app.list.ItemGroup
import app.runtime.UnitValue

class ListUpdateHandler(
    val host: ConnectionController,
    val type: Int
) : UnaryFunction {

    override fun invoke(data: Any?): Any {
        when (this.type) {
            0 -> {
                // A null list returns early and leaves the adapter's groups as they are.
                val list = data as List<*>?
                if (list != null) {
                    val entries = ArrayList<ItemGroup>(list.size)
                    val iter = list.iterator()
                    while (iter.hasNext()) {
                        entries.add((iter.next() as ListItem).createItem())
                    }
                    // Swap the adapter's groups for the new ones and dispatch the computed diff
                    val adapter = host.primary as ItemAdapter
                    val groups = adapter.groups
                    // The old groups are copied before diffing, because the clear below empties
                    // the live list that the callback would otherwise read.
                    val oldItems = ArrayList(groups)
                    // Passing true asks DiffUtil to detect moved items as well as insertions and
                    // removals.
                    val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, entries), true)
                    // Old groups are unregistered before removal so they stop notifying the
                    // adapter once they leave it.
                    for (group in groups) {
                        (group as ItemGroup).unregisterObserver(adapter)
                    }
                    groups.clear()
                    groups.addAll(entries)
                    for (group in entries) {
                        group.registerObserver(adapter)
                    }
                    // Updates are dispatched only after the groups are replaced, so the adapter
                    // sees the new content when notified.
                    diff.dispatchUpdatesTo(adapter.updateCallback)
                    adapter.onGroupsUpdated()
                    return UnitValue.INSTANCE
                }
                return UnitValue.INSTANCE
            }

            1 -> {
                val idx = data as Int
                val binding = host
                    .secondary as CameraComponent
                val pagerState = binding.pager.o.c
                binding.pager.b(idx)
                return UnitValue.INSTANCE
            }

            2 -> {
                val hasPage = data as Boolean
                if (hasPage) {
                    val adapter = (host
                        .secondary as CameraComponent)
                        .pager
                        .adapter
                    adapter?.notifyItemChanged(1)
                }
                return UnitValue.INSTANCE
            }
        }
        // Any type other than 0, 1 or 2 falls through to here and behaves the same as type 2.
        val updated = data as Boolean
        if (updated) {
            val adapter = (host
                .secondary as CameraComponent)
                .pager
                .adapter
            adapter?.notifyItemChanged(1)
        }
        return UnitValue.INSTANCE
    }
}
