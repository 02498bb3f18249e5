// Stands in for the Opus encoder the app links (a JNI wrapper around libopus, which cannot be had
// on the JVM). It keeps the wrapper's shape: init with sample rate, channels and application, encode
// one frame of 16-bit PCM, release. The encoding is Concentus's OpusEncoder (a pure-Java port of
// libopus, io.github.jaredmdobson:concentus). Like the wrapper it returns -1 (OPUS_BAD_ARG) from
// init for values the encoder can't take, and null from encode when the encoder is not
// initialised, the frame size is not an Opus frame duration, or the input is shorter than one frame.
package com.newaimi.opus;

import app.camera.size.SizeValue;
import app.connection.ConnectionListener;
import app.encoder.OpusEncoderListener;
import app.settings.OpusSettings;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

public final class Opus {
    // libopus's recommended output buffer for one packet.
    private static final int MAX_PACKET_BYTES = 4000;

    private OpusEncoder encoder;
    private int channels;

    /** Encoder init; returns 0 like libopus's OPUS_OK, or -1 (OPUS_BAD_ARG) for a value it can't take. */
    public int b(OpusEncoderListener sampleRate, ConnectionListener channels, OpusSettings application) {
        OpusApplication mode = switch (application.value) {
            case 2048 -> OpusApplication.OPUS_APPLICATION_VOIP;
            case 2049 -> OpusApplication.OPUS_APPLICATION_AUDIO;
            case 2051 -> OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY;
            default -> null;
        };
        try {
            encoder = mode == null ? null : new OpusEncoder(sampleRate.value, channels.value, mode);
        } catch (OpusException | IllegalArgumentException e) {
            encoder = null;
        }
        this.channels = channels.value;
        return encoder == null ? -1 : 0;
    }

    /** Encodes one frame of frameSize samples per channel from pcm (16-bit little-endian, interleaved). */
    public byte[] a(byte[] pcm, SizeValue frameSize) {
        if (encoder == null || pcm == null || frameSize == null || frameSize.value <= 0
                || pcm.length < frameSize.value * channels * 2) {
            return null;
        }
        byte[] packet = new byte[MAX_PACKET_BYTES];
        try {
            int length = encoder.encode(pcm, 0, frameSize.value, packet, 0, packet.length);
            return length < 0 ? null : Arrays.copyOf(packet, length);
        } catch (OpusException | IllegalArgumentException e) {
            return null;
        }
    }

    public void encoderRelease() {
        encoder = null;
    }
}
