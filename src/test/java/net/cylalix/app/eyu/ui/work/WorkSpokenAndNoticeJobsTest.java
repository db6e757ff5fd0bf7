/*
 * Drives the student's spoken English homework and the detail screens of guidance and notice-type
 * homework under Robolectric against PlatformServer. Tests switch users by saving a login result
 * under "eyu.user". They open a list screen, find the work's row by hgid in the first
 * header-wrapped ListView of the view tree, click it, and build the screen named by the started
 * intent. Some tests create works, answers or confirmations directly through the app's managers
 * with send(), which waits until the manager's listener reports an end or an error. Screen content
 * is checked by joining every TextView's text, followed by "|", across the window and each list
 * row.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xs.BaseSingEngine;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkNotificationConfirmManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.ui.work.spoken.OralworkListenActivity;
import net.cylalix.app.eyu.ui.work.spoken.OralworkListenSentenceActivity;
import net.cylalix.app.eyu.ui.work.spoken.OralworkListenSubmitListActivity;
import net.cylalix.app.eyu.ui.work.spoken.OralworkSummerActivity;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The student's spoken English homework, and the detail screens of a guidance and a notice-type homework. */
@RunWith(RobolectricTestRunner.class)
public class WorkSpokenAndNoticeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins as the teacher; student tests call signIn again before opening any
        // screen.
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /**
     * Replaces the user object saved under "eyu.user" with a fresh login for the given account;
     * tests call it again to switch between student and teacher.
     */
    private static void signIn(String account, String password) throws Exception {
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
    }

    /**
     * Depth-first search for the first ListView whose adapter is a HeaderViewListAdapter. Lists
     * without headers are skipped, and null is returned when none is found.
     */
    private static ListView list(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the position of the NewHomeWorkItem with the given hgid in the adapter as set,
     * header rows included, which matches the positions performItemClick takes; a null list or a
     * missing row gives -1.
     */
    private static int rowOf(ListView rows, String hgid) {
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof NewHomeWorkItem && hgid.equals(((NewHomeWorkItem) item).getHgid())) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Lists and details load themselves half a second after they open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    /** The work list (student's or teacher's) → the row of the work → the screen it opens. */
    private static Intent openFromList(Class<? extends Activity> listScreen, String hgid) {
        Activity screen = open(new Intent(EyuApplication.I, listScreen), listScreen);
        // The list is searched for again on every poll, since it may not exist or may have no
        // adapter yet when the screen first opens.
        await(() -> rowOf(list(screen.getWindow().getDecorView()), hgid) >= 0);
        ListView rows = list(screen.getWindow().getDecorView());
        int row = rowOf(rows, hgid);
        // A fresh row view is built for the click, and the row index serves as both position and
        // id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return awaitNextStarted(screen);
    }

    /**
     * Pre-order walk that appends each TextView's text followed by "|"; buttons and edit fields
     * extend TextView, so their labels count too. The separator lets a check such as name + "|"
     * match a whole text rather than the start of a longer one.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Idling after the click runs what the click posted to the main thread before the next step
     * looks at the screen.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the one item of a part aloud: the sample plays, a take records by itself and stops after the sample's
     * length, the engine scores it and plays it back; then the student keeps it and commits the part.
     */
    private static void readAloud(Activity part) {
        View keep = part.findViewById(R.id.submitBtn);
        // Each poll advances the clock by one second, so the sample playback, the self-stopping
        // take, scoring and playback of the take can run through until the keep button appears.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return keep.getVisibility() == View.VISIBLE;
        });
        tap(part, R.id.submitBtn);
        // Keeping the take opens the part's review screen, whose submit button commits the part
        // and must finish that screen at once.
        OralworkListenSubmitListActivity review = open(awaitNextStarted(part), OralworkListenSubmitListActivity.class);
        tap(review, R.id.submitBtn);
        assertTrue(review.isFinishing());
    }

    @Test
    public void aStudentReadsHisSpokenHomeworkAloudAndHandsItIn() throws Exception {
        signIn("student01", "Student123");
        Intent opened = openFromList(WorkListStudentActivity.class, "spoken-1");
        assertEquals(OralworkSummerActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<OralworkSummerActivity> partsPage = Robolectric.buildActivity(OralworkSummerActivity.class, opened).setup();
        OralworkSummerActivity parts = partsPage.get();
        // The joined page text serves as the failure message, so a failing check shows what the
        // page did contain.
        assertTrue(texts(parts.getWindow().getDecorView()), texts(parts.getWindow().getDecorView()).contains("朗读单词和句子"));
        handIn(partsPage);
        // The stored answer must belong to the signed-in student, hold two detail entries and
        // carry the score "80" as a string.
        JsonObject answer = PlatformServer.find("hw_answers", "workId", "spoken-1");
        assertEquals("s1001", answer.get("userId").getAsString());
        assertEquals(2, answer.getAsJsonArray("details").size());
        assertEquals("80", answer.get("score").getAsString());
    }

    @Test
    public void aStudentHandsInASpokenHomeworkThatHasNoSpokenPart() throws Exception {
        signIn("student01", "Student123");
        // Unlike spoken-3 further down, this work has no spokenEnglish object, so there is nothing
        // to read and the hand-in button is tapped straight away.
        PlatformServer.add("hw_works", new com.google.gson.JsonParser().parse("{\"hgid\":\"spoken-2\",\"fromType\":\"2\",\"hwType\":\"t6\","
                + "\"content\":\"口语练习\",\"ownerId\":\"t1001\",\"isPublic\":\"Y\",\"createTime\":\"2026-12-02 08:00:00\","
                + "\"classes\":[{\"classId\":\"class-101\"}]}").getAsJsonObject());
        OralworkSummerActivity parts = Robolectric.buildActivity(OralworkSummerActivity.class,
                openFromList(WorkListStudentActivity.class, "spoken-2")).setup().get();
        tap(parts, R.id.submitBtn);
        await(() -> PlatformServer.find("hw_answers", "workId", "spoken-2") != null);
    }

    /** The parts page: both parts read aloud, then the homework handed in (the page closes). */
    private static void handIn(ActivityController<OralworkSummerActivity> partsPage) {
        // Both part screens are opened from this page and read aloud one after the other before
        // the homework is handed in.
        OralworkSummerActivity parts = partsPage.get();
        View handIn = parts.findViewById(R.id.submitBtn);
        // Before either part is read, the hand-in button must be disabled.
        assertTrue(!handIn.isEnabled());

        // The student lets the app use the microphone (the part screens ask for it).
        shadowOf(EyuApplication.I).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a one-second length and no preparation delay, so samples and
        // takes each last one second of the advanced clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(parts, R.id.rl_singerwordicon);
        OralworkListenActivity words = open(awaitNextStarted(parts), OralworkListenActivity.class);
        assertTrue(texts(words.getWindow().getDecorView()).contains("apple"));
        readAloud(words);

        tap(parts, R.id.rl_sentenceicon);
        OralworkListenSentenceActivity sentences = open(awaitNextStarted(parts), OralworkListenSentenceActivity.class);
        readAloud(sentences);

        // Back on the parts page, both parts done: it hands the homework in.
        partsPage.pause().resume();
        assertTrue(handIn.isEnabled());
        tap(parts, R.id.submitBtn);
        // The answer has to reach the server before the page finishes, and both are awaited in
        // that order.
        await(() -> PlatformServer.find("hw_answers", "workId", "spoken-1") != null);
        await(parts::isFinishing);
    }

    @Test
    public void aWordWhoseScoringEndsInAnErrorCanBeReadAgain() throws Exception {
        firstTakeEndsInAnError(R.id.rl_singerwordicon, OralworkListenActivity.class);
    }

    @Test
    public void aSentenceWhoseScoringEndsInAnErrorCanBeReadAgain() throws Exception {
        firstTakeEndsInAnError(R.id.rl_sentenceicon, OralworkListenSentenceActivity.class);
    }

    /** Opens a part whose first take the engine ends with an error code instead of a score: the record button is offered again. */
    private static <T extends Activity> void firstTakeEndsInAnError(int part, Class<T> screen) throws Exception {
        // Signs in as the student and opens the parts page of spoken-1, as the full hand-in test
        // does, before the chosen part is opened.
        signIn("student01", "Student123");
        OralworkSummerActivity parts = Robolectric.buildActivity(OralworkSummerActivity.class,
                openFromList(WorkListStudentActivity.class, "spoken-1")).setup().get();
        shadowOf(EyuApplication.I).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(parts, part);
        // The part screen is built but not set up yet, so its listener field holds the instance
        // created with the activity and can be swapped before the lifecycle starts.
        ActivityController<T> opened = Robolectric.buildActivity(screen, awaitNextStarted(parts));
        // Between the engine and the screen: the score is held back and the end of the take carries an error code.
        BaseSingEngine.ResultListener own = ReflectionHelpers.getField(opened.get(), "mResultListener");
        // The proxy drops every onResult call, forwards onEnd with an error code and message in
        // place of its own arguments, and passes any other callback to the screen's listener
        // unchanged.
        ReflectionHelpers.setField(opened.get(), "mResultListener", Proxy.newProxyInstance(own.getClass().getClassLoader(),
                new Class<?>[] {BaseSingEngine.ResultListener.class}, (proxy, method, args) -> "onResult".equals(method.getName()) ? null
                        : method.invoke(own, "onEnd".equals(method.getName()) ? new Object[] {70002, "评测失败"} : args)));
        // Only now is the screen set up, so the engine's results reach it through the proxy.
        View record = opened.setup().get().findViewById(R.id.rv_record_play);
        // The clock advances a second per poll until the record button is enabled again, which is
        // the sign that a new take is offered.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return record.isEnabled();
        });
    }

    @Test
    public void theSampleOfTheNextSentenceThatFailedToLoadCanBeAskedForAgain() throws Exception {
        signIn("student01", "Student123");
        // Two sentences: the first sample's URL is under the sample path, the second under a path
        // PlatformServer does not serve, so only the second sample fails to load.
        PlatformServer.add("hw_works", new com.google.gson.JsonParser().parse("{\"hgid\":\"spoken-3\",\"fromType\":\"2\",\"hwType\":\"t6\","
                + "\"content\":\"朗读句子\",\"ownerId\":\"t1001\",\"isPublic\":\"Y\",\"createTime\":\"2026-12-03 08:00:00\","
                + "\"classes\":[{\"classId\":\"class-101\"}],\"spokenEnglish\":{\"id\":\"se-3\",\"sentenceList\":["
                + "{\"id\":\"st-1\",\"text\":\"How are you?\",\"sound_eng_url\":\"" + PlatformServer.baseUrl() + "/exam/spoken/sample/st-1.mp3\"},"
                + "{\"id\":\"st-2\",\"text\":\"I am fine.\",\"sound_eng_url\":\"" + PlatformServer.baseUrl() + "/exam/spoken/gone/st-2.mp3\"}]}}")
                .getAsJsonObject());
        OralworkSummerActivity parts = Robolectric.buildActivity(OralworkSummerActivity.class,
                openFromList(WorkListStudentActivity.class, "spoken-3")).setup().get();
        shadowOf(EyuApplication.I).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(parts, R.id.rl_sentenceicon);
        OralworkListenSentenceActivity sentence = open(awaitNextStarted(parts), OralworkListenSentenceActivity.class);
        View keep = sentence.findViewById(R.id.submitBtn);
        // The keep button appearing means the first sentence's take is complete.
        await(() -> keep.getVisibility() == View.VISIBLE);
        // The player refuses calls once released, as a device's does.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(sentence, "mediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Keeping the first sentence moves the screen on to the second, whose sample fails to
        // load.
        tap(sentence, R.id.submitBtn);
        // The second sentence's sample cannot be loaded; the student asks for it again.
        View listen = sentence.findViewById(R.id.rv_origine_play);
        // After the failed load the listen button must be enabled, so the student can ask again;
        // after the repeated attempt it must be enabled once more.
        await(listen::isEnabled);
        tap(sentence, R.id.rv_origine_play);
        await(listen::isEnabled);
    }

    @Test
    public void aStudentHandsInHisSpokenHomeworkFromItsDetailAndTheDetailShowsItHandedIn() throws Exception {
        signIn("student01", "Student123");
        JyUser student = EyuApplication.I.getJyUser();
        // The homework web page is opened in the browser screen with session verification, and its
        // app bridge is then called as the page would.
        X5BrowserActivity page = Robolectric.buildActivity(X5BrowserActivity.class, new Intent(EyuApplication.I, X5BrowserActivity.class)
                .putExtra("url", student.getH5AppUrl() + "/homework/index.html").putExtra("isVerifySession", true)).setup().get();
        // Calls the page's goToSpokenHomework with the work id, the number 2 and the class; the
        // teacher's test below passes 1 in the same place.
        WorkMarkingJobsTest.js(page, "goToSpokenHomework", "spoken-1", 2, "class-101");
        SpokenHWDetailActivity detail = open(awaitNextStarted(page), SpokenHWDetailActivity.class);
        View upload = detail.findViewById(R.id.layout_bottom);
        // The bottom bar with the upload button shows once the detail has loaded for a student who
        // has not handed the work in.
        await(() -> upload.getVisibility() == View.VISIBLE);
        tap(detail, R.id.btn_upload);
        // The parts page is built from the intent the upload tap started, and handIn reads both
        // parts and hands the homework in there.
        handIn(Robolectric.buildActivity(OralworkSummerActivity.class, awaitNextStarted(detail)).setup());
        // The detail reloads: handed in, it no longer offers 上传.
        await(() -> upload.getVisibility() == View.GONE && shown(detail, "成绩：80分"));
    }

    @Test
    public void theTeacherOpensHisSpokenHomeworkFromHisListOnItsClass() throws Exception {
        // Opened from the teacher's own list, the spoken homework detail is titled with the class
        // name.
        SpokenHWDetailActivity detail = open(openFromList(WorkListTeacherActivity.class, "spoken-1"), SpokenHWDetailActivity.class);
        assertEquals("三年级1班", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    /**
     * A one-class list for class-101, passed to the managers that create works in the tests below.
     */
    private static List<WorkClassBean> class101() {
        WorkClassBean bean = new WorkClassBean();
        bean.setClassId("class-101");
        bean.setClassName("三年级1班");
        bean.setClassType("0");
        return Arrays.asList(bean);
    }

    /**
     * The listener is set before the request runs, so a quick reply is not missed. Both OnEnd and
     * OnError set the flag, so a failed request ends the wait instead of hanging it; callers check
     * the outcome on PlatformServer. The one-element array lets the listener set a flag that the
     * polling lambda reads.
     */
    private static <T> void send(AbstractWebLoadManager<T> manager, Runnable request) {
        boolean[] done = new boolean[1];
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<T>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnEnd(T result) {
                done[0] = true;
            }

            @Override
            public void OnError(String error) {
                done[0] = true;
            }
        });
        request.run();
        await(() -> done[0]);
    }

    @Test
    public void theTeacherSeesTheAnswersToHisGuidanceInItsDetail() throws Exception {
        // The guidance is created as the teacher from setUp, directly through the manager rather
        // than the screens.
        WorkGuidanceManager create = new WorkGuidanceManager();
        send(create, () -> create.createAndPush("ch-1", "第一单元", "s-1", "数学", "tb-1", "数学三年级上册", "预习：时、分、秒",
                "<p>观察家里的钟表</p>", "1", "1", class101(), new JSONArray()));
        // The hgid is assigned by the server, so it is read back from the stored work by its
        // content.
        String guidanceId = PlatformServer.find("hw_works", "content", "预习：时、分、秒").get("hgid").getAsString();
        signIn("student01", "Student123");
        WorkGuidanceDetailAnswerManager answer = new WorkGuidanceDetailAnswerManager();
        // The student's answer is added under the student's login, and the teacher signs in again
        // before opening the detail.
        send(answer, () -> answer.addAnswer(guidanceId, "s1001", "张小明", "钟表上有时针和分针", new JSONArray()));
        signIn("teacher01", "Teach123");

        WorkGuidanceDetailActivity detail = open(openFromList(WorkListTeacherActivity.class, guidanceId), WorkGuidanceDetailActivity.class);
        // The answer text is awaited first, since it arrives only after the detail has loaded; the
        // student's name is then checked right away.
        await(() -> shown(detail, "钟表上有时针和分针"));
        assertTrue(shown(detail, "张小明"));
    }

    @Test
    public void theTeacherOpensHisGuidanceFromAMessageAndRemindsWhoHasNotHandedItIn() throws Exception {
        WorkGuidanceManager create = new WorkGuidanceManager();
        send(create, () -> create.createAndPush("ch-1", "第一单元", "s-1", "数学", "tb-1", "数学三年级上册", "预习：认识人民币",
                "<p>数一数零钱</p>", "1", "1", class101(), new JSONArray()));
        String guidanceId = PlatformServer.find("hw_works", "content", "预习：认识人民币").get("hgid").getAsString();
        signIn("student01", "Student123");
        WorkGuidanceDetailAnswerManager answer = new WorkGuidanceDetailAnswerManager();
        send(answer, () -> answer.addAnswer(guidanceId, "s1001", "张小明", "一元等于十角", new JSONArray()));
        signIn("teacher01", "Teach123");

        // As a work message opens it: by its publish id only, without the list's homework item.
        WorkGuidanceDetailActivity detail = open(new Intent(EyuApplication.I, WorkGuidanceDetailActivity.class)
                .setAction(WorkGuidanceDetailActivity.ACTION_START_FROM_MESSAGE).putExtra("Phid", guidanceId), WorkGuidanceDetailActivity.class);
        // The tab is looked up inside the teacher's tab bar, and its label must report one student
        // who has not handed the work in.
        TextView notHandedIn = detail.findViewById(R.id.lay_tab_teacher_bar).findViewById(R.id.rb_tab_3);
        await(() -> "未提交1人".equals(notHandedIn.getText().toString()));
        notHandedIn.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom).getVisibility());
        // Tapping notify asks for confirmation, and the confirm button labelled with the reminder
        // text sends the reminder.
        tap(detail, R.id.layout_notify);
        WorkMarkingJobsTest.confirm("催练习");
        // The reminder goes to s1002, the student who did not answer, and carries the guidance's
        // id as hwId.
        await(() -> PlatformServer.find("hw_reminders", "studentId", "s1002") != null);
        assertEquals(guidanceId, PlatformServer.find("hw_reminders", "studentId", "s1002").get("hwId").getAsString());
    }

    @Test
    public void aStudentOpensTheDocumentOfHisGuidanceInTheReader() throws Exception {
        // Attachment description that is sent with the guidance, so the student's detail shows it
        // as a document tile.
        JSONObject doc = new JSONObject().put("resourceId", "res-77").put("resourceName", "预习提纲.docx").put("resourceSize", "2048")
                .put("resourceExt", "docx").put("resourceUrl", "77");
        WorkGuidanceManager create = new WorkGuidanceManager();
        send(create, () -> create.createAndPush("ch-1", "第一单元", "s-1", "数学", "tb-1", "数学三年级上册", "预习：年、月、日",
                "<p>看看日历</p>", "1", "1", class101(), new JSONArray().put(doc)));
        String guidanceId = PlatformServer.find("hw_works", "content", "预习：年、月、日").get("hgid").getAsString();
        // The local copy is named after the resource id followed by the file name; it is deleted
        // first, so the test only passes if download writes it again.
        File file = new File(FileUtil.getWorkGuidanceFilePath(), "res-77预习提纲.docx");
        file.delete();
        signIn("student01", "Student123");

        WorkGuidanceDetailActivity detail = open(openFromList(WorkListStudentActivity.class, guidanceId), WorkGuidanceDetailActivity.class);
        // The attachment tiles are in the list's header views, which the loop below builds and
        // searches.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list(detail.getWindow().getDecorView()).getAdapter();
        View[] tile = new View[1];
        await(() -> {
            // Each header view is built fresh and searched for a TextView whose text is exactly
            // the given string; the loop stops at the first match.
            for (int i = 0; i < rows.getHeadersCount() && tile[0] == null; i++) {
                tile[0] = withText(rows.getView(i, null, null), "预习提纲");
            }
            return tile[0] != null;
        });
        // The match is a label, so the loop climbs to the nearest parent with a click listener,
        // the tile a student would tap.
        while (!tile[0].hasOnClickListeners()) {
            tile[0] = (View) tile[0].getParent();
        }
        tile[0].performClick();
        GuidancePreviewActivity preview = open(awaitNextStarted(detail), GuidancePreviewActivity.class);
        tap(preview, R.id.download);
        // The open button is shown only once the download has finished, after which opening the
        // file must show the document container.
        await(() -> preview.findViewById(R.id.open_file).isShown());
        tap(preview, R.id.open_file);
        assertTrue(preview.findViewById(R.id.rt_doc_container).isShown());
        // The file name must appear as a whole text on the preview screen, and the downloaded file
        // must not be empty.
        assertTrue(texts(preview.getWindow().getDecorView()).contains(file.getName() + "|"));
        assertTrue(file.length() > 0);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares with the CharSequence the view holds, and null is returned when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aStudentConfirmsANoticeTypeHomework() throws Exception {
        CreateHomeworkManager create = new CreateHomeworkManager();
        // Creates a homework of type t4 with a deadline, the notice text, no attachments,
        // class-101, the flag "Y" and an empty chapter.
        send(create, () -> create.pushHomework("t4", "2026-12-20 18:00:00", "明天带尺子", new ArrayList<JSONObject>(), class101(), "Y",
                new SubjectChapterBean()));
        String hwId = PlatformServer.find("hw_works", "content", "明天带尺子").get("hgid").getAsString();
        signIn("student01", "Student123");

        WorkNotificationDetailActivity notice = open(openFromList(WorkListStudentActivity.class, hwId), WorkNotificationDetailActivity.class);
        TextView confirm = notice.findViewById(R.id.tips);
        View button = notice.findViewById(R.id.layout_commit);
        // The commit button is ready once it is enabled and the tip reads 确认; after tapping, the
        // stored answer is the confirmation.
        await(() -> button.isEnabled() && "确认".equals(confirm.getText().toString()));
        button.performClick();
        await(() -> PlatformServer.find("hw_answers", "workId", hwId) != null);
        assertEquals("s1001", PlatformServer.find("hw_answers", "workId", hwId).get("userId").getAsString());
        await(() -> "已确认".equals(confirm.getText().toString()));
    }

    @Test
    public void theTeacherSeesWhoConfirmedHisNoticeTypeHomework() throws Exception {
        CreateHomeworkManager create = new CreateHomeworkManager();
        send(create, () -> create.pushHomework("t4", "2026-12-20 18:00:00", "周五穿校服", new ArrayList<JSONObject>(), class101(), "Y",
                new SubjectChapterBean()));
        String hwId = PlatformServer.find("hw_works", "content", "周五穿校服").get("hgid").getAsString();
        signIn("student01", "Student123");
        HomeWorkNotificationConfirmManager confirm = new HomeWorkNotificationConfirmManager();
        // The confirmation is sent directly as the student, so the teacher's detail should count
        // one student confirmed and one not.
        send(confirm, () -> confirm.send("s1001", hwId));
        signIn("teacher01", "Teach123");

        WorkNotificationDetailActivity notice = open(openFromList(WorkListTeacherActivity.class, hwId), WorkNotificationDetailActivity.class);
        await(() -> shown(notice, "已确认1人") && shown(notice, "未确认1人"));
        assertTrue(shown(notice, "张小明"));
    }

    /** The text, in the screen or in the header and rows of its list. */
    private static boolean shown(Activity screen, String text) {
        if (texts(screen.getWindow().getDecorView()).contains(text)) {
            return true;
        }
        ListView rows = list(screen.getWindow().getDecorView());
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTeacherOpensHisSpokenHomeworkFromTheWebPageAndRemindsWhoHasNotReadIt() throws Exception {
        signIn("student01", "Student123");
        // Spoken result saved as the student, with one scored word detail and a consumeTime of 30.
        JSONObject result = new JSONObject().put("userId", "s1001").put("hwId", "spoken-1").put("eid", "se-1").put("consumeTime", 30)
                .put("resultDetailList", new JSONArray().put(new JSONObject().put("wordId", "w-1").put("type", "1").put("score", 80)));
        BaseWebLoadManager save = new BaseWebLoadManager();
        // Saved through the generic manager under the SAVE_SPONKEN_RESULT action, so the teacher's
        // detail has one handed-in student to list.
        send(save, () -> save.startClassJSONObjectLoad(HttpActions.SAVE_SPONKEN_RESULT, result));
        signIn("teacher01", "Teach123");

        JyUser teacher = EyuApplication.I.getJyUser();
        X5BrowserActivity page = Robolectric.buildActivity(X5BrowserActivity.class, new Intent(EyuApplication.I, X5BrowserActivity.class)
                .putExtra("url", teacher.getH5AppUrl() + "/homework/index.html").putExtra("isVerifySession", true)).setup().get();
        WorkMarkingJobsTest.js(page, "goToSpokenHomework", "spoken-1", 1, "class-101");
        SpokenHWDetailActivity detail = open(awaitNextStarted(page), SpokenHWDetailActivity.class);
        await(() -> shown(detail, "张小明"));
        ListView rows = list(detail.getWindow().getDecorView());
        // Position 2 of the header-wrapped adapter is the row expected to show the saved score,
        // with the tab bar at position 1.
        assertTrue(texts(rows.getAdapter().getView(2, null, rows)).contains("成绩：80分"));

        // The tab of those who have not read it yet (刘小红), and the reminder to them.
        View tabs = ((HeaderViewListAdapter) rows.getAdapter()).getView(1, null, rows);
        TextView notRead = tabs.findViewById(R.id.rb_tab_3);
        await(() -> "未提交1人".equals(notRead.getText().toString()));
        notRead.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom).getVisibility());
        tap(detail, R.id.layout_notify);
        WorkMarkingJobsTest.confirm("催练习");
        await(() -> PlatformServer.find("hw_reminders", "studentId", "s1002") != null);
        // The reminder stored for s1002 must name spoken-1 as its hwId.
        assertEquals("spoken-1", PlatformServer.find("hw_reminders", "studentId", "s1002").get("hwId").getAsString());
    }
}
