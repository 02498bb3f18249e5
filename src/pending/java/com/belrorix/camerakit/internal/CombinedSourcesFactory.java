/*
 * On each get call, turns each stored observable into a flow that uses the LATEST overflow
 * strategy and is mapped by LatestItemMapper. It combines those flows with a ValuesCombiner and
 * returns the result as a stream wrapped in a DelayedStream with a zero-nanosecond delay.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class CombinedSourcesFactory extends LambdaBase implements LastModifiedSupplier {
    public final ArrayList sources;

    public CombinedSourcesFactory(ArrayList arrayList) {
        super(0);
        this.sources = arrayList;
    }

    @Override
    public final Object get() {
        ArrayList items = this.sources;
        // The list is presized to the source count because there is exactly one flow per source.
        ArrayList arrayList = new ArrayList(items.size());
        Iterator it = items.iterator();
        while (it.hasNext()) {
            arrayList.add(((Observable) it.next()).toFlow(OverflowStrategy.LATEST).map(LatestItemMapper.INSTANCE));
        }
        // Combines the flows in list order, which is the order of the stored sources.
        CombinedFlow combined = Flows.combine(arrayList, new ValuesCombiner());
        return new DelayedStream(new FlowWrapper(combined).toStream(), 0, TimeUnit.NANOSECONDS, null);
    }
}
