/*
 * Reports a renderer being enabled or disabled to a PlaybackListener, along with its counter
 * snapshot and event time. The variant selects the report: 0 video enabled, 1 audio enabled, 2
 * video disabled, and any other value audio disabled.
 */
package com.belrorix.camerakit.internal;

public final class ItemResultCallback implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final CounterSnapshot counters;
    public final int variant;

    public ItemResultCallback(PlaybackEventTime eventTime, CounterSnapshot counters, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.counters = counters;
    }

    @Override
    public final void invoke(Object listener) {
        // The counter snapshot is forwarded unchanged; the listener is cast in each branch, so a
        // listener of another type throws before any report is made.
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportVideoEnabled(
                        this.eventTime,
                        this.counters,
                        (PlaybackListener) listener);
                return;
            case 1:
                PlaybackAnalytics.reportAudioEnabled(
                        this.eventTime,
                        this.counters,
                        (PlaybackListener) listener);
                return;
            case 2:
                PlaybackAnalytics.reportVideoDisabled(
                        this.eventTime,
                        this.counters,
                        (PlaybackListener) listener);
                return;
            default:
                PlaybackAnalytics.reportAudioDisabled(
                        this.eventTime,
                        this.counters,
                        (PlaybackListener) listener
                );
                return;
        }
    }
}
