/*
 * Tests the English practice features opened from the H5 app's bridge. setUp logs in and opens
 * X5BrowserActivity at the user's H5 app URL. Each test then calls a jslistener method by
 * reflection and builds the SSoundActivity it starts. The helpers search the view tree for
 * TextViews or WebViews by their content and wait for them, because the screens fill in from
 * network responses. The mock-exam test then goes through picking, answering and handing in a
 * paper and reads the stored result back from PlatformServer.
 */
package net.cylalix.app.eyu.ui;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.singsound.mrouter.core.BuildConfigs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * JOBS.md "English practice": an H5 app's bridge opens SSoundActivity, which gets the user's token from the
 * platform and shows the mock exams or a library page of the practice cloud (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SSoundJobsTest {
    /**
     * The browser opened in setUp; bridge calls go through its jslistener field.
     */
    private X5BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        // Logging in first gives the browser a user whose H5 app URL and session can be checked.
        JyUser user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", user.getH5AppUrl() + "/app/index.html").putExtra("isVerifySession", true);
        browser = Robolectric.buildActivity(X5BrowserActivity.class, open).setup().get();
    }

    /** Calls the bridge method as the page does, and opens the screen it starts. */
    private <T extends Activity> T bridge(String name, Activity from, Class<T> type) throws Exception {
        // jslistener is a private field of X5BrowserActivity, so reflection reads it.
        Field f = X5BrowserActivity.class.getDeclaredField("jslistener");
        f.setAccessible(true);
        Object jslistener = f.get(browser);
        // getDeclaredMethod only finds methods with no parameters, which all the bridge methods
        // called here are.
        Method m = jslistener.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(jslistener);
        return open(from, type);
    }

    /**
     * Checks that the next started intent targets the expected class, then builds and resumes that
     * activity from it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = awaitNextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Collects every TextView in the tree depth-first, including TextView subclasses such as
     * buttons, in the order they appear in the layout.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Matches by substring and returns the first match in tree order, or null when no view
     * contains the text.
     */
    private static TextView text(Activity activity, String text) {
        for (TextView v : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (v.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    private static TextView awaitText(Activity activity, String text) {
        // The lookup runs once inside the wait and once more for the result; the view is expected
        // to stay in place between the two.
        await(() -> text(activity, text) != null);
        return text(activity, text);
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        View row = awaitText(activity, text);
        // Climbs from the text to the direct child of the RecyclerView, which is the view holding
        // the row click listener; the text must be inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void mockExamsArePickedAnsweredHandedInAndListedInTheRecords() throws Exception {
        SSoundActivity exams = bridge("enterExamList", browser, SSoundActivity.class);
        awaitText(exams, "2023 北京中考英语模拟（一）");
        awaitText(exams, "2024 杭州中考英语听说模拟（一）");
        await(() -> exams.findViewById(com.ixnevel.mockexam.R.id.id_filter_root).getVisibility() == View.VISIBLE);
        // A one-element array lets the lambda record that the callback ran.
        boolean[] memberCentre = {false};
        BuildConfigs.getInstance().setPayActivityCallback(() -> memberCentre[0] = true);

        tapRow(exams, "2024 杭州中考英语听说模拟（会员卷）");
        // A member paper calls the pay callback instead of opening a screen, so no activity is
        // started.
        assertTrue(memberCentre[0]);
        assertNull(shadowOf(exams).getNextStartedActivity());

        tapRow(exams, "2023 北京中考英语模拟（一）");
        AnswerHomeActivity home = open(exams, AnswerHomeActivity.class);
        // This header line comes from the seeded paper: 30 minutes, 10 points in total and two
        // questions.
        awaitText(home, "考试时间：30分钟  总分：10  题数：2");
        text(home, "开始考试").performClick();
        TestPaperActivity paper = open(home, TestPaperActivity.class);
        // Picks one option for each of the two questions before handing in.
        awaitText(paper, "B. blue").performClick();
        awaitText(paper, "C. seven").performClick();
        text(paper, "交卷").performClick();
        // Handing in asks for confirmation in an AlertDialog, and the positive button submits.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        MockExamRecordsActivity records = open(paper, MockExamRecordsActivity.class);
        awaitText(records, "2023 北京中考英语模拟（一）");
        // The submitted result is stored for paper 1001: completed, answer B for question 1001001
        // and the full 10 points.
        JsonObject result = PlatformServer.find("ssResults", "paperId", "1001");
        assertEquals(1, result.get("completed").getAsInt());
        assertEquals("B", result.getAsJsonObject("answers").get("1001001").getAsString());
        assertEquals(10, result.get("score").getAsInt());
    }

    @Test
    public void eachLibraryShowsItsPageOfThePracticeWebApp() throws Exception {
        // Each pair holds a bridge method and the route that the library page is expected to open
        // in the practice web app.
        String[][] libraries = {{"enterSSPractice", "/practice"}, {"enterSSWork", "/homework?tab=0"}, {"enterDobList", "/dubbing"}};
        for (String[] library : libraries) {
            SSoundActivity screen = bridge(library[0], browser, SSoundActivity.class);
            String page = PlatformServer.baseUrl() + "/ssweb/#" + library[1];
            // Only the first WebView on the screen is checked, and its URL must equal the base URL
            // plus the route exactly.
            await(() -> {
                List<WebView> webViews = new ArrayList<>();
                collectWebViews(screen.getWindow().getDecorView(), webViews);
                return !webViews.isEmpty() && page.equals(webViews.get(0).getUrl());
            });
        }
    }

    private static void collectWebViews(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectWebViews(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
