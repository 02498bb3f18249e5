/*
 * Shows a two-step prompt in one layout: step 0 asks adult or child, step 1 asks the user to find
 * a parent, and showVariant swaps the title, button labels and visible buttons for each step.
 * Buttons get LegalPrePromptClickListener instances, each built with this activity and an action
 * code. A step change re-launches the activity's own intent with a new prePromptState extra, which
 * onNewIntent reads. Final outcomes go out as a DONE broadcast whose pre_prompt_variant_g_result
 * is 0 or 1, and then the screen finishes. The non-null object from
 * onRetainNonConfigurationInstance lets onCreate tell a configuration change from a restore after
 * process death.
 */
package com.belrorix.camerakit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrorix.camerakit.internal.Log2;

public final class LegalPrePromptVariantGActivity extends Activity {

    /**
     * Step used when the intent carries no prePromptState extra, in both onCreate and onNewIntent.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Step shown now. onNewIntent compares the incoming step with it so that an unchanged step
     * causes no redraw.
     */
    public int currentState;

    /**
     * Sends the DONE broadcast with result 0 and then closes the screen. The broadcast goes out
     * before finish, so the listener gets the result even though the screen is closing.
     */
    public static final void dismissAndFinish(LegalPrePromptVariantGActivity activity, View view) {
        Intent intent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.DONE");
        intent.putExtra("pre_prompt_variant_g_result", 0);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Copies the current intent so every extra is kept, changes only the step to 1 and starts it.
     * This screen is not finished here.
     */
    public static final void showFindYourParent(LegalPrePromptVariantGActivity activity, View view) {
        Intent intent = new Intent(activity.getIntent());
        intent.putExtra("prePromptState", 1);
        activity.startActivity(intent);
    }

    /**
     * Reports result 1 and then finishes, in the same way as dismissAndFinish.
     */
    public static final void confirmAndFinish(LegalPrePromptVariantGActivity activity, View view) {
        Intent intent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.DONE");
        intent.putExtra("pre_prompt_variant_g_result", 1);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Copies the current intent with the step set back to 0 and starts it.
     */
    public static final void showAdultOrChild(LegalPrePromptVariantGActivity activity, View view) {
        Intent intent = new Intent(activity.getIntent());
        intent.putExtra("prePromptState", 0);
        activity.startActivity(intent);
    }

    /**
     * Sends the same result 1 broadcast as confirmAndFinish and then finishes.
     */
    public static final void acceptAndFinish(LegalPrePromptVariantGActivity activity, View view) {
        Intent intent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.DONE");
        intent.putExtra("pre_prompt_variant_g_result", 1);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log2.logger.log("LegalPrePromptVariantGActivity", "onCreate");

        // A saved state without a retained object means the process was recreated, so no initiator
        // is registered for the result. The screen closes before any layout is set.
        if (savedInstanceState != null && getLastNonConfigurationInstance() == null) {
            Log2.logger.log("LegalPrePromptVariantGActivity", "Detected restore after process death, finishing due to initiator not available to listen for the broadcast results");
            finish();
            return;
        }

        currentState = getIntent().getIntExtra("prePromptState", DEFAULT_STATE);

        setContentView(ResourceIds.layout.camera_kit_legal_pre_prompt_variant_g_layout);

        // The first draw comes from the intent's step. Later changes come through onNewIntent.
        showVariant(currentState);
    }

    /**
     * With state 0, the accept button is labelled adult and the neutral button is shown with the
     * negative button hidden. With state 1, accept is labelled as guardian and the negative button
     * is shown with the neutral button hidden. Any other value leaves those views as the layout
     * defines them. Each call attaches fresh listeners that replace the earlier ones.
     */
    public final void showVariant(int state) {
        if (state == 0) {
            ((TextView) findViewById(ResourceIds.id.legal_pre_prompt_variant_g_title)).setText(getString(ResourceIds.string.camera_kit_pre_prompt_variant_g_adult_or_child));
            Button btnAccept = (Button) findViewById(ResourceIds.id.legal_pre_prompt_variant_g_accept);
            btnAccept.setText(getString(ResourceIds.string.camera_kit_pre_prompt_variant_g_adult));
            btnAccept.setOnClickListener(new LegalPrePromptClickListener(this, 2));

            View btnNegativeStub = findViewById(ResourceIds.id.legal_pre_prompt_variant_g_negative);
            btnNegativeStub.setVisibility(View.GONE);

            View btnNeutralStub = findViewById(ResourceIds.id.legal_pre_prompt_variant_g_neutral);
            btnNeutralStub.setVisibility(View.VISIBLE);
            btnNeutralStub.setOnClickListener(new LegalPrePromptClickListener(this, 3));

        } else if (state == 1) {
            ((TextView) findViewById(ResourceIds.id.legal_pre_prompt_variant_g_title)).setText(getString(ResourceIds.string.camera_kit_pre_prompt_variant_g_find_your_parent));
            Button btnAccept = (Button) findViewById(ResourceIds.id.legal_pre_prompt_variant_g_accept);
            btnAccept.setText(getString(ResourceIds.string.camera_kit_pre_prompt_variant_g_i_am_guardian));
            btnAccept.setOnClickListener(new LegalPrePromptClickListener(this, 0));

            View btnNeutralStub = findViewById(ResourceIds.id.legal_pre_prompt_variant_g_neutral);
            btnNeutralStub.setVisibility(View.GONE);

            View btnNegativeStub = findViewById(ResourceIds.id.legal_pre_prompt_variant_g_negative);
            btnNegativeStub.setVisibility(View.VISIBLE);
            btnNegativeStub.setOnClickListener(new LegalPrePromptClickListener(this, 1));
        }

        // The close button is wired for every state, including unknown ones.
        findViewById(ResourceIds.id.legal_prompt_close).setOnClickListener(new LegalPrePromptClickListener(this, 4));
    }

    @Override
    public final void onDestroy() {
        Log2.logger.log("LegalPrePromptVariantGActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log2.logger.log("LegalPrePromptVariantGActivity", "onNewIntent");
        // Kept as the screen's intent, so a recreation (rotation) reads the step shown now.
        setIntent(intent);

        int newState = intent.getIntExtra("prePromptState", DEFAULT_STATE);

        // For example, a current step of 0 and an incoming extra of 1 redraws as step 1. If the
        // incoming extra is also 0, nothing changes.
        if (newState != currentState) {
            currentState = newState;
            showVariant(currentState);
        }
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        Log2.logger.log("LegalPrePromptVariantGActivity", "onRetainNonConfigurationInstance");

        // Only the non-null result matters. onCreate checks it to recognise a rotation rather than
        // process death.
        return new Object();
    }

    @Override
    public final void onBackPressed() {
        // Back reports result 0, the same as dismissAndFinish, before leaving the screen.
        Intent intent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.DONE");
        intent.putExtra("pre_prompt_variant_g_result", 0);
        sendBroadcast(intent);

        finish();
        super.onBackPressed();
    }
}
