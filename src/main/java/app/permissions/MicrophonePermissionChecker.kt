package app.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class MicrophonePermissionChecker(
    val context: Context,
) {
    /**
     * Checked on every call, so a grant or revocation made in the system settings is seen.
     */
    fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isGranted(): Boolean = hasPermission()
}
