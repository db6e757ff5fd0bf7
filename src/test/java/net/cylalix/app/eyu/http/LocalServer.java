/*
 * Answers every path with one fixed status and reply body, and copies the last request's body, raw
 * query, Content-Type and platformCode header into public fields for tests to read. The handler
 * runs on the server's threads while tests read on their own thread, so the fields are volatile.
 * await is the companion poller, letting main-looper work run between checks.
 */
package net.cylalix.app.eyu.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** A one-path HTTP server on 127.0.0.1 for the client tests; remembers the last request. */
public class LocalServer implements AutoCloseable {
    private final HttpServer server;
    public volatile String lastBody;
    public volatile String lastQuery;
    public volatile String lastContentType;
    public volatile String lastPlatformCode;

    public LocalServer(final int status, final String reply) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // read returns -1 at the end of the body, which ends the copy loop below.
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                lastBody = buf.toString("UTF-8");
                lastQuery = ex.getRequestURI().getRawQuery();
                lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
                lastPlatformCode = ex.getRequestHeaders().getFirst("platformCode");
                byte[] out = reply.getBytes("UTF-8");
                // For HttpServer a length of -1 means no body and 0 means a chunked reply, so an
                // empty reply is sent as -1.
                ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until done says true (5 s at most). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs whatever is queued on the main looper, so callbacks posted there can
            // update the state done checks. The short sleep gives the client's background threads
            // time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
