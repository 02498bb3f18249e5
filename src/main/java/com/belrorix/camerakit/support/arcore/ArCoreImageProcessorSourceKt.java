/*
 * Reports whether the app holds the audio recording permission for a given context.
 */
package com.belrorix.camerakit.support.arcore;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ArCoreImageProcessorSourceKt {

    private static final String TAG = "ARCoreImageProcessorSrc";
    private static final long DEFAULT_PREVIEW_STOP_TIMEOUT_SECONDS = 5L;

    /**
     * Compares with 0, the value of PackageManager.PERMISSION_GRANTED, so any denied result gives
     * false.
     */
    static final boolean getHasAudioRecordingPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0;
    }
}
