/*
 * Exercises FinalHttp against a LocalServer on 127.0.0.1. Each request reports through an
 * AjaxCallBack recorded by Recorder, and the test polls LocalServer.await until two events have
 * arrived. It then checks both what the callback got and what the server saw. Each case opens its
 * own server in try-with-resources so the port is released afterwards.
 */
package net.cylalix.app.eyu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.entity.StringEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The callback HTTP client against a local server: form and JSON posts, GET query, failures, download. */
@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keeps callback calls in order as "start", "success" or "failure", together with the value,
     * error number and message of the last call.
     */
    private static class Recorder<T> extends AjaxCallBack<T> {
        final List<String> events = new ArrayList<String>();
        T result;
        int errorNo = -1;
        String strMsg;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(T t) {
            result = t;
            events.add("success");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            this.errorNo = errorNo;
            this.strMsg = strMsg;
            events.add("failure");
        }

        /**
         * Done once there are two events, start plus one outcome. The events list is compared
         * whole, so an extra or missing event still fails the test.
         */
        Callable<Boolean> finished() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.size() >= 2;
                }
            };
        }
    }

    @Test
    public void postsAFormAndHandsTheReplyToOnSuccess() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"result\":\"000000\"}")) {
            AjaxParams params = new AjaxParams();
            params.put("account", "t1001");
            params.put("name", "王 老师");
            Recorder<String> cb = new Recorder<String>();
            new FinalHttp().post(server.url("/login"), params, cb);
            LocalServer.await(cb.finished());
            assertEquals("[start, success]", cb.events.toString());
            assertEquals("{\"result\":\"000000\"}", cb.result);
            // The form is UTF-8 percent-encoded in put order, and the space in the name becomes
            // %20 rather than +.
            assertEquals("account=t1001&name=%E7%8E%8B%20%E8%80%81%E5%B8%88", server.lastBody);
            assertTrue(server.lastContentType.startsWith("application/x-www-form-urlencoded"));
        }
    }

    @Test
    public void getAppendsParamsAndJsonEntityKeepsItsType() throws Exception {
        try (LocalServer server = new LocalServer(200, "ok")) {
            AjaxParams params = new AjaxParams();
            params.put("id", "7");
            Recorder<String> get = new Recorder<String>();
            new FinalHttp().get(server.url("/q?a=1"), params, get);
            LocalServer.await(get.finished());
            // The params are appended to the query the url already has, joined by "&": "a=1" plus
            // id=7 gives "a=1&id=7".
            assertEquals("a=1&id=7", server.lastQuery);

            Recorder<String> post = new Recorder<String>();
            // The StringEntity is made without a content type; the type passed here is the one the
            // server is expected to see.
            new FinalHttp().post(server.url("/j"), new StringEntity("{\"k\":\"值\"}", "UTF-8"), "application/json", post);
            LocalServer.await(post.finished());
            assertEquals("{\"k\":\"值\"}", server.lastBody);
            assertTrue(server.lastContentType.startsWith("application/json"));
        }
    }

    @Test
    public void aServerErrorIsAFailureWithStatusAndBody() throws Exception {
        try (LocalServer server = new LocalServer(500, "busy")) {
            Recorder<String> cb = new Recorder<String>();
            new FinalHttp().post(server.url("/x"), new AjaxParams(), cb);
            LocalServer.await(cb.finished());
            assertEquals("[start, failure]", cb.events.toString());
            // A 500 reply is expected to arrive as errorNo 500 with the body "busy" as strMsg, and
            // to leave result unset.
            assertEquals(500, cb.errorNo);
            assertEquals("busy", cb.strMsg);
            assertNull(cb.result);
        }
    }

    @Test
    public void noServerIsAFailureWithoutStatusAfterTheRetries() throws Exception {
        String url;
        // Opening and closing a server yields a local port nothing listens on, so the later
        // request is refused.
        try (LocalServer server = new LocalServer(200, "")) {
            url = server.url("/gone");
        }
        FinalHttp http = new FinalHttp();
        // One retry keeps the attempts inside await's five seconds. With no reply there is no
        // status, so errorNo is expected to be 0.
        http.configRequestExecutionRetryCount(1);
        Recorder<String> cb = new Recorder<String>();
        http.get(url, cb);
        LocalServer.await(cb.finished());
        assertEquals("[start, failure]", cb.events.toString());
        assertEquals(0, cb.errorNo);
    }

    @Test
    public void downloadSavesTheBody() throws Exception {
        try (LocalServer server = new LocalServer(200, "audio-bytes")) {
            // The a/b folders do not exist under the temporary root, so the download is also
            // expected to create them. "audio-bytes" is 11 bytes, which is why the length check
            // expects 11.
            File target = new File(tmp.getRoot(), "a/b/voice.amr");
            Recorder<File> cb = new Recorder<File>();
            new FinalHttp().download(server.url("/f"), target.getPath(), cb);
            LocalServer.await(cb.finished());
            assertEquals(target, cb.result);
            assertEquals(11, target.length());
        }
    }
}
