package com.belrorix.camerakit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belrorix.camerakit.internal.to5;
import com.belrorix.camerakit.internal.uw2;
import com.belrorix.camerakit.internal.zk5;

/**
 * Shows a legal prompt from intent extras. The choice goes out as a DONE broadcast carrying
 * prompt_id and prompt_result, 1 for accepted and 0 for dismissed.
 */
public final class LegalPromptActivity extends Activity {

    public static final int DEFAULT_RESULT = 0;

    public to5 promptInput;

    public static final void acceptPrompt(LegalPromptActivity activity, to5 promptInput, View view) {
        String promptId = (String) promptInput.a;
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.DONE");
        // setPackage limits the broadcast to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("prompt_id", promptId);
        intent.putExtra("prompt_result", 1);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    public static final void dismissPrompt(LegalPromptActivity activity, to5 promptInput, View view) {
        String promptId = (String) promptInput.a;
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.DONE");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("prompt_id", promptId);
        intent.putExtra("prompt_result", 0);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        zk5.a.a("LegalPromptActivity", "onCreate");

        // Saved state without the retained marker means the process was recreated and the listener
        // is gone, so the activity finishes without a result.
        if (savedInstanceState != null && getLastNonConfigurationInstance() == null) {
            zk5.a.a("LegalPromptActivity", "Detected restore after process death, finishing due to initiator not available to listen for the broadcast results");
            finish();
            return;
        }

        Intent input = getIntent();
        uw2.c(input, "intent");
        // prompt_id and prompt_message are required; if either is missing, the activity throws
        // instead of showing a prompt.
        String promptId = input.getStringExtra("prompt_id");

        //noinspection ConstantValue
        if (promptId == null) {
            throw new IllegalStateException("Missing [prompt_id] extra in the intent");
        } else {
            String promptMessage = input.getStringExtra("prompt_message");

            //noinspection ConstantValue
            if (promptMessage == null) {
                throw new IllegalStateException("Missing [prompt_message] extra in the intent");
            } else {
                // The title is optional. A null title becomes an empty string, which showPrompt
                // treats as having no title.
                String promptTitle = input.getStringExtra("prompt_title");
                if (promptTitle == null) {
                    promptTitle = "";
                }

                promptInput = new to5(promptId, promptMessage, promptTitle);
                setContentView(R.layout.camera_kit_legal_prompt_layout);
                showPrompt(promptInput);
            }
        }
    }

    public final void showPrompt(to5 promptInput) {
        TextView tvSummary = (TextView) findViewById(R.id.legal_prompt_summary);
        // The message passes through s0.c_2.a before display, and LinkMovementMethod makes links
        // in it clickable.
        tvSummary.setText(s0.c_2.a((String) promptInput.b, 63));
        tvSummary.setMovementMethod(LinkMovementMethod.getInstance());

        // Both listeners capture this promptInput, so a click reports the id of the prompt shown
        // when they were wired.
        findViewById(R.id.legal_prompt_accept).setOnClickListener(new c_2(this, promptInput, 0));
        findViewById(R.id.legal_prompt_close)
                .setOnClickListener(new c_2(this, promptInput, 1));

        // A non-empty title replaces the ghostface view; an empty one shows the ghostface and
        // hides the title.
        if (((String) promptInput.c).length() > 0) {
            findViewById(R.id.legal_prompt_ghostface).setVisibility(View.GONE);

            TextView title = (TextView) findViewById(R.id.legal_prompt_title);
            title.setVisibility(View.VISIBLE);
            title.setText((String) promptInput.c);
        } else {
            findViewById(R.id.legal_prompt_ghostface).setVisibility(View.VISIBLE);
            findViewById(R.id.legal_prompt_title).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        zk5.a.a("LegalPromptActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        uw2.d(intent, "intent");
        super.onNewIntent(intent);

        zk5.a.a("LegalPromptActivity", "onNewIntent");

        // A new intent is checked as in onCreate, with the same empty-title default.
        String promptId = intent.getStringExtra("prompt_id");
        //noinspection ConstantValue
        if (promptId == null) {
            throw new IllegalStateException("Missing [prompt_id] extra in the intent");
        } else {
            String promptMessage = intent.getStringExtra("prompt_message");
            //noinspection ConstantValue
            if (promptMessage == null) {
                throw new IllegalStateException("Missing [prompt_message] extra in the intent");
            } else {
                String promptTitle = intent.getStringExtra("prompt_title");
                to5 input1 = new to5(promptId, promptMessage, promptTitle != null ? promptTitle : "");
                // The view is redrawn only when the new input differs from the current one by
                // to5.equals.
                if (!input1.equals(promptInput)) {
                    zk5.a.a("LegalPromptActivity", "Received a prompt input:\n\t" + input1 + "\ndifferent from the current prompt input:\n\t[" + promptInput + ']');
                    promptInput = input1;
                    showPrompt(input1);
                }
            }
        }

    }

    /**
     * Only non-null matters; onCreate checks it to spot a restore after process death.
     */
    @Override
    public final Object onRetainNonConfigurationInstance() {
        zk5.a.a("LegalPromptActivity", "onRetainNonConfigurationInstance");
        return new Object();
    }

    @Override
    public final void onBackPressed() {
        // Back reports result 0 for the current prompt id before finishing.
        String promptId = (String) promptInput.a;
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.DONE");
        intent.setPackage(getPackageName());
        intent.putExtra("prompt_id", promptId);
        intent.putExtra("prompt_result", 0);
        sendBroadcast(intent);

        finish();
        super.onBackPressed();
    }
}
