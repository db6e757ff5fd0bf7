/*
 * Three Robolectric tests of the exam client run with the main looper paused, so main-thread tasks
 * run only when a test idles it. Before each test, a local HttpServer records the URL-decoded body
 * of every post to /examination/task and answers it with status 1000; BuildConfigs is pointed at
 * that server with an access token. The first test feeds TPCorePresenter a one-question paper
 * through static fields and FakeExamScreen, then checks the one submitted form. The second adds a
 * join path that answers 404 and checks that two joins used the same client port. The third binds
 * a choice row twice and checks the colour of its title.
 */
package com.ixnevel.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperDetailDataBean;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.singsound.mrouter.core.BuildConfigs;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Answering a mock exam: the answer of the paper's last question is handed in and the paper is complete; a refused request of the older client frees its connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MockExamAnsweringTest {
    /**
     * Question 41 with two options; its id matches the answer key FakeExamScreen returns.
     */
    private static final String QUESTION = "{\"id\":\"41\",\"stitle_type\":\"3\",\"qname\":\"Which one?\","
            + "\"flag_manually\":\"0\",\"flag_auto\":\"1\",\"order_time\":[\"answer_time\"],\"answer_time\":\"1\","
            + "\"is_audio\":0,\"selected\":[{\"title\":\"red\"},{\"title\":\"blue\"}]}";
    private HttpServer server;
    private final List<String> submissions = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/examination/task", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
                // The body is decoded, so a bracketed key sent as answer%5B41%5D can be matched as
                // answer[41].
                submissions.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            // Every submission gets the same success answer.
            byte[] answer = "{\"status\":\"1000\",\"msg\":\"ok\",\"data\":\"saved\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        BuildConfigs.init(RuntimeEnvironment.getApplication());
        // The server root with a trailing slash, on the port the system chose.
        BuildConfigs.getInstance().setNativeUrl2("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        BuildConfigs.getInstance().setAccessToken("token-1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theLastAnswerIsHandedInAsCompleteAndThePaperEnds() throws Exception {
        List<List<PaperPageListBean>> pages = new ArrayList<>();
        pages.add(new Gson().fromJson("[" + QUESTION + "]", new TypeToken<List<PaperPageListBean>>() {}.getType()));
        // The paper pages and paper id go into static fields of AnswerHomeActivity before the
        // presenter starts.
        AnswerHomeActivity.sPaperPageList = pages;
        AnswerHomeActivity.sPaperDetailData = new Gson().fromJson("{\"id\":\"30001001\"}", PaperDetailDataBean.class);
        PublishEntity task = new PublishEntity();
        task.taskId = "T1";
        FakeExamScreen screen = new FakeExamScreen();

        // The task, 600, the result id R9 and the screen; R9 must come back as result_id in the
        // form.
        TPCorePresenter presenter = new TPCorePresenter(task, 600, "R9", screen);
        presenter.startExam(0);
        // Idles the paused main looper and sleeps 10 ms in turn, for at most 500 rounds, about 5
        // s, so replies posted back from other threads get run.
        for (int i = 0; i < 500 && !screen.completed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        presenter.deAttach();

        assertTrue(screen.completed);
        // The answer and the completed flag go in a single submission.
        assertEquals(1, submissions.size());
        String form = submissions.get(0);
        assertTrue(form, form.contains("task_id=T1"));
        assertTrue(form, form.contains("completed=1"));
        assertTrue(form, form.contains("result_id=R9"));
        assertTrue(form, form.contains("answer[41]=B"));
        // The paper was shown as a list of one entry, its single question.
        assertEquals(1, screen.shownItems);
    }

    /** A refused request (404) hands its connection back: the next request goes on the same one. */
    @Test
    public void aRefusedClassJoinLeavesItsConnectionToTheNextRequest() throws Exception {
        List<Integer> ports = new CopyOnWriteArrayList<>();
        server.createContext("/student/class/join", exchange -> {
            // Records the client's port for each request, so the test can see which connection it
            // came on.
            ports.add(exchange.getRemoteAddress().getPort());
            // The length 2 declared here matches the two bytes of "{}".
            exchange.sendResponseHeaders(404, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        // Points the client's server setting, with server mode "1", at the local server.
        System.setProperty(BuildConfigs.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        BuildConfigs.getInstance().setServerMode("1");
        List<String> failures = new CopyOnWriteArrayList<>();
        RequestUtil join = RequestUtil.newInstance();
        join.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<Object>() {
            @Override public void onSuccessful(RequestTypeEnum tag, Object entity) { }
            @Override public void onFailed(String message) { failures.add(message); }
        };
        // The second join is sent only after the first has failed, so equal ports mean it went
        // over the same TCP connection.
        for (int i = 1; i <= 2; i++) {
            join.sendJoinClass("C1");
            for (int t = 0; t < 500 && failures.size() < i; t++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertEquals(2, failures.size());
        assertEquals(ports.get(0), ports.get(1));
    }

    @Test
    public void aChoiceTakesTheReadingColourWhenItsPartBecomesTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(app).inflate(R.layout.view_test_pager_v1_question_selection, null);
        BaseRecyclerAdapter.BaseViewHolder holder = new BaseRecyclerAdapter.BaseViewHolder(row);
        SSTypeQuestionSelectEntity item = SSTypeQuestionSelectEntity.instance(
                new Gson().fromJson("{\"id\":\"41\",\"title\":\"Which one?\",\"choiceItems\":[{\"name\":\"red\"}]}", ChoiceEntity.class));
        // The first bind fills the row; the second, with isReading set, rebinds the same holder.
        new SSTypeQuestionSelect().handlerWayForItem(item, holder, 0);

        item.isReading = true;
        new SSTypeQuestionSelect().handlerWayForItem(item, holder, 0);

        // The title is the first child of the selection layout.
        TextView title = (TextView) ((ViewGroup) row.findViewById(R.id.id_lv_tp_select)).getChildAt(0);
        assertEquals(ContextCompat.getColor(app, R.color.colorMockExamReading), title.getCurrentTextColor());
    }

    /**
     * Records what the presenter tells the screen: the volatile fields are written by callbacks
     * and read by the test's loop. Every answer request returns B for question 41, whatever range
     * it asks for. The two latch callbacks count down the latch they are given, so a caller
     * waiting on it is not left blocked.
     */
    private static class FakeExamScreen implements ITPUIOptionView {
        volatile boolean completed;
        volatile int shownItems;

        @Override public void drawUIGettingPrepareInfo() { }
        @Override public void drawUIGettingPrepareOver() { }
        @Override public boolean isNetConnected() { return true; }
        @Override public void drawUIPaperSubmitting() { }
        @Override public void drawUIPaperSubmitCompleted() { }
        @Override public void drawUIPaperSubmitFailed(CountDownLatchWithTag latch, String msg, boolean timeout) {
            if (latch != null) latch.countDown();
        }
        @Override public void drawUICompletePaper() { completed = true; }
        @Override public void drawOnePaperOnView(ArrayList<Object> list) { shownItems = list.size(); }
        @Override public void drawMoreThanZeroPlay(int count) { }
        @Override public void drawUIListenQuestion() { }
        @Override public void drawUIAnswerTime(boolean isAudio, double seconds) { }
        @Override public void drawUIWaitTime(double seconds) { }
        @Override public void drawUIListenTips() { }
        @Override public HashMap<String, String> getAnswerOfQuestion(int start, int end) {
            HashMap<String, String> answers = new HashMap<>();
            answers.put("answer[41]", "B");
            return answers;
        }
        @Override public void drawUICurrentReading(int previous, int current) { }
        @Override public String getNativeCachePath() { return RuntimeEnvironment.getApplication().getCacheDir() + "/"; }
        @Override public void disableEdit(int start, int end) { }
        @Override public void drawUINoUserInfo(CountDownLatchWithTag latch, String msg) { latch.countDown(); }
    }
}
