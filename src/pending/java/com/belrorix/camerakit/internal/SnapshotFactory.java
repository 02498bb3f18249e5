/*
 * Ignores its input and builds a snapshot of the ids of the source's current entries. The shared
 * enabled flag is read on each call. When it is set, the current config and its options are
 * attached; otherwise only the id set is returned.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SnapshotFactory implements Mapper {
   public final SnapSource source;
   public final AtomicBoolean enabled;
   public final SnapConfig config;

   public SnapshotFactory(SnapSource source, SnapConfig config, AtomicBoolean enabled) {
      this.source = source;
      this.enabled = enabled;
      this.config = config;
   }

   @Override
   public final Object apply(Object value) {
      Set entries = this.source.entries();
      // The list is presized to the entry count, since each entry contributes one id.
      ArrayList ids = new ArrayList<>(entries.size());
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         ids.add(((SnapEntry) iterator.next()).id);
      }

      Set idSet = CollectionUtils.toSet((Collection) ids);
      // The flag is read after the ids are gathered, so a change between calls alters only the
      // result type, not the ids.
      if (this.enabled.get()) {
         return new SnapshotWithConfig(this.config.current(), idSet, ((SnapConfigImpl) this.config).options);
      }

      return new Snapshot(idSet);
   }
}
