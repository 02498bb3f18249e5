/*
 * Reports a load event to a PlaybackListener with its event time, load details and media details.
 * The variant selects the stage: 0 for started, 1 for completed, and any other value for canceled.
 */
package com.belrorix.camerakit.internal;

public final class TripleResultCallback implements ListenerEvent {
    public final PlaybackEventTime eventTime;
    public final LoadInfo loadInfo;
    public final MediaInfo mediaInfo;
    public final int variant;

    public TripleResultCallback(PlaybackEventTime eventTime, LoadInfo loadInfo, MediaInfo mediaInfo, int variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.loadInfo = loadInfo;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void invoke(Object listener) {
        // Each branch passes the same three stored values unchanged, so only the report method
        // depends on the variant; the listener is cast on each call.
        switch (this.variant) {
            case 0:
                PlaybackAnalytics.reportLoadStarted(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaInfo,
                        (PlaybackListener) listener);
                return;
            case 1:
                PlaybackAnalytics.reportLoadCompleted(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaInfo,
                        (PlaybackListener) listener);
                return;
            default:
                PlaybackAnalytics.reportLoadCanceled(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaInfo,
                        (PlaybackListener) listener
                );
                return;
        }
    }
}
