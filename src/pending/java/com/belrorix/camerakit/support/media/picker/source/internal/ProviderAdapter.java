/*
 * Supplies one executor or the clock from MediaSourceModule, picked by a fixed index.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class ProviderAdapter implements ValueProvider {
    public final int index;

    public ProviderAdapter(int index) {
        this.index = index;
    }

    @Override
    public final Object get() {
        // Index 0 is the default executor, 1 the IO executor, 2 the main executor, and any other
        // value the clock.
        switch (index) {
            case 0:
                return MediaSourceModule.provideDefaultExecutor();
            case 1:
                return MediaSourceModule.provideIoExecutor();
            case 2:
                return MediaSourceModule.provideMainExecutor();
            default:
                return MediaSourceModule.provideClock();
        }
    }
}
