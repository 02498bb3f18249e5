/*
 * Immutable holder pairing a label with a start and end position; the constructor stores both
 * positions without checking their order.
 */
package com.belrorix.camerakit.internal;

public final class LabeledRange {
    public final int end;
    public final String label;
    public final int start;

    public LabeledRange(String label, int start, int end) {
        this.start = start;
        this.end = end;
        this.label = label;
    }
}
