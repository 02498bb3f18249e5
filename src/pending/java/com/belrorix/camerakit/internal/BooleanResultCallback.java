/*
 * Carries one playback event time and one boolean to a listener, with the stored variant choosing
 * which analytics report receives them: 0 for loading, 1 for playing, and any other value for
 * skip-silence.
 */
package com.belrorix.camerakit.internal;

public final class BooleanResultCallback implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final boolean flag;
    public final int variant;

    public BooleanResultCallback(PlaybackEventTime eventTime, boolean flag, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object listener) {
        // The listener arrives untyped and is cast to PlaybackListener in every branch, so a
        // listener of any other type fails with ClassCastException before the report runs.
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportLoadingChanged(
                        this.eventTime,
                        this.flag,
                        (PlaybackListener) listener
                );
                return;
            case 1:
                PlaybackAnalytics.reportPlayingChanged(
                        this.eventTime,
                        this.flag,
                        (PlaybackListener) listener
                );
                return;
            default:
                PlaybackAnalytics.reportSkipSilenceChanged(
                        this.eventTime,
                        this.flag,
                        (PlaybackListener) listener
                );
                return;
        }
    }
}
