/*
 * Wraps an AssetLoader as a Callable so the loader's work can be submitted to an executor: variant
 * 0 loads the index, and any other value loads the content.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.Callable;

public final class CallableAdapter implements Callable {
    public final AssetLoader loader;
    public final int variant;

    public CallableAdapter(AssetLoader loader, int variant) {
        this.variant = variant;
        this.loader = loader;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                return AssetLoader.loadIndex(this.loader);
            default:
                return AssetLoader.loadContent(this.loader);
        }
    }
}
