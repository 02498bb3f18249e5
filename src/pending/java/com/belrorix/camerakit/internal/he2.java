/*
 * Variant of ie2 that maps two arguments to one result.
 */
package com.belrorix.camerakit.internal;

public interface he2 extends ie2 {
    Object a(Object first, Object second);
}
