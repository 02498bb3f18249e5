/*
 * Wraps one of four static operations as a Callable, chosen by the mode given at construction, so
 * it can be handed to an executor. The three Object fields are untyped holders whose real types
 * depend on the mode, and call casts them back. Exceptions from the chosen operation propagate to
 * whoever collects the result.
 */
package com.belrorix.camerakit.internal;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class CallableTask implements Callable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public CallableTask(Object first, Object second, Object third, int index) {
        this.mode = index;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() throws IOException, InterruptedException, ExecutionException {
        // Mode 0 runs a call, 1 a download and 2 a file-stat load; 3 and any other value fall to
        // the bitmap decode. Each branch casts first, second and third differently, so the
        // constructor arguments must be given in the order that branch reads them.
        switch (mode) {
            case 0:
                CallRequest request = (CallRequest) this.second;
                CallListener listener = (CallListener) this.third;
                return CallRunner.runCall((CallSource) first, request, listener);
            case 1:
                DownloadTarget target = (DownloadTarget) this.third;
                return DownloadTask.download((DownloadTask) first, (DownloadRequest) this.second, target);
            case 2:
                ExtensionListener extensionListener = (ExtensionListener) this.second;
                FileStatCache cache = (FileStatCache) this.third;
                return FileStatCache.load((LastModifiedSupplier) first, extensionListener, cache);
            default:
                com.belrorix.camerakit.support.media.picker.source.internal.GmsBitmapLoader loader = (com.belrorix.camerakit.support.media.picker.source.internal.GmsBitmapLoader) this.second;
                String name = (String) this.third;
                return com.belrorix.camerakit.support.media.picker.source.internal.GmsBitmapLoader.decodeBitmap((com.belrorix.camerakit.support.media.picker.source.internal.BitmapConfig) first, loader, name);
        }
    }
}
