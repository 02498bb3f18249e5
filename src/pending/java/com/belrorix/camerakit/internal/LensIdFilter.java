/*
 * Filters a lens list down to the entries whose a field equals the target's a field, compared
 * through uw2.a, and returns them in a new list in their original order.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.List;

public final class LensIdFilter implements de2 {
    public final qa3 targetLens;

    public LensIdFilter(qa3 targetLens) {
        this.targetLens = targetLens;
    }

    @Override
    public final Object apply(Object obj) {
        Iterable iterable = (List) obj;
        uw2.d(iterable, "lenses");
        qa3 target = this.targetLens;
        ArrayList matching = new ArrayList();
        for (Object next : iterable) {
            // Each element must be a y33 and the target a pa3, or the casts throw
            // ClassCastException; if nothing matches, the result is an empty list.
            if (uw2.a(((y33) next).a, ((pa3) target).a)) {
                matching.add(next);
            }
        }
        return matching;
    }
}
