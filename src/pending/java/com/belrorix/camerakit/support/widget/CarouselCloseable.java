/*
 * Undoes an observer registration on a LensesCarouselListView when closed, choosing by kind
 * whether to remove a presentation observer or a scroll observer.
 */
package com.belrorix.camerakit.support.widget;

import callbacks.ErrorCallback;

import java.io.Closeable;

public final class CarouselCloseable implements Closeable, AutoCloseable {
    /**
     * The observer passed to the removal routine; it has the ErrorCallback type for both kinds.
     */
    public final ErrorCallback $presentationObserver;
    // Selects which removal routine close() uses.
    public final int kind;
    public final LensesCarouselListView this$0;

    public CarouselCloseable(LensesCarouselListView view, ErrorCallback errorCallback, int i) {
        this.kind = i;
        this.this$0 = view;
        this.$presentationObserver = errorCallback;
    }

    @Override
    public final void close() {
        // Any kind other than 0, not only 1, takes the scroll-observer path.
        switch (this.kind) {
            case 0:
                LensesCarouselListView.removePresentationObserver(this.this$0, this.$presentationObserver);
                return;
            default:
                LensesCarouselListView.removeScrollObserver(this.this$0, this.$presentationObserver);
                return;
        }
    }
}
