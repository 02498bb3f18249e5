/*
 * Supplies one Application-derived value, chosen by a fixed index, with each get delegating to
 * ApplicationModule.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import android.app.Application;

public final class ApplicationProvider implements ValueProvider {
    public final int index;
    public final Application application;

    public ApplicationProvider(Application application, int index) {
        this.index = index;
        this.application = application;
    }

    @Override
    public final Object get() {
        // Index 0 gives the application context, 1 the shared preferences, and any other value the
        // asset manager; the module is called again on every get.
        switch (index) {
            case 0:
                return ApplicationModule.provideApplicationContext(application);
            case 1:
                return ApplicationModule.provideSharedPreferences(application);
            default:
                return ApplicationModule.provideAssetManager(application);
        }
    }
}
