/*
 * Answers whether the app holds the CAMERA runtime permission by comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED, checked anew on each call, without
 * requesting anything.
 */
package app.camera.devices

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class CameraPermissionChecker(
    val context: Context,
) {
    fun hasCameraPermission(): Boolean {
        val checkSelfPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        return checkSelfPermission
    }
}
