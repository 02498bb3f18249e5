/*
 * Checks end to end that an error logged through Timber leaves the app as a Sentry envelope and
 * reaches a local HTTP server. Class setup starts the server on a free loopback port and puts its
 * address in the DSN system property before Robolectric creates the Application. The server's
 * handler queues each request body, unzipping it first when it is gzip-encoded. The test logs one
 * error, drains the queue until an envelope carries the message, and checks its event and
 * exception fields.
 */
package app.logging;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** The app's error reports: what the planted tree logs as an error reaches the DSN's endpoint. */
@RunWith(RobolectricTestRunner.class)
public class SentryLogTreeTest {

    /**
     * Static and thread-safe because the handler runs on the HttpServer's threads; the blocking
     * queue hands bodies to the test thread in arrival order.
     */
    private static final LinkedBlockingQueue<String> envelopes = new LinkedBlockingQueue<>();
    private static HttpServer server;

    // Before the Application starts, so that CamoApp initialises Sentry with this DSN.
    @BeforeClass
    public static void endpoint() throws Exception {
        // Port 0 lets the OS pick a free port; the DSN below reads the chosen one back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/1/envelope/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Without unzipping, the contains checks would search compressed bytes and never
            // match.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            envelopes.add(new String(body, StandardCharsets.UTF_8));
            // A length of -1 answers 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The DSN's trailing 1 is the project id, which is why the handler listens on
        // /api/1/envelope/; a chosen port of 54321 gives a DSN ending in :54321/1.
        System.setProperty("camo.sentry.dsn", "http://key@127.0.0.1:" + server.getAddress().getPort() + "/1");
    }

    @AfterClass
    public static void stopEndpoint() {
        // Cleared so later classes in the same JVM do not report to the stopped server.
        System.clearProperty("camo.sentry.dsn");
        server.stop(0);
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        Timber.uprootAll();
    }

    @Test
    public void loggedErrorReachesTheErrorReportEndpoint() throws Exception {
        Timber.e("camera went away");

        String envelope;
        // Envelopes without the message are skipped; each poll waits up to 30 seconds, and a null
        // fails the test.
        do {
            envelope = envelopes.poll(30, TimeUnit.SECONDS);
            assertNotNull("no error report arrived", envelope);
        } while (!envelope.contains("camera went away"));
        // An error goes as an exception event (Sentry's default level, error), the message its value.
        assertTrue(envelope, envelope.contains("\"type\":\"event\""));
        assertTrue(envelope, envelope.contains("\"type\":\"Exception\",\"value\":\"camera went away\""));
    }
}
