package app.list

import viewholder.BindingViewHolder
import java.util.concurrent.atomic.AtomicLong

/**
 * One entry of a [BindingItemAdapter]: it names its layout, which is also its view type, and binds
 * its data into a view holder made for that layout. Each instance gets its own id.
 */
abstract class BaseModel {
    val itemId: Long = nextId.decrementAndGet()

    open fun getId(): Long = itemId

    abstract fun getLayoutResId(): Int

    abstract fun bind(viewHolder: BindingViewHolder, position: Int, payloads: List<Any>)

    private companion object {
        // Negative, so automatic ids never clash with ids that subclasses derive from their data.
        val nextId = AtomicLong(0)
    }
}
