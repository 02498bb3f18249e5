/*
 * Exposes the constant 0 and builds a SetInitializer when the class loads.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public abstract class ConstantHolder {
    public static final int VALUE;

    static {
        VALUE = 0;
        new SetInitializer();
    }
}
