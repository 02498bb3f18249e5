/*
 * Delivers a decoder-initialized event, with its name, timestamp, duration and playback event
 * time, to a PlaybackListener: variant 0 reports a video decoder, and any other value an audio
 * decoder.
 */
package com.belrorix.camerakit.internal;

public final class TimedResultCallback implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final String name;
    public final long timestamp;
    public final long duration;
    public final int variant;

    public TimedResultCallback(PlaybackEventTime eventTime, String name, long timestamp, long duration, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.name = name;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void invoke(Object listener) {
        // Both branches forward the four stored values in the same order, so only the report
        // method differs; a listener that is not a PlaybackListener fails the cast with
        // ClassCastException.
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportVideoDecoderInitialized(
                        this.eventTime,
                        this.name,
                        this.timestamp,
                        this.duration,
                        (PlaybackListener) listener
                );
                return;
            default:
                PlaybackAnalytics.reportAudioDecoderInitialized(
                        this.eventTime,
                        this.name,
                        this.timestamp,
                        this.duration,
                        (PlaybackListener) listener
                );
                return;
        }
    }
}
