// Stands in for the Opus wrapper library's application constant (the third argument of its
// encoder init; the tree names the class OpusSettings). The native library is not available on
// the JVM; see com.newaimi.opus.Opus. 2049 is libopus's OPUS_APPLICATION_AUDIO.
package app.settings;

public final class OpusSettings {
    public final int value;

    public OpusSettings() {
        this.value = 2049;
    }
}
