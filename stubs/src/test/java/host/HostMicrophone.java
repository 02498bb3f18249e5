/*
 * Stands in for the phone's microphone behind AudioRecord. Robolectric's AudioRecord returns from
 * every read at once with the buffer untouched, so a recording loop would run as fast as the CPU
 * lets it; a device's microphone delivers 16-bit PCM at the recording's rate. This source keeps the
 * recording's clock from its first read (sample rate x channels x 2 bytes a second): a blocking
 * read waits until the bytes asked for are recorded, a non-blocking one returns what is recorded
 * and not yet read (at most what was asked, whole frames; none after a short wait when nothing is
 * there yet). The room is quiet: the samples are silence. A run that records installs it
 * (install()); Robolectric clears it after each test.
 */
package host;

import android.media.AudioRecord;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAudioRecord;

public final class HostMicrophone implements ShadowAudioRecord.AudioRecordSource {

    private final int frameBytes;
    private final long bytesPerSecond;
    private long startNs = -1;
    private long delivered;

    private HostMicrophone(AudioRecord record) {
        frameBytes = record.getChannelCount() * 2;
        bytesPerSecond = (long) record.getSampleRate() * frameBytes;
    }

    /** Every AudioRecord made from now on records from a microphone of its own. */
    public static void install() {
        ShadowAudioRecord.setSourceProvider(HostMicrophone::new);
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int read = take(sizeInBytes, isBlocking);
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + read, (byte) 0);
        return read;
    }

    /** Bytes the recording holds for this read, waiting as the device would. */
    private synchronized int take(int sizeInBytes, boolean isBlocking) {
        long now = System.nanoTime();
        if (startNs < 0) {
            startNs = now;
        }
        int wanted = sizeInBytes - sizeInBytes % frameBytes;
        long available = recordedBy(now) - delivered;
        if (available < (isBlocking ? wanted : frameBytes)) {
            long missing = (isBlocking ? wanted : frameBytes) - available;
            pause(TimeUnit.SECONDS.toNanos(1) * missing / bytesPerSecond + 1);
            available = recordedBy(System.nanoTime()) - delivered;
        }
        int read = (int) Math.max(0, Math.min(wanted, available - available % frameBytes));
        delivered += read;
        return read;
    }

    private long recordedBy(long now) {
        return (now - startNs) * bytesPerSecond / TimeUnit.SECONDS.toNanos(1);
    }

    private static void pause(long nanos) {
        try {
            TimeUnit.NANOSECONDS.sleep(nanos);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
