/*
 * Holds one SimpleMap built from SimpleMap.EMPTY, created when the class loads.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public abstract class EmptyMapHolder {
    public static final SimpleMap EMPTY_MAP = new SimpleMap(SimpleMap.EMPTY);
}
