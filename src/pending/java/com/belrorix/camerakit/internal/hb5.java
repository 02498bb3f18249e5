/*
 * Immutable integer width and height pair compared by value.
 */
package com.belrorix.camerakit.internal;

public final class hb5 {
    public final int a;
    public final int b;

    public hb5(int width, int height) {
        this.a = width;
        this.b = height;
    }

    @Override
    public final boolean equals(Object o) {
        // Equal only to another hb5 with the same width and height; subclasses cannot exist
        // because the class is final.
        if (this == o) {
            return true;
        }
        if (!(o instanceof hb5)) {
            return false;
        }
        hb5 size = (hb5) o;
        if (a != size.a) {
            return false;
        }
        return b == size.b;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the width hash plus the height hash; for example, 2 by 3 gives 2*31+3
        // = 65.
        return (Integer.hashCode(a) * 31) + Integer.hashCode(b);
    }

    @Override
    public final String toString() {
        // Produces text like Size(width=2, height=3), with fd.a given the height and closing
        // parenthesis to finish it.
        return fd.a(new StringBuilder("Size(width=").append(a).append(", height="), b, ')');
    }
}
