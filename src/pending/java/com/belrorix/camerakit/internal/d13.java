/*
 * Builds a lens result stream from an incoming l24 of lens results. Statically, it also snapshots
 * the repository's lens set into an i93.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class d13 implements de2 {

    public final u13 a;

    public final e93 b;

    public d13(u13 lensRepository, e93 schedulerProvider) {
        a = lensRepository;
        b = schedulerProvider;
    }

    /**
     * Two sources are prepared, both bound to scheduler provider b: one from the incoming results
     * through k(da4.a) and b13, and one from the repository's a.a.c() through c13. y84.d then
     * joins them.
     */
    public final f84 a(l24 lensesResults) {
        uw2.d(lensesResults, "result");
        s44 apply = lensesResults.k(da4.a).a(new b13(b));

        s44 switchMap = a.a.c().a(new c13(b));
        b94 combined = new y84(switchMap).d(apply);

        a64 merged = new a64(combined);
        // The raw results and the joined stream are passed together to m7.a. The result is then
        // chained with l24.a on an A0_2 over the repository.
        v20[] fallback = {
            new a64(lensesResults),
            merged,
        };

        A0_2 provider = new A0_2(a, 0);

        v13 unused = c23.a;
        return v20.a(m7.a(fallback)).a(l24.a(provider));
    }

    @Override
    public Object a_4(Object obj) {
        l24 lensesResults = (l24) obj;
        return a(lensesResults);
    }

    public static final i93 a(u13 lensRepository) {
        uw2.d(lensRepository, "this$0");
        Set snapshot = lensRepository.g();
        // The list is presized to the set, and its entries follow the set's iteration order,
        // taking field a from each w13.
        ArrayList arrayList = new ArrayList(snapshot.size());
        Iterator iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((w13) iterator.next()).a);
        }
        return new i93(w10.b((Collection) arrayList));
    }
}
