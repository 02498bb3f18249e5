/*
 * Builds an object from the stored Context on each get call; mode 0 uses
 * ContextFactories.createPrimary, and any other mode uses createSecondary.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;

public final class ContextProvider implements InstanceProvider {
    public final int mode;
    public final Context context;

    public ContextProvider(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return ContextFactories.createPrimary(context);
            default:
                return ContextFactories.createSecondary(context);
        }
    }
}
