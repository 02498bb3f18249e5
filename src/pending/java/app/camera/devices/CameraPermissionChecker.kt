package app.camera.devices

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

class CameraPermissionChecker(
    val context: Context,
) {
    fun hasCameraPermission(): Boolean {
        // Checked on every call, not cached, so grants or revocations made in system settings are
        // seen.
        val checkSelfPermission = k0.h.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        return checkSelfPermission
    }
}
