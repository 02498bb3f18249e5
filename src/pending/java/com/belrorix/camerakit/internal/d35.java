/*
 * Value pair of two h35 objects, with equality by exact class and by both members.
 */
package com.belrorix.camerakit.internal;

public final class d35 {
    public final h35 a;
    public final h35 b;

    public d35(h35 first, h35 second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public int hashCode() {
        // Example: hashes 2 and 5 give 2*31+5 = 67, while swapping them gives 5*31+2 = 157, so
        // order matters.
        int i = this.a.hashCode() * 31;
        return this.b.hashCode() + i;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            Class otherClass = other.getClass();
            if (d35.class == otherClass) {
                d35 otherPair = (d35) other;
                if (this.a.equals(otherPair.a) && this.b.equals(otherPair.b)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder firstBuilder = new StringBuilder("[");
        firstBuilder.append(this.a);
        // When both members are equal only the first is printed; otherwise ", " and the second
        // follow.
        String secondPart = this.a.equals(this.b) ? "" : ", " + this.b;
        return c35.a(firstBuilder, secondPart, "]");
    }
}
