/*
 * Checks the web loaders against a LocalServer that answers every request with one fixed status
 * and body. A Listener records each callback in order, so a test can compare the whole sequence,
 * the parsed result, and what the server received as body or query. Each test opens the server in
 * try-with-resources, attaches a Listener, starts one load, then blocks in LocalServer.await until
 * two events are in. The two loaders called without a URL first have their HttpActions field
 * pointed at the local server.
 */
package net.cylalix.app.eyu.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.http.LocalServer;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loaders: listener order, parsed results, the busy-server and network error paths. */
@RunWith(RobolectricTestRunner.class)
public class WebLoadManagerTest {

    /**
     * Turns each callback into a word in events and keeps the last result or error, so a run that
     * starts and then fails reads as [start, error].
     */
    private static class Listener<T> implements AbstractWebLoadManager.OnWebLoadListener<T> {
        final List<String> events = new ArrayList<String>();
        T result;
        String error;

        @Override
        public void OnStart() {
            events.add("start");
        }

        @Override
        public void OnEnd(T result) {
            this.result = result;
            events.add("end");
        }

        @Override
        public void OnError(String error) {
            this.error = error;
            events.add("error");
        }

        /**
         * Two events mean start plus either end or error, which is the point where a single load
         * has finished.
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
    public void baseLoaderGivesTheRawReplyAfterStart() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"result\":\"000000\",\"data\":{\"downloadUrl\":\"u\"}}")) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            Listener<String> l = new Listener<String>();
            manager.setOnWebLoadListener(l);
            Map<String, String> map = new HashMap<String, String>();
            map.put("resId", "r1");
            manager.startLoad(server.url("/detail"), map);
            LocalServer.await(l.finished());
            assertEquals("[start, end]", l.events.toString());
            // The base loader hands back the reply text as it came, so a field name from the JSON
            // body still appears in the result string.
            assertTrue(l.result.contains("downloadUrl"));
            // The map is sent as a form body; a single entry gives resId=r1 with no separator.
            assertEquals("resId=r1", server.lastBody);
        }
    }

    @Test
    public void anEmptyReplyIsReportedAsABusyServer() throws Exception {
        // A 200 status with an empty body must come out as the busy-server message, not as a
        // network failure.
        try (LocalServer server = new LocalServer(200, "")) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            Listener<String> l = new Listener<String>();
            manager.setOnWebLoadListener(l);
            // A null map with a URL that already has a query must leave that query alone.
            manager.startLoadGet(server.url("/x?a=1"), null);
            LocalServer.await(l.finished());
            assertEquals("[start, error]", l.events.toString());
            assertEquals("服务器繁忙，请稍后再试", l.error);
        }
    }

    @Test
    public void aQueryValueWithAnAmpersandArrivesWhole() throws Exception {
        try (LocalServer server = new LocalServer(200, "{}")) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            Listener<String> l = new Listener<String>();
            manager.setOnWebLoadListener(l);
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", "you & me");
            manager.startLoadGet(server.url("/x?r=1"), map);
            LocalServer.await(l.finished());
            // The value is percent-encoded, with the space as %20 and the ampersand as %26, and
            // joined to the existing r=1 with an ampersand, so the server never reads "me" as a
            // key of its own.
            assertEquals("r=1&title=you%20%26%20me", server.lastQuery);
        }
    }

    @Test
    public void aFailedRequestGivesTheNetworkMessage() throws Exception {
        // A 404 gives the network message even though the reply has a body.
        try (LocalServer server = new LocalServer(404, "nope")) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            Listener<String> l = new Listener<String>();
            manager.setOnWebLoadListener(l);
            manager.startLoadGet(server.url("/missing"), null);
            LocalServer.await(l.finished());
            assertEquals("当前网络异常，请稍后再试", l.error);
        }
    }

    @Test
    public void codeLoadersHandOnTheResultCode() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"result\":\"0\",\"desc\":\"wrong\"}")) {
            // The static URL is replaced before the manager is built, because validate takes only
            // the account and password.
            HttpActions.VALIDATEPWD = server.url("/validatePwd");
            ValidatePasswordManager manager = new ValidatePasswordManager();
            Listener<String> l = new Listener<String>();
            manager.setOnWebLoadListener(l);
            manager.validate("t1001", "secret");
            LocalServer.await(l.finished());
            // A result code of "0" is handed on as the result through OnEnd, not reported through
            // OnError, and desc is not used.
            assertEquals("0", l.result);
            assertTrue(server.lastBody.contains("account=t1001"));
        }
    }

    @Test
    public void listLoadersFindTheArrayInTheReply() throws Exception {
        try (LocalServer server = new LocalServer(200, "{\"result\":\"000000\",\"list\":[{},{}]}")) {
            HttpActions.TEACH_GETARTICLETYPELIST = server.url("/types");
            AppTeachSubscribeManager manager = new AppTeachSubscribeManager();
            Listener<List<ArticleType>> l = new Listener<List<ArticleType>>();
            manager.setOnWebLoadListener(l);
            manager.loadSubscribeList();
            LocalServer.await(l.finished());
            // The two empty objects under "list" become two ArticleType entries.
            assertEquals(2, l.result.size());
        }
        // LoadResults.list gives null when the reply has no list, and resultCode gives back the
        // "result" field as it stands.
        assertEquals(null, LoadResults.list("{\"result\":\"1\"}", ArticleType.class));
        assertEquals("000000", LoadResults.resultCode("{\"result\":\"000000\"}"));
    }
}
