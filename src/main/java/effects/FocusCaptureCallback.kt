package effects

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

/**
 * Watches the focus of the repeating request built from [builder]: once autofocus has locked
 * (focused or not), the builder's AF trigger goes back to idle so later requests built from it
 * do not start a new focus scan.
 */
class FocusCaptureCallback(private val builder: CaptureRequest.Builder) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        val afState = result.get(CaptureResult.CONTROL_AF_STATE) ?: return
        if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
        ) {
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        }
    }
}
