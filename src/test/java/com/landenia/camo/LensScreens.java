package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belrorix.camerakit.diagnostics.DiagnosticsExportActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * -Dlauncher.open=lens-screens: opens the lens SDK's screens the way its starter
 * (src/pending/java/com/belrorix/camerakit/internal/d33.java) does: an intent with the screen's
 * action (the legal prompt with its prompt_id, prompt_message and prompt_title extras), started as a
 * new task from the application's context, resolved by the manifest. Each screen is printed and
 * written to target/screens/<name>.png. The diagnostics export screen has no action and no starter
 * in the tree: it is started by its class with a file name and MIME type, and its document request
 * is printed.
 */
final class LensScreens {

    private LensScreens() {
    }

    static void open(Application app) throws Exception {
        // d33's prompt without the pre-prompt: an empty title, so the ghost face shows.
        show(app, new Intent("com.belrorix.camerakit.legal.prompt.VIEW")
                .putExtra("prompt_id", "launcher_prompt")
                .putExtra("prompt_message", "Lenses are provided by a third party. By tapping Accept you agree"
                        + " to their <a href=\"https://lenses.example/terms\">Terms of Service</a>.")
                .putExtra("prompt_title", ""), "legal-prompt");
        show(app, new Intent("com.belrorix.camerakit.legal.coppa.pre.prompt.VIEW"), "legal-pre-prompt");
        show(app, new Intent(app, DiagnosticsExportActivity.class)
                .putExtra("file_name", "diagnostics.zip")
                .putExtra("mime_type", "application/zip"), "diagnostics-export");
    }

    private static void show(Application app, Intent intent, String name) throws Exception {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        System.out.println("[launcher] " + (intent.getAction() != null ? intent.getAction() : "explicit intent")
                + " resolves to " + resolved.activityInfo.name);
        app.startActivity(intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[screen] " + screen.get().getClass().getSimpleName());
        Launcher.print(screen.get().getWindow().getDecorView());
        Launcher.writePng(screen.get().getWindow().getDecorView(), name);
        Intent request = shadowOf(screen.get()).getNextStartedActivity();
        if (request != null) {
            System.out.println("[screen]   asks for " + request.getAction() + " type " + request.getType()
                    + " title " + request.getStringExtra(Intent.EXTRA_TITLE));
        }
        screen.pause().stop().destroy();
    }
}
