package com.belrorix.camerakit.internal;

/**
 * Adds no members to zf2. It serves as a distinct subtype.
 */
public abstract class hd3 extends zf2 {
}
