/*
 * Shows a legal prompt and reports the outcome through an mt0 callback. a resolves the prompt
 * activity, and also a pre-prompt activity when coppaPreprompt is set. It then registers a c33
 * receiver for the matching DONE actions, and either launches an activity or reports the saved
 * decision. It returns a C0_2 built from the context and receiver, and the static a(Context, c33)
 * unregisters that receiver. When nothing resolves, the callback gets -1 at once and k00.a is
 * returned.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.belrorix.camerakit.LegalPrePromptVariantGActivity;
import com.belrorix.camerakit.LegalPromptActivity;
import com.belrorix.camerakit.R_2;

import java.io.Closeable;
import java.util.List;

public abstract class d33 {
    public static final Closeable a(
            final Context context,
            String promptId,
            final String promptMessage,
            int state,
            boolean coppaPreprompt,
            final mt0 callback) {
        uk5.a();
        final String promptTitleString;
        final int defaultResult = LegalPromptActivity.b;
        // The title is filled only on the pre-prompt path; otherwise an empty title is sent.
        if (coppaPreprompt) {
            promptTitleString =
                    context.getString(
                            R_2.string.camera_kit_legal_prompt_terms_of_service);
        } else {
            promptTitleString = "";
        }
        uw2.c(
                promptTitleString,
                "if (childrenProtectionAc\u2026\n            \"\"\n        }");
        Intent promptIntent = new Intent(context, LegalPromptActivity.class);

        List<ResolveInfo> activitiesList = context.getPackageManager().queryIntentActivities(promptIntent, 0);
        uw2.c(activitiesList, "context.packageManager.q\u2026tentActivities(intent, 0)");
        // fall back to the implicit action when the bundled activity is not declared
        if (activitiesList.isEmpty()
                && (promptIntent = new Intent("com.belrorix.camerakit.legal.prompt.VIEW"))
                        .resolveActivity(context.getPackageManager()) == null) {
            // Neither the explicit nor the implicit form resolves, so no prompt can be shown.
            promptIntent = null;

        } else {
            // Extras are attached only when one of the two intents resolves.
            promptIntent.putExtra("prompt_id", promptId)
                    .putExtra("prompt_message", promptMessage)
                    .putExtra("prompt_title", promptTitleString);
        }
        if (promptIntent != null) {
            promptIntent.addFlags(268435456 | 67108864);
        } else {
            promptIntent = null;
        }
        Intent prepromptIntent;
        if (coppaPreprompt) {
            int prepromptDefaultResult = LegalPrePromptVariantGActivity.b;
            // The pre-prompt resolves the same way, explicit class first and then the implicit
            // action, but carries no extras.
            prepromptIntent = new Intent(context, LegalPrePromptVariantGActivity.class);

            List<ResolveInfo> secondActivitiesList =
                    context.getPackageManager().queryIntentActivities(prepromptIntent, 0);
            uw2.c(
                    secondActivitiesList,
                    "context.packageManager.q\u2026tentActivities(intent, 0)");
            if (secondActivitiesList.isEmpty()
                    && (prepromptIntent = new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.VIEW"))
                            .resolveActivity(context.getPackageManager()) == null) {
                prepromptIntent = null;
            }
        } else {
            prepromptIntent = null;
        }
        if (prepromptIntent != null) {
            prepromptIntent.addFlags(268435456 | 67108864);
        }
        // Proceeds only when every needed intent resolved: the prompt always, and the pre-prompt
        // only with coppaPreprompt.
        if (promptIntent != null && (!coppaPreprompt || prepromptIntent != null)) {
            IntentFilter legalIntentFilter = new IntentFilter();
            legalIntentFilter.addAction("com.belrorix.camerakit.legal.prompt.DONE");
            if (coppaPreprompt) {
                // The pre-prompt's DONE action is listened for only on the pre-prompt path.
                legalIntentFilter.addAction("com.belrorix.camerakit.legal.coppa.pre.prompt.DONE");
            }
            // The receiver is registered before any activity starts, so a DONE broadcast cannot
            // arrive before it is listening.
            final c33 receiver =
                    new c33(promptIntent, callback, promptId);
            int b = 4;
            o80.a(context, receiver, legalIntentFilter, b);
            SharedPreferences prefs = context.getSharedPreferences("camerakit_legal_prompt", 0);
            // -1 means no stored answer, 1 means a stored true, and 0 means a stored false.
            int savedDecision = -1;
            if (prefs.contains(promptId)) {
                savedDecision = prefs.getBoolean(promptId, false) ? 1 : 0;
            }
            // State 1 always shows the screen, and state 2 shows it unless the stored answer is
            // true; any other state skips it. With state 2 and a stored true, the callback gets
            // (1, FALSE) and nothing starts. With coppaPreprompt, the pre-prompt is launched
            // instead of the prompt.
            if (state == 1 || (state == 2 && savedDecision != 1)) {
                if (coppaPreprompt) {
                    context.startActivity(prepromptIntent);
                } else {
                    context.startActivity(promptIntent);
                }
            } else {
                // The receiver remains registered on this path as well.
                callback.a(savedDecision, Boolean.FALSE);
            }
            Closeable closeable = new C0_2(0, context, receiver);
            return closeable;
        }
        int i = -1;
        // No activity resolved and no receiver was registered, so -1 is reported.
        callback.a(i, Boolean.FALSE);
        return k00.a;
    }

    public static final void a(final Context context, final c33 receiver) {
        uw2.d(context, "$context");
        uw2.d(receiver, "$receiver");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run once per registration.
        context.unregisterReceiver(receiver);
    }
}
