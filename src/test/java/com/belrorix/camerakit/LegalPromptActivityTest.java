/*
 * Robolectric tests of the lens SDK's legal prompt activities. The first test resolves the
 * prompt's VIEW action through the package manager to LegalPromptActivity and starts it with a
 * prompt id and message. It then presses Accept and checks the last broadcast (the DONE action
 * with the same id and result 1) and that the activity is finishing. The second test starts the
 * variant G pre-prompt and presses its neutral button. It feeds the activity that button asked for
 * back to the same screen as a new intent, then checks the title shows the find-your-parent step
 * and the screen's intent carries that step.
 */
package com.belrorix.camerakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

/**
 * The lens SDK's legal prompts, started by the actions its starter uses: Accept answers the prompt;
 * the pre-prompt keeps its step when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalPromptActivityTest {

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }

    @Test
    public void acceptBroadcastsTheAcceptedPromptId() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.belrorix.camerakit.legal.prompt.VIEW")
                .putExtra("prompt_id", "terms-1")
                .putExtra("prompt_message", "Lenses need the <b>terms</b>.");
        // Resolves through the merged manifest, so this check fails if no activity declares a
        // filter for the action.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LegalPromptActivity.class.getName(), resolved.activityInfo.name);

        ActivityController<LegalPromptActivity> prompt =
                Robolectric.buildActivity(LegalPromptActivity.class, intent).setup();
        prompt.get().findViewById(ResourceIds.id.legal_prompt_accept).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent before it.
        Intent done = sent.get(sent.size() - 1);
        assertEquals("com.belrorix.camerakit.legal.prompt.DONE", done.getAction());
        assertEquals("terms-1", done.getStringExtra("prompt_id"));
        // The default of -1 tells a missing extra apart from a real result.
        assertEquals(1, done.getIntExtra("prompt_result", -1));
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void aPrePromptMovedOnByANewIntentIsRecreatedOnThatStep() {
        Intent intent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.VIEW");
        ActivityController<LegalPrePromptVariantGActivity> prompt =
                Robolectric.buildActivity(LegalPrePromptVariantGActivity.class, intent).setup();
        // "I'm a child" asks for the find-your-parent step; an existing screen takes it as a new intent.
        prompt.get().findViewById(ResourceIds.id.legal_pre_prompt_variant_g_neutral).performClick();
        // The intent the click started goes to the running activity through newIntent rather than
        // opening a second screen.
        prompt.newIntent(shadowOf(prompt.get()).getNextStartedActivity());

        TextView title = prompt.get().findViewById(ResourceIds.id.legal_pre_prompt_variant_g_title);
        // The title must show the find-your-parent text after the new intent is handled.
        assertEquals(prompt.get().getString(ResourceIds.string.camera_kit_pre_prompt_variant_g_find_your_parent),
                title.getText().toString());
        // Android relaunches a recreated screen (rotation) with its last intent, which onCreate reads.
        assertEquals(1, prompt.get().getIntent().getIntExtra("prePromptState", 0));
    }
}
