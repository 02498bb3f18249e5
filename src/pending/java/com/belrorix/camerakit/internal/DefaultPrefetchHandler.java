/*
 * Turns a batch of prefetch requests into a Single of collected results. Duplicates are removed
 * first, then each request is mapped to a task through the owner's requestMapper. Each task is
 * loaded through the owner's loader, and a failed task is turned into a value instead of an error.
 * All loads are merged and gathered into one ordered set.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DefaultPrefetchHandler implements Function {
    public final PrefetchController owner;

    public DefaultPrefetchHandler(PrefetchController owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Checks.checkParameterNotNull(list, "requests");
        // Making a set drops duplicates, so a list of three requests with one repeated logs
        // "Submitting [2] requests".
        Set requests = Iterables.toSet((Collection) list);
        Log2.logger.debug("DefaultPrefetchHandler", "Submitting [" + requests.size() + "] requests");
        ExtensionListener requestMapper = this.owner.requestMapper;
        ArrayList arrayList = new ArrayList(requests.size());
        Iterator it = requests.iterator();
        while (it.hasNext()) {
            // The mapper's output is cast to PrefetchTask below, so it must return one for every
            // request.
            arrayList.add(requestMapper.invoke(it.next()));
        }
        PrefetchController controller = this.owner;
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            PrefetchTask task = (PrefetchTask) it2.next();
            // onErrorReturn turns a failed load into a value, so one failure cannot fail the whole
            // batch.
            ResultSource result = controller.loader.load(task).doOnSuccess(new PrefetchSuccessHandler(controller, task)).onErrorReturn(new PrefetchErrorHandler(task));
            arrayList2.add(new ResultFlowable(result));
        }
        // Using flatMap with the identity function subscribes to all the loads at once and merges
        // them in completion order.
        FlatMapFlowable merged = Flowable.fromIterable(arrayList2).flatMap(IdentityFunction.INSTANCE);
        // A LinkedHashSet keeps results in arrival order and ignores any result equal to one
        // already held.
        LinkedHashSet results = new LinkedHashSet();
        return new CollectSingle(merged, results).map(PrefetchResultMapper.INSTANCE);
    }
}
