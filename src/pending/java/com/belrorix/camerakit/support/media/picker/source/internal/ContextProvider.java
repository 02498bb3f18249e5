/*
 * Supplies one Context-derived system object, picked by a fixed index, through MediaSourceModule.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import android.content.Context;

public final class ContextProvider implements ValueProvider {
    public final int index;
    public final Context context;

    public ContextProvider(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Index 0 yields the content resolver, 1 the resources, and every other value the package
        // manager.
        switch (index) {
            case 0:
                return MediaSourceModule.provideContentResolver(context);
            case 1:
                return MediaSourceModule.provideResources(context);
            default:
                return MediaSourceModule.providePackageManager(context);
        }
    }
}
