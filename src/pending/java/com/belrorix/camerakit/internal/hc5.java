/*
 * Message with one optional string field, number 1, whose presence is tracked by bit 0 of c. It
 * writes, sizes and parses that field, and leaves all other fields to y12.
 */
package com.belrorix.camerakit.internal;

public final class hc5 extends y12 {
    public int c = 0;
    public String d = "";

    public hc5() {
        b = null;
        a = -1;
    }

    @Override
    public final void a(w00 output) {
        // The string is written and counted only once bit 0 is set, so a message that was never
        // parsed or assigned contributes just super's size.
        if ((c & 1) != 0) {
            String value = this.d;
            // Writes field 1 with wire type 2, a length-delimited value, ahead of the string
            // itself.
            output.c(1, 2);
            output.b(value);
        }
        super.a(output);
    }

    @Override
    public final int a() {
        int fieldSize = super.a();
        if ((c & 1) != 0) {
            return w00.a(1, this.d) + fieldSize;
        }
        return fieldSize;
    }

    @Override
    public final y12 a(p00 reader) throws ax2 {
        while (true) {
            int tag = reader.j();
            // A tag of 0 marks the end of input, so the parsed message is returned.
            if (tag == 0) {
                return this;
            }
            // Tag 10 is (1<<3)|2, that is field 1 length-delimited; reading it stores the string
            // and sets the presence bit.
            if (tag == 10) {
                this.d = reader.i();
                this.c |= 1;
            } else if (!a(reader, tag)) {
                return this;
            }
        }
    }
}
