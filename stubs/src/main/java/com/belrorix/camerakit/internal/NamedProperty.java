// Stand-in for the lens SDK's adjustment property key (an engine part the vendored tree does not
// hold): a property identified by its name.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.adjustments.AdjustmentsComponent;

public final class NamedProperty<T> implements AdjustmentsComponent.Adjustment.Property<T> {
    private final String id;

    public NamedProperty(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamedProperty && id.equals(((NamedProperty<?>) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
