/*
 * Marker interface that adds nothing to yg5.
 */
package com.belrorix.camerakit.internal;

public interface hb2 extends yg5 {
}
