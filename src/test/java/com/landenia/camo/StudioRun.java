package com.landenia.camo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.provider.Settings;

import app.agreement.OnboardingFinishedSetter;

import com.belrorix.camerakit.internal.CatalogueLenses;

import host.HostCameras;
import host.HostMicrophone;
import host.HostWifi;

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
 * (camo.adb.host, camo.adb.port, camo.uds.url, camo.cf.url, camo.dns.host, camo.sentry.dsn) at them. Before the screen
 * starts it makes the host a device the session can run on: USB debugging on, camera and microphone
 * granted, one back camera, a device name, and a returning user whose onboarding is finished.
 * -Dlauncher.session=usb: the same session over the USB accessory path, USB debugging off.
 */
final class StudioRun {

    private static final Pattern LISTENING = Pattern.compile("listening on (?:http://)?127\\.0\\.0\\.1:(\\d+)");

    private static final List<Process> started = new ArrayList<>();
    private static Process studio;
    static volatile boolean requestSent;
    static volatile boolean curtainSent;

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
                "--seconds", String.valueOf(seconds + 30 + CURTAIN_SECONDS), "--script", script(seconds, catalogue != null));
        System.setProperty("camo.adb.host", "127.0.0.1");
        System.setProperty("camo.adb.port", String.valueOf(studioPort));
        pointAtWebStandIn(web);
        // Sentry's error reports go to the web stand-in's envelope endpoint (project 1).
        System.setProperty("camo.sentry.dsn", "http://launcher@127.0.0.1:" + web + "/1");
        // -Dlauncher.session=usb: the host's USB accessory is a link to the studio (host.UsbAccessoryShadow).
        if ("usb".equals(System.getProperty("launcher.session"))) {
            System.setProperty("host.accessory.port", String.valueOf(studioPort));
        }
    }

    // Settings, (with lenses, a lens mode,) Pause/Resume, Sleep/Wake, the screen curtain, a
    // clean-frame Request, then Bye, spread over the run (times in seconds after the studio's first
    // Wake, which takes a few seconds of the run); the curtain's own delay (6 s of streaming) comes
    // on top.
    static final long CURTAIN_SECONDS = 9;

    static String script(long seconds, boolean lenses) {
        double span = Math.max(seconds - 6, 8);
        String[] steps = {"settings", "mode", "pause", "resume", "sleep", "wake", "curtain", "request", "bye"};
        double[] at = {0.15, lenses ? 0.2 : -1, 0.25, 0.35, 0.45, 0.55, 0.6, 0.7, 0.9};
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < steps.length; i++) {
            if (at[i] < 0) continue;
            double curtain = i > 6 ? CURTAIN_SECONDS : 0;
            script.append(String.format(Locale.ROOT, "%.1f:%s;", at[i] * span + curtain, steps[i]));
        }
        return script.toString();
    }

    // Starts one stand-in with this JVM's java and answers the port it listens on.
    private static int start(String name, String source, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        if (name.equals("studio")) {
            // BouncyCastle for the studio's TLS-PSK pairing (-Dlauncher.session=wifi).
            command.add("-cp");
            command.add(bouncyCastle());
        }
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
                    if (line.contains("pairing payload written")) {
                        port.complete(0);
                    }
                    if (line.contains("clean-frame request")) {
                        requestSent = true;
                    }
                    if (line.contains("(screen curtain")) {
                        curtainSent = true;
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

    // The app's web addresses (version check, app session and events, pairing relay) and its
    // internet check, on this machine.
    private static void pointAtWebStandIn(int web) {
        System.setProperty("camo.uds.url", "http://127.0.0.1:" + web + "/");
        System.setProperty("camo.cf.url", "http://127.0.0.1:" + web + "/");
        System.setProperty("camo.dns.host", "localhost");
    }

    /** The pairing payload the Wi-Fi studio writes (the text of the QR code it shows). */
    static final File PAIRING_PAYLOAD = new File("target/pairing/studio-qr.txt");

    /**
     * -Dlauncher.session=wifi: the web stand-in, and a studio that writes its pairing payload, pairs
     * with the phone that scans it (through the relay) and then runs the session over Wi-Fi.
     */
    static void startWifiStandIns(long seconds) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(StudioRun::stop));
        int web = start("web", "stubs/web/WebServices.java", "--port", "0");
        PAIRING_PAYLOAD.getParentFile().mkdirs();
        PAIRING_PAYLOAD.delete();
        start("studio", "stubs/studio/Studio.java", "--pair", PAIRING_PAYLOAD.getPath(),
                "--relay", "http://127.0.0.1:" + web + "/", "--no-stdin", "--audio",
                "--seconds", String.valueOf(seconds + 90), "--script", script(seconds, false));
        pointAtWebStandIn(web);
    }

    // The BouncyCastle jars of this run's class path (bctls, bcprov, bcutil).
    private static String bouncyCastle() {
        List<String> jars = new ArrayList<>();
        for (String name : new String[] {"org.bouncycastle.tls.TlsClientProtocol", "org.bouncycastle.crypto.Digest",
                "org.bouncycastle.asn1.cms.ContentInfo"}) {
            try {
                jars.add(new File(Class.forName(name).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
            } catch (Exception e) {
                throw new IllegalStateException("BouncyCastle not on the class path: " + name, e);
            }
        }
        return String.join(File.pathSeparator, jars);
    }

    /** The host as a device would be: USB debugging, permissions, a camera, a name, onboarding done. */
    static void prepareHost(Application app) {
        prepareHost(app, true);
    }

    /**
     * The host as a device would be; over Wi-Fi (cable false) USB debugging stays off and the phone
     * is on Wi-Fi (host.HostWifi, its address on loopback).
     */
    static void prepareHost(Application app, boolean cable) {
        // The app reads Settings.Global.ADB_ENABLED through Settings.Secure.getInt; off for a USB start.
        if (cable) {
            int adb = "usb".equals(System.getProperty("launcher.session")) ? 0 : 1;
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, adb);
            Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, adb);
        } else {
            try {
                HostWifi.connect(app);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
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

    /**
     * -Dlauncher.session=usb: the studio's computer attached as a USB accessory. As the system does,
     * the user's permission is granted and the accessory intent goes to the activity whose manifest
     * filter takes it.
     */
    static Intent accessoryIntent(Application app) {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("Studio stand-in", "Camo Studio", "studio", "1", null, "1");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        Intent intent = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_ACCESSORY, accessory);
        ActivityInfo screen = app.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_META_DATA).get(0).activityInfo;
        return intent.setClassName(screen.packageName, screen.name);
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
