/*
 * Wraps numeric text and parses it again on each conversion call. The original string is also what
 * toString, hashCode and equals use.
 */
package com.belrorix.camerakit.internal;

import java.math.BigDecimal;

public final class d23 extends Number {
    public final String a;

    public d23(String value) {
        this.a = value;
    }

    public int intValue() {
        try {
            return Integer.parseInt(a);
        } catch (NumberFormatException ignored1) {
            // Text too large for int but valid as a long is cast down to its low 32 bits, so
            // "4294967297" gives 1. Decimal text such as "3.7" falls through to BigDecimal and
            // gives 3.
            try {
                long asLong = Long.parseLong(a);
                return (int)asLong;
            } catch (NumberFormatException ignored2) {
                return new BigDecimal(a).intValue();
            }
        }
    }

    public long longValue() {
        try {
            return Long.parseLong(a);
        } catch (NumberFormatException ignored) {
            return new BigDecimal(a).longValue();
        }
    }

    public float floatValue() {
        return Float.parseFloat(a);
    }

    public double doubleValue() {
        return Double.parseDouble(a);
    }

    public String toString() {
        return a;
    }

    public int hashCode() {
        return a.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof d23) {
            d23 number = (d23)obj;
            String thatValue = number.a;
            // Equality is by text, so "1" and "1.0" are not equal even though they parse to the
            // same value.
            return a == thatValue || a.equals(thatValue);
        } else {
            return false;
        }
    }
}
