package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.connection2.ConnectedState;

import com.landenia.camo.app.CamoApp;
import com.landenia.camo.connection.ui.ConnectionUi;
import com.landenia.camo.web.ui.WebViewUi;

import help.HelpBottomSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import keystore.AndroidKeyStoreStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

/**
 * Starts the app under Robolectric, its host: the Application from the manifest, then the
 * manifest's launcher activity, then the main looper runs for -Dlauncher.seconds (default 5).
 * Prints the screen's visible views as text and, where Robolectric's native graphics loads
 * (x86-64), writes it to target/screens/connection.png. -Dlauncher.press=help then presses the help
 * button (target/screens/help.png), -Dlauncher.open=web opens the licences page the help sheet
 * links to (target/screens/web.png). Not a test: run it with
 * {@code mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.seconds=5}.
 * With -Dlauncher.onboarding=walk it walks a fresh install's onboarding sheet first (see
 * OnboardingWalk). With -Dlauncher.session=adb it runs the session with the studio stand-in over ADB
 * loopback (see StudioRun) and writes the connected screen to target/screens/session.png;
 * -Dlauncher.session=usb runs the same session over the USB accessory path.
 */
@RunWith(Launcher.Runner.class)
public class Launcher {

    /** Draws real pixels where the native graphics library exists for this machine. */
    public static class Runner extends RobolectricTestRunner {
        static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64");

        static {
            if (NATIVE_GRAPHICS) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    // -Dlauncher.session=adb: the stand-ins start before the app, so its settings point at them.
    @BeforeClass
    public static void standIns() throws Exception {
        if (List.of("adb", "usb").contains(System.getProperty("launcher.session", ""))) {
            StudioRun.startStandIns(Long.getLong("launcher.seconds", 5L));
        }
        if ("wifi".equals(System.getProperty("launcher.session"))) {
            StudioRun.startWifiStandIns(Long.getLong("launcher.seconds", 5L));
        }
    }

    @Test
    public void start() throws Exception {
        // The JVM host has no "AndroidKeyStore": the app's encrypted preferences ("secPrefs") need
        // the stand-in before their first use. Koin builds them lazily, after this line.
        AndroidKeyStoreStandIn.install();
        long seconds = Long.getLong("launcher.seconds", 5L);
        CamoApp app = (CamoApp) RuntimeEnvironment.getApplication();
        System.out.println("[launcher] application: " + app.getClass().getName());
        System.out.println("[launcher] Koin started with "
                + GlobalContext.INSTANCE.get().getInstanceRegistry().size() + " definitions");
        System.out.println("[launcher] device uid: " + app.tokenLazy$delegate.getValue().getUid());
        Timber.i("launcher: app started");

        boolean wifi = "wifi".equals(System.getProperty("launcher.session"));
        boolean session = wifi || List.of("adb", "usb").contains(System.getProperty("launcher.session", ""));
        if (session) {
            StudioRun.prepareHost(app, !wifi);
        }
        // -Dlauncher.session=usb starts the screen as the system does when the accessory attaches.
        Intent launch = "usb".equals(System.getProperty("launcher.session")) ? StudioRun.accessoryIntent(app)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[launcher] launching " + screen.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, launch).setup();

        if ("walk".equals(System.getProperty("launcher.onboarding"))) {
            OnboardingWalk.walk((androidx.fragment.app.FragmentActivity) controller.get());
        }
        // -Dlauncher.session=wifi: Start, the scanner, pairing and the paired-studios sheet (WifiRun).
        if (wifi) {
            WifiRun.pair((androidx.fragment.app.FragmentActivity) controller.get());
        }

        long end = System.currentTimeMillis() + seconds * 1000;
        boolean sessionShown = false;
        int curtainShown = 0;
        // The session's run also waits (up to 15 s more) for the studio's scripted Bye, then (up to
        // 25 s past its seconds in all) until the app has read it and left the connected state.
        while (System.currentTimeMillis() < end
                || session && StudioRun.studioRunning() && System.currentTimeMillis() < end + 15000
                || session && ((ConnectionUi) controller.get()).getViewModel().getConnectionState().getValue()
                        instanceof ConnectedState && System.currentTimeMillis() < end + 25000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The connected screen, once the studio's script reached its clean-frame request.
            if (session && !sessionShown && StudioRun.requestSent) {
                sessionShown = true;
                System.out.println("[screen] " + screen.getSimpleName() + " during the session");
                print(controller.get().getWindow().getDecorView());
                writePng(controller.get().getWindow().getDecorView(), "session");
            }
            // The screen curtain: the screen when the studio turned it on, once it darkens the
            // preview (then a tap), and once the tap brought the preview back.
            if (session && curtainShown < 3 && StudioRun.curtainSent) {
                View overlay = controller.get().findViewById(R.id.screen_overlay);
                if (curtainShown == 0 || (curtainShown == 1) == overlay.isShown()) {
                    String[] when = {"as the studio turns the curtain on", "with the curtain", "after a tap"};
                    System.out.println("[screen] " + screen.getSimpleName() + " " + when[curtainShown]);
                    print(controller.get().getWindow().getDecorView());
                    writePng(controller.get().getWindow().getDecorView(), "curtain-" + curtainShown);
                    if (curtainShown++ == 1) {
                        tap(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
                    }
                }
            }
        }

        View decor = controller.get().getWindow().getDecorView();
        System.out.println("[screen] " + screen.getSimpleName());
        print(decor);
        if (Runner.NATIVE_GRAPHICS) {
            File png = new File("target/screens/connection.png");
            png.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[launcher] screen written to " + png.getAbsolutePath());
        }

        // -Dlauncher.press=help presses the help button; -Dlauncher.open=web opens the web page
        // screen with the intent the help sheet's licences link starts (it presses help first).
        String press = System.getProperty("launcher.press", "");
        String open = System.getProperty("launcher.open", "");
        if (press.equals("help") || open.equals("web")) {
            pressHelp(controller.get(), app, open.equals("web"));
        }
        // -Dlauncher.open=lens-screens opens the lens SDK's screens by their actions (LensScreens).
        if (open.equals("lens-screens")) {
            LensScreens.open(app);
        }

        File log = new File(app.getFilesDir(), "android_camo_logs.txt");
        System.out.println("[launcher] log file: " + log.getAbsolutePath());
        List<String> lines = Files.readAllLines(log.toPath());
        for (String line : lines.subList(0, Math.min(20, lines.size()))) {
            System.out.println("[log] " + line);
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (session) {
            StudioRun.finish();
        }
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }

    // Presses the help button, prints the help sheet and writes it to target/screens/help.png;
    // with web, taps its licences link and starts the web page screen with the intent it sent.
    private static void pressHelp(Activity screen, CamoApp app, boolean web) throws Exception {
        screen.findViewById(R.id.bottomButtonHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HelpBottomSheet sheet = (HelpBottomSheet) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(HelpBottomSheet.class.getCanonicalName());
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        System.out.println("[screen] HelpBottomSheet");
        print(sheetView);
        writePng(sheetView, "help");
        if (!web) {
            return;
        }
        TextView licences = sheet.requireView().findViewById(R.id.help_licenses);
        Spanned text = (Spanned) licences.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(licences);
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("[launcher] launching " + intent.getComponent().getClassName()
                + " with url " + intent.getStringExtra("url"));
        ActivityController<WebViewUi> page = Robolectric.buildActivity(WebViewUi.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.get().findViewById(R.id.web_view);
        System.out.println("[screen] WebViewUi loaded " + shadowOf(webView).getLastLoadedUrl());
        writePng(page.get().getWindow().getDecorView(), "web");
        page.pause().stop().destroy();
    }

    // Writes the view to target/screens/<name>.png where native graphics loads.
    static void writePng(View view, String name) throws Exception {
        if (!Runner.NATIVE_GRAPHICS) {
            return;
        }
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screen written to " + png.getAbsolutePath());
    }

    // A finger's tap in the middle of the view.
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("[launcher] tapped the screen");
    }

    // The shown views with text, one a line, by their id name.
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.screen_overlay) {
            System.out.println("[screen]   View screen_overlay: covers the screen (#"
                    + Integer.toHexString(((ColorDrawable) view.getBackground()).getColor()) + ")");
        }
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("[screen]   " + view.getClass().getSimpleName() + " " + id + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
