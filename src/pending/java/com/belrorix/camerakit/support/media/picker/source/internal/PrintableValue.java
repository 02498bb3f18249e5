/*
 * Instant whose string form is produced by the shared default formatter.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.io.IOException;

public abstract class PrintableValue extends AbstractInstant {
    @Override
    public final String toString() {
        InstantFormatter formatter = Formats.DEFAULT_FORMATTER;
        InstantPrinter printer = formatter.printer;
        // A formatter without a printer cannot render, so toString throws instead.
        if (printer == null) {
            throw new UnsupportedOperationException("Printing not supported");
        }
        int length = printer.estimatePrintedLength();
        // The printer's length estimate pre-sizes the builder to limit regrowth.
        StringBuilder builder = new StringBuilder(length);
        try {
            formatter.printTo(builder, this);
        } catch (IOException e) {
            // appending to a StringBuilder does not fail
        }
        return builder.toString();
    }
}
