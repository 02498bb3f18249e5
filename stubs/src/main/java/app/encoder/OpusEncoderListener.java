// Stands in for the Opus wrapper library's sample-rate constant (the first argument of its
// encoder init; the tree names the class OpusEncoderListener). The native library is not
// available on the JVM; see com.newaimi.opus.Opus. The app asks for 48 kHz.
package app.encoder;

public final class OpusEncoderListener {
    public final int value;

    public OpusEncoderListener() {
        this.value = 48000;
    }
}
