package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import app.agreement.OnboardingFinishedSetter;

import com.belrorix.camerakit.internal.CatalogueLenses;

import host.HostCameras;
import host.HostMicrophone;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.koin.core.context.GlobalContext;
import org.robolectric.shadows.ShadowLog;

/**
 * -Dlauncher.session=adb: the start command's session with the studio. Before the app starts it runs
 * both stand-ins (stubs/studio/Studio.java, stubs/web/WebServices.java) as subprocesses on loopback
 * with the running JVM's java, prints their output with a prefix and points the app's settings
 * (camo.adb.host, camo.adb.port, camo.uds.url, camo.cf.url, camo.dns.host) at them. Before the screen
 * starts it makes the host a device the session can run on: USB debugging on, camera and microphone
 * granted, one back camera, a device name, and a returning user whose onboarding is finished.
 */
final class StudioRun {

    private static final Pattern LISTENING = Pattern.compile("listening on (?:http://)?127\\.0\\.0\\.1:(\\d+)");

    private static final List<Process> started = new ArrayList<>();
    private static Process studio;
    static volatile boolean requestSent;

    private StudioRun() {
    }

    /** Starts the stand-ins; the studio's script runs within the given seconds of its connection. */
    static void startStandIns(long seconds) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(StudioRun::stop));
        // -Dlauncher.lenses=FILE: the lens catalogue the lens SDK stand-in answers from; the web
        // stand-in hands out its groups and the studio chooses a lens mode.
        String catalogue = System.getProperty("launcher.lenses");
        List<String> webArgs = new ArrayList<>(List.of("--port", "0"));
        if (catalogue != null) {
            System.setProperty("camo.lens.catalogue", new File(catalogue).getAbsolutePath());
            webArgs.addAll(List.of("--lens-groups", String.join(",", CatalogueLenses.Companion.catalogue().keySet())));
        }
        int web = start("web", "stubs/web/WebServices.java", webArgs.toArray(new String[0]));
        int studioPort = start("studio", "stubs/studio/Studio.java", "--port", "0", "--no-stdin", "--audio",
                "--seconds", String.valueOf(seconds + 30), "--script", script(seconds, catalogue != null));
        System.setProperty("camo.adb.host", "127.0.0.1");
        System.setProperty("camo.adb.port", String.valueOf(studioPort));
        System.setProperty("camo.uds.url", "http://127.0.0.1:" + web + "/");
        System.setProperty("camo.cf.url", "http://127.0.0.1:" + web + "/");
        System.setProperty("camo.dns.host", "localhost");
    }

    // Settings, (with lenses, a lens mode,) Pause/Resume, Sleep/Wake, a clean-frame Request, then
    // Bye, spread over the run (times in seconds after the studio accepted the phone, which takes a
    // few seconds of the run).
    static String script(long seconds, boolean lenses) {
        double span = Math.max(seconds - 6, 8);
        String[] steps = {"settings", "mode", "pause", "resume", "sleep", "wake", "request", "bye"};
        double[] at = {0.15, lenses ? 0.2 : -1, 0.25, 0.35, 0.45, 0.55, 0.7, 0.9};
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < steps.length; i++) {
            if (at[i] < 0) continue;
            script.append(String.format(Locale.ROOT, "%.1f:%s;", at[i] * span, steps[i]));
        }
        return script.toString();
    }

    // Starts one stand-in with this JVM's java and answers the port it listens on.
    private static int start(String name, String source, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add(source);
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        started.add(process);
        if (name.equals("studio")) {
            studio = process;
        }
        CompletableFuture<Integer> port = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    System.out.println("[" + name + "] " + line);
                    Matcher m = LISTENING.matcher(line);
                    if (m.find()) {
                        port.complete(Integer.parseInt(m.group(1)));
                    }
                    if (line.contains("clean-frame request")) {
                        requestSent = true;
                    }
                }
            } catch (Exception e) {
                port.completeExceptionally(e);
            }
            port.completeExceptionally(new IllegalStateException(name + " stand-in ended before listening"));
        }, name + "-output");
        reader.setDaemon(true);
        reader.start();
        return port.get(60, TimeUnit.SECONDS);
    }

    /** The host as a device would be: USB debugging, permissions, a camera, a name, onboarding done. */
    static void prepareHost(Application app) {
        // The app reads Settings.Global.ADB_ENABLED through Settings.Secure.getInt.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // One back camera, described as a phone's (host.HostCameras, stubs/src/test/java).
        HostCameras.addBackCamera(app);
        // Its microphone, recording at the device's pace (host.HostMicrophone).
        HostMicrophone.install();
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "Launcher phone");
        // A returning user: onboarding finished, through the app's own setter.
        ((OnboardingFinishedSetter) GlobalContext.INSTANCE.get().get(
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(OnboardingFinishedSetter.class), null, null)).invoke(true);
    }

    /** Whether the studio stand-in still runs (it ends after its Bye). */
    static boolean studioRunning() {
        return studio != null && studio.isAlive();
    }

    /** Ends the stand-ins this run started (the studio ends itself after Bye). */
    static void stop() {
        for (Process process : started) {
            process.destroy();
        }
    }

    /** Waits a little for the stand-ins to print their last lines, then ends them. */
    static void finish() throws InterruptedException {
        // What the lens SDK stand-in logged (the lens applied or cleared).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CameraKit")) {
            System.out.println("[CameraKit] " + item.msg);
        }
        for (Process process : started) {
            process.waitFor(1, TimeUnit.SECONDS);
        }
        stop();
    }
}
