// Stands in for the Opus wrapper library's channel-count constant (the second argument of its
// encoder init; the tree names the class ConnectionListener). The native library is not available
// on the JVM; see com.newaimi.opus.Opus. The app encodes stereo, matching the recorder in
// v3.Microphone (framesPerPacket * 4 bytes = two 16-bit samples per frame).
package app.connection;

public final class ConnectionListener {
    public final int value;

    public ConnectionListener() {
        this.value = 2;
    }
}
