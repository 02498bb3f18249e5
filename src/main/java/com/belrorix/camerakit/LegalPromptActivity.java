/*
 * Shows one legal prompt built from intent extras: prompt_id and prompt_message are required, and
 * prompt_title is optional. The three values are kept together as a Triple of id, message and
 * title. The message is shown as HTML with clickable links, and either a title or the ghostface
 * view is shown. Accept, close and back each send a DONE broadcast limited to this app's package,
 * carrying the prompt id and result 1 or 0, and then finish. A new intent replaces the prompt only
 * when its values differ from the current ones.
 */
package com.belrorix.camerakit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.belrorix.camerakit.internal.Log2;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class LegalPromptActivity extends Activity {

    public static final int DEFAULT_RESULT = 0;

    /**
     * Holds the id, message and title, in that order. The title is stored as an empty string when
     * absent, never as null.
     */
    public Triple promptInput;

    /**
     * setPackage restricts delivery to receivers in this app. The prompt id lets the receiver
     * match the result (1 here) to the prompt it launched.
     */
    public static final void acceptPrompt(LegalPromptActivity activity, Triple promptInput, View view) {
        String promptId = (String) promptInput.getFirst();
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.DONE");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("prompt_id", promptId);
        intent.putExtra("prompt_result", 1);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Same broadcast as acceptPrompt, but with result 0.
     */
    public static final void dismissPrompt(LegalPromptActivity activity, Triple promptInput, View view) {
        String promptId = (String) promptInput.getFirst();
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

        Log2.logger.log("LegalPromptActivity", "onCreate");

        // Same process-death check as the pre-prompt screen: a saved state with no retained object
        // means nobody is listening, so the screen finishes before reading any extras.
        if (savedInstanceState != null && getLastNonConfigurationInstance() == null) {
            Log2.logger.log("LegalPromptActivity", "Detected restore after process death, finishing due to initiator not available to listen for the broadcast results");
            finish();
            return;
        }

        Intent input = getIntent();
        Intrinsics.checkNotNullExpressionValue(input, "intent");
        // A missing id or message throws IllegalStateException and fails the launch rather than
        // showing an incomplete prompt.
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
                String promptTitle = input.getStringExtra("prompt_title");
                // A missing title becomes an empty string, which makes showPrompt show the
                // ghostface view instead of a title.
                if (promptTitle == null) {
                    promptTitle = "";
                }

                promptInput = new Triple(promptId, promptMessage, promptTitle);
                setContentView(ResourceIds.layout.camera_kit_legal_prompt_layout);
                showPrompt(promptInput);
            }
        }
    }

    /**
     * Both buttons get listeners built from the same Triple, so their broadcasts carry this
     * prompt's id. Calling this again rebinds the text and listeners to the new input.
     */
    public final void showPrompt(Triple promptInput) {
        TextView tvSummary = (TextView) findViewById(ResourceIds.id.legal_prompt_summary);
        // The message passes through HtmlCompat.fromHtml before display, and LinkMovementMethod
        // makes links in it clickable.
        tvSummary.setText(HtmlCompat.fromHtml((String) promptInput.getSecond(), 63));
        tvSummary.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(ResourceIds.id.legal_prompt_accept).setOnClickListener(new LegalPromptClickListener(this, promptInput, 0));
        findViewById(ResourceIds.id.legal_prompt_close)
                .setOnClickListener(new LegalPromptClickListener(this, promptInput, 1));

        // For example, a title of "Terms" hides the ghostface view and shows "Terms". An empty
        // title does the reverse.
        if (((String) promptInput.getThird()).length() > 0) {
            findViewById(ResourceIds.id.legal_prompt_ghostface).setVisibility(View.GONE);

            TextView title = (TextView) findViewById(ResourceIds.id.legal_prompt_title);
            title.setVisibility(View.VISIBLE);
            title.setText((String) promptInput.getThird());
        } else {
            findViewById(ResourceIds.id.legal_prompt_ghostface).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.id.legal_prompt_title).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        Log2.logger.log("LegalPromptActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Throws at once if the delivered intent is null, before any extra is read.
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);

        Log2.logger.log("LegalPromptActivity", "onNewIntent");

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
                // The Triple is built the same way onCreate builds it, with a missing title turned
                // into an empty string. Two intents that both lack a title therefore compare
                // equal.
                Triple input1 = new Triple(promptId, promptMessage, promptTitle != null ? promptTitle : "");
                // The view is redrawn only when the new input differs from the current one by
                // Triple.equals.
                if (!input1.equals(promptInput)) {
                    Log2.logger.log("LegalPromptActivity", "Received a prompt input:\n\t" + input1 + "\ndifferent from the current prompt input:\n\t[" + promptInput + ']');
                    promptInput = input1;
                    showPrompt(input1);
                }
            }
        }

    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        Log2.logger.log("LegalPromptActivity", "onRetainNonConfigurationInstance");
        // Only the non-null result matters: onCreate reads it to tell a rotation from process
        // death.
        return new Object();
    }

    @Override
    public final void onBackPressed() {
        // Back reports result 0 for the current prompt id, just as dismissPrompt does.
        String promptId = (String) promptInput.getFirst();
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.DONE");
        intent.setPackage(getPackageName());
        intent.putExtra("prompt_id", promptId);
        intent.putExtra("prompt_result", 0);
        sendBroadcast(intent);

        finish();
        super.onBackPressed();
    }
}
