/*
 * Collects elements into an array-backed builder that starts with capacity 4, then freezes them
 * into a FrozenList.
 */
package com.belrorix.camerakit.internal;

public final
class VarargsBuilder  extends ArrayBackedBuilder {
   public VarargsBuilder() {
      super(4);
   }

   @Override
   public final CollectionBuilder add(Object element) {
      append(element);
      return this;
   }

   public final FrozenList build() {
      // forceCopy is set before the live contents array and size are passed to
      // FrozenLists.fromArray.
      forceCopy = true;
      Object[] contents = this.contents;
      return FrozenLists.fromArray(size, contents);
   }
}
