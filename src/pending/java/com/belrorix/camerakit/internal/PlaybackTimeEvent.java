/*
 * Binds an event time to one of three PlaybackAnalytics reports, picked by variant; invoke casts
 * the listener it gets to PlaybackListener and passes it with eventTime to that report.
 */
package com.belrorix.camerakit.internal;

public final class PlaybackTimeEvent implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final int variant;

    public PlaybackTimeEvent(PlaybackEventTime eventTime, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportPlayerReleased(this.eventTime, (PlaybackListener) listener);
                return;
            case 1:
                PlaybackAnalytics.reportDrmKeysLoaded(this.eventTime, (PlaybackListener) listener);
                return;
            // Any variant other than 0 or 1, negative ones included, takes reportDrmKeysRemoved.
            default:
                PlaybackAnalytics.reportDrmKeysRemoved(this.eventTime, (PlaybackListener) listener);
                return;
        }
    }
}
