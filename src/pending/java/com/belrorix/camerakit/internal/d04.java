/*
 * Callback contract that receives a single v93 result through a.
 */
package com.belrorix.camerakit.internal;

public interface d04 {

    void a(v93 result);
}
