package v3;

import android.annotation.SuppressLint;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import timber.log.Timber;

/**
 * The microphone recording v3.AudioStreamProducer reads (a static holder; the tree's minified name
 * for it was io.sentry.config.a_2): one AudioRecord at 48 kHz, stereo, 16-bit PCM, matching the Opus encoder's init, with a
 * noise suppressor on its session where the device has one. setFrameBytes sets the bytes of one packet's PCM
 * (framesPerPacket * 4), start opens and starts the recording; the producer stops and releases both.
 */
public final class Microphone {
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /** Bytes of PCM in one packet's frame. */
    public static volatile int frameBytes;

    /** The running recording, or null when it could not be opened. */
    public static volatile AudioRecord record;

    /** The noise suppressor on the record's session, or null. */
    public static volatile NoiseSuppressor noiseSuppressor;

    private Microphone() {
    }

    public static void setFrameBytes(int bytes) {
        frameBytes = bytes;
    }

    /** Opens the microphone (the given input device when non-null) and starts recording. */
    @SuppressLint("MissingPermission")
    public static void start(AudioDeviceInfo device) {
        record = null;
        noiseSuppressor = null;
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING);
        // Room for at least two frames so a slow reader does not lose one at once.
        int bufferSize = Math.max(minBuffer, frameBytes * 2);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, ENCODING, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Timber.e("Audio-OPUS: AudioRecord could not be initialised.");
            record.release();
            return;
        }
        if (device != null) {
            record.setPreferredDevice(device);
        }
        try {
            if (NoiseSuppressor.isAvailable()) {
                NoiseSuppressor suppressor = NoiseSuppressor.create(record.getAudioSessionId());
                if (suppressor != null) {
                    suppressor.setEnabled(true);
                    noiseSuppressor = suppressor;
                }
            }
        } catch (RuntimeException ex) {
            Timber.d("Audio-OPUS: no noise suppressor: " + ex.getMessage());
        }
        record.startRecording();
        Microphone.record = record;
    }
}
