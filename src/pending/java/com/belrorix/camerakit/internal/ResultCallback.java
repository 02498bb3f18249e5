/*
 * Receives a single Result through onResult.
 */
package com.belrorix.camerakit.internal;

public interface ResultCallback {
   void onResult(Result result);
}
