// Stands in for the Opus wrapper library's frame-size value (samples per channel in one encoded
// frame, e.g. 960 = 20 ms at 48 kHz). The native library is not available on the JVM; see
// com.newaimi.opus.Opus.
package app.camera.size;

public final class SizeValue {
    public final int value;

    public SizeValue(int value) {
        this.value = value;
    }
}
