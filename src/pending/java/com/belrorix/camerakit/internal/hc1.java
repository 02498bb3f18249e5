/*
 * Turns a destructured pair of a group collection and a bs settings value into an m25. Each j25
 * group is converted through the mapper's pc1 using settings.b, the results are collected into a
 * set, and that set is carried with both settings values.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class hc1 implements de2 {

    public final qc1 a;

    public hc1(qc1 mapper) {
        this.a = mapper;
    }

    @Override
    public final Object a_4(Object obj) {
        sd4 pair = (sd4) obj;
        // uw2.d and uw2.c check the pair and each group under the names shown before they are
        // used.
        uw2.d(pair, "<name for destructuring parameter 0>");
        Collection groups = (Collection) pair.a;
        bs settings = (bs) pair.b;
        // An empty collection short-circuits to rc1.a without using the mapper at all.
        if (groups.isEmpty()) {
            return new m25(rc1.a, settings.a, settings.b);
        }
        qc1 mapper = this.a;
        // The list is presized to the group count because each group yields exactly one t25.
        ArrayList list = new ArrayList<>(groups.size());
        for (j25 group : (Collection<j25>) groups) {
            pc1 converter = mapper.e;
            uw2.c(group, "it");
            list.add((t25) converter.a(group, settings.b));
        }
        // w10.b turns the converted list into the Set stored in the result.
        Set result = w10.b((Collection) list);
        return new m25(result, settings.a, settings.b);
    }
}
