/*
 * Base class for the JUnit tests. Around each test it starts AdServer on localhost:8321 serving
 * stubs/data and captures every POST line the server prints into memory. Subclasses can then wait
 * for and parse the reports the SDK sends from its own threads. waitFor pumps the Robolectric main
 * looper while it polls, which lets posted callbacks run. find and text resolve view ids by name
 * in package com.dm.llbx.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in ad server on the SDK's default address, and waiting for the SDK's threads. */
public abstract class ServerTestBase {
    /**
     * Written by the server's thread and read by the test thread. Autoflush on the PrintStream
     * makes each println reach this buffer right away.
     */
    private final ByteArrayOutputStream posts = new ByteArrayOutputStream();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(8321, Paths.get("stubs/data"), new PrintStream(posts, true, "UTF-8"));
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** What the stand-in printed: one line a POST. */
    protected String posts() {
        return posts.toString(StandardCharsets.UTF_8);
    }

    /** Waits for the stand-in to print a POST to name, and returns its line. */
    protected String waitForPost(String name) throws InterruptedException {
        waitFor(() -> posts().contains("POST /" + name + " "));
        // Takes the first matching line, so a repeated post is found only once. The trailing space
        // keeps appShow from matching a longer name.
        String rest = posts().substring(posts().indexOf("POST /" + name + " "));
        return rest.substring(0, rest.indexOf('\n'));
    }

    /** The value of a form field in a POST line. */
    protected static String field(String post, String name) {
        // A field must follow the space after the path or an &, and its value runs to the next &.
        // For example, AD_ID in "POST /appClick code=15&AD_ID=702" gives 702. Values arrive
        // already URL-decoded by the server.
        Matcher m = Pattern.compile("[ &]" + name + "=([^&]*)").matcher(post);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without pumping the
        // looper. Each round sleeps 20 ms for background threads, then runs the queued main-looper
        // tasks.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    protected static View find(View root, String id) {
        // Ids are looked up in the com.dm.llbx resources rather than the test app's.
        return root.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(id, "id", "com.dm.llbx"));
    }
}
