/*
 * Value-style action that selects one lens. Two instances are equal when their lens ids are equal
 * by Checks.areEqual, the hash comes from the id field inside the lens id, and toString prints
 * SelectLens(lensId=...).
 */
package com.belrorix.camerakit.internal;

public final class SelectLensAction extends LensAction {
    public final LensIdValue lensId;

    public SelectLensAction(LensIdValue lensId) {
        Checks.checkNotNullParameter(lensId, "lensId");
        this.lensId = lensId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectLensAction)) {
            return false;
        }
        SelectLensAction selectLensAction = (SelectLensAction) obj;
        if (!Checks.areEqual(this.lensId, selectLensAction.lensId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.lensId.id.hashCode();
    }

    @Override
    public String toString() {
        return "SelectLens(lensId=" + this.lensId + ')';
    }
}
