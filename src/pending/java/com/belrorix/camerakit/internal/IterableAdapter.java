/*
 * Presents an Iterable as an ItemSequence by delegating iterator to the wrapped object, which is
 * held by reference.
 */
package com.belrorix.camerakit.internal;

import java.util.Iterator;

public final class IterableAdapter implements ItemSequence {
   public final Iterable items;

   public IterableAdapter(Iterable items) {
      this.items = items;
   }

   @Override
   public final Iterator iterator() {
      return this.items.iterator();
   }
}
