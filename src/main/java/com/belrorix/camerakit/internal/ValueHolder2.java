package com.belrorix.camerakit.internal;

import java.io.Serializable;

public final class ValueHolder2 implements Serializable {
    public Object value;

    /**
     * Returns a string representation of the object.
     */
    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
