/*
 * Matches a lens item when its id equals the target's id by Checks.areEqual; the argument is cast
 * to LensItem first.
 */
package com.belrorix.camerakit.internal;

public final class LensTargetPredicate implements ItemFilter {
    public final LensTarget target;

    public LensTargetPredicate(LensTarget target) {
        this.target = target;
    }

    @Override
    public boolean test(Object obj) {
        LensItem it = (LensItem) obj;
        Checks.checkNotNullParameter(it, "it");
        return Checks.areEqual(it.getId(), target.id);
    }
}
