/*
 * Stand-in for the desktop studio, the phone app's peer in a streaming session over ADB loopback
 * (the studio end of `127.0.0.1:3222` that the app's AdbConnectLoop connects to).
 *
 * It speaks the session protocol from its own code, not the app's classes, so that it checks the
 * app's framing: each packet is a 7-byte little-endian header [u16 packet id][u32 body length]
 * [u8 type] and a body (UTF-8 JSON, or binary for media, Request, Response and StringCommand). The
 * type ids mirror the app's table in src/main/java/packet/PacketType.kt. It prints each packet it
 * receives, runs the studio's side of the sequence (Hello -> SelectProtocolVersion 11 -> Hello2 ->
 * Wake with stream settings, heartbeats every 5 s) and sends Settings, Pause/Resume, Sleep, a
 * clean-frame Request and Bye on command (stdin, or timed with --script). It holds no licence: its
 * Wake carries no licenceInfo, so the app stays on its free tier.
 *
 * Run: java stubs/studio/Studio.java [--port 3222] [--seconds N] [--script "3:settings;6:bye"]
 *
 * With --pair FILE it is also the studio of a Wi-Fi pairing and session (the app's PskPairingSession,
 * PskWifiConnection, NetworkUtils, PairingTask): it writes the pairing payload its QR code would show,
 * finds the phone through the pairing relay, pairs as the TLS-PSK client (BouncyCastle on the class
 * path) and then connects to the phone's Wi-Fi TLS server and authenticates before the session.
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Studio {

    /** Packet types by id, mirrored from the app's packet/PacketType.kt (not imported). */
    static final String[] TYPES = {null, "Hello", "Hello2", "SelectProtocolVersion", "Ready",
        "LegacyHandshake", "LegacyHandshakeAck", "AuthenticationResult", "Wake", "Sleep",
        "PausePacket", "ResumePacket", "Settings", "DeviceInfo", "Heartbeat", "Bye", "Request",
        "Response", "StringCommand", "Video", "VideoV2", "Audio", "AudioV2", "Authenticate"};

    static int type(String name) {
        for (int i = 1; i < TYPES.length; i++) if (TYPES[i].equals(name)) return i;
        throw new IllegalArgumentException("no packet type " + name);
    }

    static String typeName(int id) {
        return id > 0 && id < TYPES.length ? TYPES[id] : "unknown(" + id + ")";
    }

    static final int HEADER_SIZE = 7;
    /** Larger bodies are taken as a broken header rather than allocated. */
    static final int MAX_BODY = 64 << 20;
    /** The protocol versions this studio speaks; it selects the highest one the phone offers. */
    static final int[] STUDIO_VERSIONS = {11};
    /** The request type of a clean-frame Request (the app's RequestType.VIDEO). */
    static final int REQUEST_VIDEO = 1;

    static final String DEFAULT_SETTINGS =
        "{\"videoSettings\":{\"mirrorVideo\":true},\"hardwareSettings\":{\"torchEnabled\":false},"
            + "\"appSettings\":{\"disableRotation\":true}}";

    // Options
    int port = 3222;
    int seconds = 0;
    String script = "";
    boolean readStdin = true;
    boolean heartbeats = true;
    boolean sendReady = false;
    boolean stay = false;
    boolean v2Frames = true;
    boolean audio = false;
    Integer selectVersion = null;
    String cameraId = "0";
    int width = 1280;
    int height = 720;
    String clientName = "Studio stand-in";
    Path outDir = null;
    int maxJson = 0;

    // Session state
    final Object writeLock = new Object();
    volatile Socket socket;
    volatile OutputStream out;
    int nextId = 0;
    int requestId = 0;
    /** The mode ids of the last DeviceInfo's customModeSections, in their order. */
    volatile List<String> offeredModes = List.of();
    volatile boolean done = false;
    final long started = System.currentTimeMillis();
    final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "studio-timer");
        t.setDaemon(true);
        return t;
    });
    ScheduledFuture<?> heartbeatTask;
    final Map<String, long[]> counts = new TreeMap<>(); // type -> {packets, body bytes}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Studio studio = new Studio();
        if (!studio.parse(args)) return;
        studio.run();
    }

    boolean parse(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "-h", "--help" -> {
                    usage();
                    return false;
                }
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--seconds" -> seconds = Integer.parseInt(args[++i]);
                case "--script" -> script = args[++i];
                case "--no-stdin" -> readStdin = false;
                case "--no-heartbeat" -> heartbeats = false;
                case "--ready" -> sendReady = true;
                case "--stay" -> stay = true;
                case "--v1-frames" -> v2Frames = false;
                case "--audio" -> audio = true;
                case "--select" -> selectVersion = Integer.parseInt(args[++i]);
                case "--camera" -> cameraId = args[++i];
                case "--resolution" -> {
                    String[] wh = args[++i].split("x");
                    width = Integer.parseInt(wh[0]);
                    height = Integer.parseInt(wh[1]);
                }
                case "--name" -> clientName = args[++i];
                case "--out" -> outDir = Path.of(args[++i]);
                case "--max-json" -> maxJson = Integer.parseInt(args[++i]);
                case "--pair" -> pairFile = Path.of(args[++i]);
                case "--relay" -> relay = args[++i];
                default -> {
                    if (a.matches("\\d+")) {
                        port = Integer.parseInt(a);
                    } else {
                        System.err.println("unknown option " + a + " (see --help)");
                        System.exit(2);
                    }
                }
            }
        }
        return true;
    }

    static void usage() {
        System.out.println("""
            Studio stand-in: plays the desktop studio for the phone app over ADB loopback.
            Usage: java stubs/studio/Studio.java [options] [port]
              --port N          port on 127.0.0.1 to listen on (default 3222)
              --seconds N       exit after N seconds (default: run until Bye)
              --script S        timed commands, seconds after the session's first Wake:
                                "2:settings;4:pause;5:resume;6:request;8:bye" (or @file, one
                                "T command" per line)
              --no-stdin        do not read commands from stdin
              --no-heartbeat    send no heartbeats (the app drops the session after 10 s)
              --ready           send Ready on connecting (the app answers with Hello)
              --select N        select protocol version N instead of the highest shared one
              --stay            after Bye or a closed connection, wait for the next one
              --v1-frames       leave VideoV2/AudioV2 out of Wake's packetTypesSupported
              --audio           ask for Opus audio in Wake's audio settings
              --camera ID       camera id sent in Wake (default 0)
              --resolution WxH  resolution sent in Wake (default 1280x720)
              --name NAME       client name sent in Wake
              --out DIR         save clean-frame JPEGs received in Response packets
              --max-json N      cut printed JSON bodies to N characters (default: whole)
              --pair FILE       Wi-Fi instead of ADB: write a pairing payload (the QR code's text) to
                                FILE, pair with the phone that scans it (TLS-PSK, BouncyCastle on the
                                class path), then connect to its Wi-Fi server and run the session
              --relay URL       the pairing relay's base URL (default http://127.0.0.1:8099/)
            Commands (stdin or --script):
              settings [JSON]   send Settings (default %s)
              pause | resume | sleep | wake | ready | heartbeat
              curtain [N]       send Settings with appSettings.screenCurtain N (default 1: on)
              mode [ID]         choose a mode (Settings customModeID), by default the first lens
                                ("snap:...") of the modes the last DeviceInfo offered
              request           ask for a clean frame (Request, type VIDEO); the app answers Response
              bye               send Bye and end the session
              quit              close without Bye
            The studio holds no licence: Wake has no licenceInfo, the app stays on the free tier.
            """.formatted(DEFAULT_SETTINGS));
    }

    void run() throws Exception {
        if (seconds > 0) {
            timer.schedule(() -> finish("time limit of " + seconds + " s reached"), seconds, TimeUnit.SECONDS);
        }
        if (readStdin) startStdin();
        if (pairFile != null) {
            wifi();
            finish("done");
            return;
        }
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            log("listening on 127.0.0.1:" + server.getLocalPort() + ", free tier (no licence)");
            do {
                Socket s;
                try {
                    s = server.accept();
                } catch (IOException e) {
                    break;
                }
                session(s);
            } while (stay && !done);
        }
        finish("done");
    }

    void session(Socket s) {
        socket = s;
        synchronized (counts) {
            counts.clear();
        }
        long accepted = System.currentTimeMillis();
        log("phone connected from " + s.getRemoteSocketAddress());
        scripted.clear();
        try {
            s.setTcpNoDelay(true);
            out = s.getOutputStream();
            if (sendReady) send("Ready", null);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[HEADER_SIZE];
            while (!done) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int id = h.getShort(0) & 0xFFFF;
                long length = h.getInt(2) & 0xFFFFFFFFL;
                int type = h.get(6) & 0xFF;
                if (length > MAX_BODY) {
                    log("header id=" + id + " type=" + typeName(type) + " claims " + length + " B: not a packet, closing");
                    break;
                }
                byte[] body = new byte[(int) length];
                in.readFully(body);
                if (received(id, type, body)) break;
            }
        } catch (EOFException e) {
            log("phone closed the connection");
        } catch (IOException e) {
            if (!done && !s.isClosed()) log("connection error: " + e.getMessage());
        } finally {
            scripted.forEach(f -> f.cancel(false));
            stopHeartbeats();
            close();
            log("session lasted " + (System.currentTimeMillis() - accepted) / 1000.0 + " s");
            printCounts();
        }
    }

    /** Prints and answers one packet; true when the session is over. */
    boolean received(int id, int type, byte[] body) throws IOException {
        String name = typeName(type);
        long[] c;
        synchronized (counts) {
            c = counts.computeIfAbsent(name, k -> new long[2]);
            c[0]++;
            c[1] += body.length;
        }
        String head = "<- " + name + " id=" + id + " size=" + body.length;
        switch (name) {
            case "Hello" -> {
                log(head + " " + json(body));
                sendJson("SelectProtocolVersion", "{\"selectedVersion\":" + chooseVersion(new String(body, StandardCharsets.UTF_8)) + "}");
            }
            case "Hello2" -> {
                log(head + " " + json(body));
                sendWake();
                startHeartbeats();
                if (scripted.isEmpty()) scripted.addAll(scheduleScript());
            }
            case "DeviceInfo" -> {
                log(head + " " + json(body));
                modesOffered(new String(body, StandardCharsets.UTF_8));
            }
            case "Settings", "AuthenticationResult", "LegacyHandshake", "LegacyHandshakeAck" ->
                log(head + " " + json(body));
            case "Heartbeat" -> log(head + " (#" + c[0] + ")");
            case "Video", "VideoV2", "Audio", "AudioV2" -> {
                if (c[0] == 1 || c[0] % 100 == 0) {
                    String ts = "";
                    if (name.endsWith("V2") && body.length >= 8) {
                        ts = String.format(" t=%.3fs", ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getDouble(0));
                    }
                    log(head + ts + " frame #" + c[0] + ", " + c[1] + " B so far");
                }
            }
            case "Response" -> response(head, body);
            case "StringCommand" -> stringCommand(head, body);
            case "Bye" -> {
                log(head + ": the phone ended the session");
                nextId = new Random().nextInt(65536);
                return true;
            }
            default -> log(head + (body.length > 0 ? " " + json(body) : ""));
        }
        return false;
    }

    /** Keeps and prints the modes a DeviceInfo with customModeSections offers. */
    void modesOffered(String deviceInfo) {
        int sections = deviceInfo.indexOf("\"customModeSections\"");
        if (sections < 0) return;
        List<String> modes = new ArrayList<>();
        Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"").matcher(deviceInfo.substring(sections));
        while (m.find()) if (m.group(1).contains(":")) modes.add(m.group(1));
        if (modes.isEmpty()) return;
        offeredModes = modes;
        log("   (modes offered: " + String.join(", ", modes) + ")");
    }

    /** The highest version both sides speak, read from Hello's supportedVersions. */
    int chooseVersion(String hello) {
        if (selectVersion != null) return selectVersion;
        Matcher m = Pattern.compile("\"supportedVersions\"\\s*:\\s*\\[([^\\]]*)]").matcher(hello);
        List<Integer> offered = new ArrayList<>();
        if (m.find()) {
            for (String v : m.group(1).split(",")) if (!v.isBlank()) offered.add(Integer.parseInt(v.trim()));
        }
        int best = -1;
        for (int v : STUDIO_VERSIONS) if (offered.contains(v) && v > best) best = v;
        if (best < 0) {
            log("the phone offers versions " + offered + ", none of " + java.util.Arrays.toString(STUDIO_VERSIONS) + "; selecting " + STUDIO_VERSIONS[0] + " anyway");
            best = STUDIO_VERSIONS[0];
        }
        return best;
    }

    /** A Response: [u16 request id][JPEG] for a clean frame, or a short ping answer. */
    void response(String head, byte[] body) throws IOException {
        if (body.length < 2) {
            log(head + " (no request id)");
            return;
        }
        int rid = ByteBuffer.wrap(body).getShort(0) & 0xFFFF;
        boolean jpeg = body.length > 4 && (body[2] & 0xFF) == 0xFF && (body[3] & 0xFF) == 0xD8;
        String saved = "";
        if (outDir != null && body.length > 2) {
            Files.createDirectories(outDir);
            Path file = outDir.resolve("clean-frame-" + rid + (jpeg ? ".jpg" : ".bin"));
            Files.write(file, java.util.Arrays.copyOfRange(body, 2, body.length));
            saved = ", saved to " + file;
        }
        log(head + " request=" + rid + " " + (body.length - 2) + " B " + (jpeg ? "JPEG" : "not JPEG") + saved);
    }

    /** A StringCommand: [u16 header][u8 kind][UTF-8 text], the app asking for an asset by name. */
    void stringCommand(String head, byte[] body) throws IOException {
        if (body.length < 3) {
            log(head + " (too short)");
            return;
        }
        int header = ByteBuffer.wrap(body).getShort(0) & 0xFFFF;
        int kind = body[2] & 0xFF;
        String text = new String(body, 3, body.length - 3, StandardCharsets.UTF_8);
        log(head + " header=" + header + " kind=" + kind + " asset=\"" + text + "\"");
        // The answer is a Response: [u16 id][image bytes]; the app stores the image as its watermark.
        byte[] image = assetImage(text);
        ByteBuffer answer = ByteBuffer.allocate(2 + image.length);
        answer.putShort((short) header).put(image);
        send("Response", answer.array());
    }

    /** A small PNG with the asset's name, drawn with the JDK's imaging. */
    static byte[] assetImage(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 40, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(255, 255, 255, 200));
        g.drawString(name, 4, 24);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    void sendWake() throws IOException {
        StringBuilder types = new StringBuilder();
        for (int i = 1; i < TYPES.length; i++) {
            if (!v2Frames && TYPES[i].endsWith("V2")) continue;
            if (types.length() > 0) types.append(',');
            types.append(i);
        }
        String audioSettings = audio
            ? "{\"enabled\":true,\"preferredAudioCodec\":\"opus\",\"framesPerPacket\":960}"
            : "{\"enabled\":false}";
        // No licenceInfo in clientInfo: this studio reports the free tier.
        String wake = "{\"clientInfo\":{\"name\":" + quote(clientName) + "},"
            + "\"settings\":{\"videoSettings\":{\"resolution\":[" + width + "," + height + "],"
            + "\"cameraUniqueID\":" + quote(cameraId) + ",\"mirrorVideo\":false},"
            + "\"hardwareSettings\":{},\"audioSettings\":" + audioSettings + "},"
            + "\"packetTypesSupported\":[" + types + "]}";
        sendJson("Wake", wake);
    }

    void startHeartbeats() {
        stopHeartbeats();
        if (!heartbeats) return;
        heartbeatTask = timer.scheduleAtFixedRate(() -> {
            try {
                send("Heartbeat", null);
            } catch (IOException e) {
                log("heartbeat not sent: " + e.getMessage());
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    void stopHeartbeats() {
        if (heartbeatTask != null) heartbeatTask.cancel(false);
        heartbeatTask = null;
    }

    /** Runs one command; returns false when it is not known. */
    boolean command(String line) {
        line = line.trim();
        if (line.isEmpty()) return true;
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : null;
        try {
            switch (parts[0].toLowerCase()) {
                case "settings" -> sendJson("Settings", arg != null ? arg : DEFAULT_SETTINGS);
                case "curtain" -> {
                    // appSettings.screenCurtain: 0 with the back camera only, 1 always, 2 never.
                    sendJson("Settings", "{\"appSettings\":{\"screenCurtain\":" + (arg != null ? arg : "1") + "}}");
                    log("   (screen curtain " + (arg != null ? arg : "1") + ")");
                }
                case "pause" -> send("PausePacket", null);
                case "resume" -> send("ResumePacket", null);
                case "sleep" -> send("Sleep", null);
                case "wake" -> sendWake();
                case "mode" -> {
                    String mode = arg != null ? arg : offeredModes.stream().filter(id -> id.startsWith("snap:")).findFirst().orElse(null);
                    if (mode == null) {
                        log("   (no lens mode offered to choose)");
                    } else {
                        sendJson("Settings", "{\"customModeID\":\"" + mode + "\"}");
                        log("   (mode " + mode + " chosen)");
                    }
                }
                case "ready" -> send("Ready", null);
                case "heartbeat" -> send("Heartbeat", null);
                case "request" -> {
                    int rid = requestId++ & 0xFFFF;
                    // [u16 request id][u8 request type], big-endian like the app's body buffers.
                    send("Request", ByteBuffer.allocate(3).putShort((short) rid).put((byte) REQUEST_VIDEO).array());
                    log("   (clean-frame request " + rid + ", type VIDEO)");
                }
                case "bye" -> {
                    send("Bye", null);
                    nextId = new Random().nextInt(65536);
                    close();
                    if (!stay) finish("Bye sent");
                }
                case "quit" -> finish("quit");
                default -> {
                    log("unknown command: " + line);
                    return false;
                }
            }
        } catch (IOException e) {
            log(parts[0] + " not sent: " + e.getMessage());
        }
        return true;
    }

    // The script's steps, timed from the session's first Wake.
    final List<ScheduledFuture<?>> scripted = new ArrayList<>();

    List<ScheduledFuture<?>> scheduleScript() {
        List<ScheduledFuture<?>> tasks = new ArrayList<>();
        String text = script;
        if (text.startsWith("@")) {
            try {
                text = Files.readString(Path.of(text.substring(1)));
            } catch (IOException e) {
                log("script not read: " + e.getMessage());
                return tasks;
            }
        }
        for (String step : text.split("[;\\n]")) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) continue;
            Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*[: ]\\s*(.+)").matcher(step);
            if (!m.matches()) {
                log("script step not understood: " + step);
                continue;
            }
            long at = (long) (Double.parseDouble(m.group(1)) * 1000);
            String cmd = m.group(2);
            tasks.add(timer.schedule(() -> {
                log("script: " + cmd);
                command(cmd);
            }, at, TimeUnit.MILLISECONDS));
        }
        return tasks;
    }

    void startStdin() {
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) command(line);
            } catch (IOException ignored) {
                // stdin closed
            }
        }, "studio-stdin");
        t.setDaemon(true);
        t.start();
    }

    void sendJson(String type, String json) throws IOException {
        send(type, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes header and body in one write, as the app reads some prefixes with a single read. */
    void send(String type, byte[] body) throws IOException {
        synchronized (writeLock) {
            OutputStream o = out;
            if (o == null) throw new IOException("no phone connected");
            int length = body == null ? 0 : body.length;
            int id = nextId;
            nextId = (nextId + 1) & 0xFFFF;
            ByteBuffer packet = ByteBuffer.allocate(HEADER_SIZE + length).order(ByteOrder.LITTLE_ENDIAN);
            packet.putShort((short) id).putInt(length).put((byte) type(type));
            if (body != null) packet.put(body);
            o.write(packet.array());
            o.flush();
            String shown = "";
            if (body != null && length > 0 && body[0] == '{') shown = " " + json(body);
            else if (length > 0) shown = " (" + length + " B binary)";
            log("-> " + type + " id=" + id + " size=" + length + shown);
        }
    }

    String json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8);
        return maxJson > 0 && s.length() > maxJson ? s.substring(0, maxJson) + "...(" + s.length() + " chars)" : s;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    void close() {
        synchronized (writeLock) {
            out = null;
        }
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    void printCounts() {
        StringBuilder sb = new StringBuilder("received:");
        synchronized (counts) {
            counts.forEach((k, v) -> sb.append(' ').append(k).append('=').append(v[0]).append(" (").append(v[1]).append(" B)"));
        }
        log(counts.isEmpty() ? "received nothing" : sb.toString());
    }

    synchronized void finish(String why) {
        if (done) return;
        done = true;
        log("exiting: " + why);
        close();
        if (socket == null) printCounts();
        System.out.flush();
        timer.schedule(() -> System.exit(0), 300, TimeUnit.MILLISECONDS);
    }

    void log(String message) {
        System.out.printf("[studio %7.3f] %s%n", (System.currentTimeMillis() - started) / 1000.0, message);
    }

    // Wi-Fi: the phone is the server. It publishes its address, AES-encrypted, through the relay
    // (app_pairing_data/{guid}: {"data":[{"uid","iv","data"}]} with data = {"ips":[..],"port":".."}).
    Path pairFile = null;
    String relay = "http://127.0.0.1:8099/";

    /** Pairs with the phone that scans the payload, then runs the session over its Wi-Fi server. */
    void wifi() throws Exception {
        java.security.SecureRandom random = new java.security.SecureRandom();
        String pairingId = java.util.UUID.randomUUID().toString();
        String key = base64(randomBytes(random, 32));
        String psk = base64(randomBytes(random, 24));
        String studioId = java.util.UUID.randomUUID().toString();
        String malheurId = java.util.UUID.randomUUID().toString();
        Files.writeString(pairFile, "{\"pairingID\":" + quote(pairingId) + ",\"key\":" + quote(key) + ",\"psk\":"
            + quote(psk) + ",\"serviceName\":" + quote(clientName) + ",\"compatibilityVersion\":1}");
        log("pairing payload written to " + pairFile + " (pairingID " + pairingId + ")");

        // Pairing: TLS-PSK with the payload's psk, then [u32 LE length][payload] frames.
        String[] phone = relayAddress(pairingId, pairingId, key);
        log("pairing with the phone at " + phone[0] + ":" + phone[1]);
        String answer;
        try (Socket s = new Socket(phone[0], Integer.parseInt(phone[1]))) {
            Object tls = pskClient(s, psk.getBytes(StandardCharsets.UTF_8));
            java.io.InputStream in = (java.io.InputStream) tls.getClass().getMethod("getInputStream").invoke(tls);
            OutputStream out = (OutputStream) tls.getClass().getMethod("getOutputStream").invoke(tls);
            writeFrame(out, "{\"id\":" + quote(studioId) + ",\"name\":" + quote(clientName) + ",\"malheurID\":" + quote(malheurId) + "}");
            answer = readFrame(new DataInputStream(in));
            writeFrame(out, "success");
            tls.getClass().getMethod("close").invoke(tls);
        }
        String password = field(answer, "audioEncryptionKey");
        String relayKey = field(answer, "videoEncryptionKey");
        String deviceUid = field(answer, "instanceId");
        log("paired: studio " + studioId + " with phone " + deviceUid);

        // The session: the phone lists this studio under its device uid once it registers Wi-Fi.
        phone = relayAddress(deviceUid, malheurId, relayKey);
        log("connecting over Wi-Fi to " + phone[0] + ":" + phone[1]);
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        // The phone's certificate is self-signed; the Authenticate packet is what proves who is who.
        context.init(null, new javax.net.ssl.TrustManager[]{new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type) {
            }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[0];
            }
        }}, random);
        Socket s = context.getSocketFactory().createSocket(phone[0], Integer.parseInt(phone[1]));
        out = s.getOutputStream();
        sendJson("Authenticate", "{\"wifiVersion\":1,\"id\":" + quote(studioId) + ",\"name\":" + quote(clientName)
            + ",\"password\":" + quote(password) + "}");
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] header = new byte[HEADER_SIZE];
        in.readFully(header);
        byte[] body = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(2)];
        in.readFully(body);
        log("<- " + typeName(header[6] & 0xFF) + " " + json(body));
        if (!field(new String(body, StandardCharsets.UTF_8), "success").equals("true")) {
            s.close();
            return;
        }
        session(s);
    }

    /** The phone's [ip, port] from its relay entry under guid for uid, decrypted with key. */
    String[] relayAddress(String guid, String uid, String key) throws Exception {
        Pattern entry = Pattern.compile("\\{\"uid\":\"([^\"]*)\",\"iv\":\"([^\"]*)\",\"data\":\"([^\"]*)\"}");
        log("waiting for the phone's address in the relay under " + guid);
        while (!done) {
            java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(relay + "app_pairing_data/" + guid).openConnection();
            if (get.getResponseCode() == 200) {
                Matcher m = entry.matcher(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (!m.group(1).equals(uid)) continue;
                    javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                    java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
                    aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(b64.decode(key), "AES"),
                        new javax.crypto.spec.IvParameterSpec(b64.decode(m.group(2))));
                    String combo = new String(aes.doFinal(b64.decode(m.group(3))), StandardCharsets.UTF_8);
                    Matcher ip = Pattern.compile("\"ips\"\\s*:\\s*\\[\\s*\"([^\"]*)\"").matcher(combo);
                    if (ip.find()) return new String[]{ip.group(1), field(combo, "port")};
                }
            }
            get.disconnect();
            Thread.sleep(1000);
        }
        throw new IOException("ended before the phone published its address");
    }

    /** A BouncyCastle TLS-PSK client over s (found on the class path, so ADB runs need no BC). */
    static Object pskClient(Socket s, byte[] psk) throws Exception {
        ClassLoader bc = Studio.class.getClassLoader();
        Object crypto = Class.forName("org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto", true, bc)
            .getConstructor(java.security.SecureRandom.class).newInstance(new java.security.SecureRandom());
        Object identity = Class.forName("org.bouncycastle.tls.BasicTlsPSKIdentity", true, bc)
            .getConstructor(String.class, byte[].class).newInstance("camo-studio", psk);
        Object client = Class.forName("org.bouncycastle.tls.PSKTlsClient", true, bc)
            .getConstructor(Class.forName("org.bouncycastle.tls.crypto.TlsCrypto", true, bc), Class.forName("org.bouncycastle.tls.TlsPSKIdentity", true, bc))
            .newInstance(crypto, identity);
        Class<?> protocol = Class.forName("org.bouncycastle.tls.TlsClientProtocol", true, bc);
        Object tls = protocol.getConstructor(java.io.InputStream.class, OutputStream.class).newInstance(s.getInputStream(), s.getOutputStream());
        protocol.getMethod("connect", Class.forName("org.bouncycastle.tls.TlsClient", true, bc)).invoke(tls, client);
        return tls;
    }

    /** A pairing frame, [u32 LE length][UTF-8 text], in one write. */
    static void writeFrame(OutputStream out, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).put(body).array());
        out.flush();
    }

    static String readFrame(DataInputStream in) throws IOException {
        byte[] size = new byte[4];
        in.readFully(size);
        byte[] body = new byte[ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A string or literal field of a flat JSON text, by name. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)").matcher(json);
        if (!m.find()) return "";
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    static byte[] randomBytes(java.security.SecureRandom random, int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    static String base64(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
