/*
 * Looks up MotionEvent.setDownTime(long) by reflection on each get call, and returns null if the
 * lookup fails for any reason.
 */
package com.belrorix.camerakit.internal;

import android.view.MotionEvent;

public final class SetDownTimeMethodProvider extends LambdaBase implements LastModifiedSupplier {
    public static final SetDownTimeMethodProvider INSTANCE = new SetDownTimeMethodProvider();

    public SetDownTimeMethodProvider() {
        super(0);
    }

    @Override
    public final Object get() {
        try {
            Class[] parameterTypes = {long.class};
            return MotionEvent.class.getMethod("setDownTime", parameterTypes);
        } catch (Throwable e) {
            return null;
        }
    }
}
