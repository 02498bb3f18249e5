/*
 * Defers a load event to a LoadEventDispatcher so it can run later, passing the stored listener,
 * load info and media info: variant 0 dispatches load started, 1 load completed, and any other
 * value load canceled.
 */
package com.belrorix.camerakit.internal;

public final class TripleRunnable implements Runnable {
    public final LoadEventDispatcher dispatcher;
    public final LoadListener listener;
    public final LoadInfo loadInfo;
    public final MediaInfo mediaInfo;
    public final int variant;

    /**
     * Unlike TripleResultCallback, the listener is fixed at construction instead of being supplied
     * when the event runs.
     */
    public TripleRunnable(LoadEventDispatcher dispatcher, LoadListener listener, LoadInfo loadInfo, MediaInfo mediaInfo, int variant) {
        this.variant = variant;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.dispatcher.dispatchLoadStarted(
                        this.listener,
                        this.loadInfo, this.mediaInfo);
                return;
            case 1:
                this.dispatcher.dispatchLoadCompleted(
                        this.listener,
                        this.loadInfo, this.mediaInfo);
                return;
            default:
                this.dispatcher.dispatchLoadCanceled(
                        this.listener,
                        this.loadInfo, this.mediaInfo);
                return;
        }
    }
}
