/*
 * Lets the user pick where to save a diagnostics export through the system document creator, then
 * reports the chosen location back to the app by broadcast. onCreate opens the picker only on a
 * fresh start. onRetainNonConfigurationInstance returns a marker, so a recreated activity can tell
 * a configuration change from a restore after process death. onActivityResult sends the broadcast
 * on success and finishes in every case.
 */
package com.belrorix.camerakit.diagnostics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrorix.camerakit.internal.Log2;

public final class DiagnosticsExportActivity extends Activity {

    public static final int stable = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request code 1 matches the picker started in onCreate; a cancelled or failed result
        // finishes without broadcasting.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent broadcastIntent = new Intent("com.belrorix.camerakit.diagnostics.export.uri.RECEIVE");
            // Restricting the broadcast to this app's package keeps the chosen URI from reaching
            // other apps.
            broadcastIntent.setPackage(getPackageName());
            broadcastIntent.setDataAndType(resultData != null ? resultData.getData() : null, resultData != null
                    ? resultData.getType() : null);
            sendBroadcast(broadcastIntent);
        }

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logger.log("DiagnosticsRecordExportActivity", "onCreate");
        // A saved state with no retained marker means the process was killed, so the activity
        // closes at once.
        if (savedInstanceState != null && getLastNonConfigurationInstance() == null) {
            Log2.logger.log("DiagnosticsRecordExportActivity", "Detected restore after process death, finishing due" +
                    " to initiator not available to listen for the broadcast results");
            finish();
        } else if (savedInstanceState == null) {
            String fileName = getIntent().getStringExtra("file_name");
            String mimeType = getIntent().getStringExtra("mime_type");

            Intent createDocumentIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            createDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            createDocumentIntent.setType(mimeType);
            createDocumentIntent.putExtra(Intent.EXTRA_TITLE, fileName);

            startActivityForResult(createDocumentIntent, 1);
        }
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        Log2.logger.log("DiagnosticsRecordExportActivity", "onRetainNonConfigurationInstance");
        return new Object();
    }

    @Override
    public final void onDestroy() {
        Log2.logger.log("DiagnosticsRecordExportActivity", "onDestroy");
        super.onDestroy();
    }
}
