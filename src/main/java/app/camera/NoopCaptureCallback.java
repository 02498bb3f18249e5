/*
 * Capture callback with no overrides, so every inherited handler keeps its empty default.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

public final class NoopCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
