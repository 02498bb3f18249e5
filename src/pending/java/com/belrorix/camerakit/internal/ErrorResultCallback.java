/*
 * Delivers one exception and its playback event time to a listener, choosing by variant between
 * the sink error report (0), the audio codec error report (1) and, for any other value, the video
 * codec error report.
 */
package com.belrorix.camerakit.internal;

public final class ErrorResultCallback implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final Exception error;
    public final int variant;

    public ErrorResultCallback(PlaybackEventTime eventTime, Exception error, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.error = error;
    }

    @Override
    public final void invoke(Object listener) {
        // The exception is passed on as stored; the listener is cast to PlaybackListener in each
        // branch, so any other listener type throws ClassCastException.
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportSinkError(
                        this.eventTime,
                        this.error,
                        (PlaybackListener) listener);
                return;
            case 1:
                PlaybackAnalytics.reportAudioCodecError(
                        this.eventTime,
                        this.error,
                        (PlaybackListener) listener);
                return;
            default:
                PlaybackAnalytics.reportVideoCodecError(
                        this.eventTime,
                        this.error,
                        (PlaybackListener) listener);
                return;
        }
    }
}
