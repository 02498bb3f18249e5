// Stands in for the Opus encoder the app links (a JNI wrapper around libopus, which cannot be had
// on the JVM). It keeps the wrapper's shape: init with sample rate, channels and application, encode
// one frame of 16-bit PCM, release. It does not compress: the packet it returns is Opus-framed (a
// TOC byte for a CELT fullband frame of the given duration, stereo flag set for two channels; a
// code-3 frame count for 40 and 60 ms) and carries the PCM frame it was given as its payload. Like
// the wrapper it returns null when the encoder is not initialised, the frame size is not an Opus
// frame duration, or the input is shorter than one frame.
package com.newaimi.opus;

import app.camera.size.SizeValue;
import app.connection.ConnectionListener;
import app.encoder.OpusEncoderListener;
import app.settings.OpusSettings;

public final class Opus {
    private int sampleRate;
    private int channels;
    private int application;
    private boolean initialised;

    /** Encoder init; returns 0 like libopus's OPUS_OK, or -1 (OPUS_BAD_ARG) for a value it can't take. */
    public int b(OpusEncoderListener sampleRate, ConnectionListener channels, OpusSettings application) {
        int rate = sampleRate.value;
        int count = channels.value;
        if ((rate != 8000 && rate != 12000 && rate != 16000 && rate != 24000 && rate != 48000)
                || (count != 1 && count != 2)) {
            initialised = false;
            return -1;
        }
        this.sampleRate = rate;
        this.channels = count;
        this.application = application.value;
        this.initialised = true;
        return 0;
    }

    /** Encodes one frame of frameSize samples per channel from pcm (16-bit, interleaved). */
    public byte[] a(byte[] pcm, SizeValue frameSize) {
        if (!initialised || pcm == null || frameSize == null || frameSize.value <= 0) {
            return null;
        }
        // Opus frames last 2.5, 5, 10, 20, 40 or 60 ms: 1, 2, 4, 8, 16 or 24 units of 2.5 ms.
        long scaled = (long) frameSize.value * 400L;
        if (scaled % sampleRate != 0) {
            return null;
        }
        int units = (int) (scaled / sampleRate);
        int frameBytes = frameSize.value * channels * 2;
        if (pcm.length < frameBytes) {
            return null;
        }
        int stereo = channels == 2 ? 1 : 0;
        byte[] packet;
        int offset;
        switch (units) {
            case 1:
            case 2:
            case 4:
            case 8: {
                // Configs 28..31: CELT-only fullband, 2.5/5/10/20 ms; code 0 = one frame.
                int config = 28 + Integer.numberOfTrailingZeros(units);
                packet = new byte[1 + frameBytes];
                packet[0] = (byte) ((config << 3) | (stereo << 2));
                offset = 1;
                break;
            }
            case 16:
            case 24: {
                // Longer frames are several 20 ms frames: code 3, constant size, no padding.
                packet = new byte[2 + frameBytes];
                packet[0] = (byte) ((31 << 3) | (stereo << 2) | 3);
                packet[1] = (byte) (units / 8);
                offset = 2;
                break;
            }
            default:
                return null;
        }
        System.arraycopy(pcm, 0, packet, offset, frameBytes);
        return packet;
    }

    public void encoderRelease() {
        initialised = false;
    }
}
