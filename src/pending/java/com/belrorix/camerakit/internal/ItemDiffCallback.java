/*
 * Decides whether two list entries stand for the same item, as a shared stateless comparator.
 */
package com.belrorix.camerakit.internal;

public final class ItemDiffCallback implements ItemComparator {
    public static final ItemDiffCallback INSTANCE = new ItemDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object old, Object newOne) {
        ListItem oldItem = (ListItem) old;
        ListItem newItem = (ListItem) newOne;
        Intrinsics.checkNotNullParameter(oldItem, "old");
        Intrinsics.checkNotNullParameter(newItem, "new");
        if (oldItem instanceof StaticItem) {
            if (oldItem.getClass() == newItem.getClass()) {
                return true;
            }
        } else if (oldItem instanceof KeyedItem) {
            if (newItem instanceof KeyedItem) {
                return Intrinsics.areEqual(((KeyedItem) oldItem).key(), ((KeyedItem) newItem).key());
            }
        } else {
            throw new UnmatchedBranchException();
        }
        return false;
    }
}
