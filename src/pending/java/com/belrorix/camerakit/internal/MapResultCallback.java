/*
 * Forwards a query result, together with the stored lens target, value map and fetch callback, to
 * a fetcher's result handler: RemoteLensFetcher for variant 0 and RemoteAssetFetcher for any other
 * value. The three stored values are passed unchanged, so the handler, not this class, decides
 * what to do with them.
 */
package com.belrorix.camerakit.internal;

import java.util.Map;

public final class MapResultCallback implements ResultListener {
    public final LensTarget target;
    public final Map values;
    public final FetchCallback callback;
    public final int variant;

    public MapResultCallback(LensTarget target, Map values, FetchCallback callback, int variant) {
        this.variant = variant;
        this.target = target;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onResult(QueryResult result) {
        switch (this.variant) {
            case 0:
                RemoteLensFetcher.handleResult(
                        this.target,
                        this.values,
                        this.callback,
                        result
                );
                return;
            default:
                RemoteAssetFetcher.handleResult(
                        this.target,
                        this.values,
                        this.callback,
                        result
                );
                return;
        }
    }
}
