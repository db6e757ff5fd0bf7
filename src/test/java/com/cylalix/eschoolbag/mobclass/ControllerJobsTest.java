/*
 * Robolectric tests of TeacherControllerActivity's operations once MobClassRig has connected it,
 * with a fresh connection per test and rig.stop in tearDown. Each test starts an operation and
 * uses told to wait until rig.pc has received a given command number. It then checks a further
 * message or which activity starts next. The last test instead removes a tool in
 * EditConfigActivity and reads the controller's private tool list by reflection.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.RecordLessonActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ScoringActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SpotLightActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SyncScreenActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TimerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VieActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The controller's jobs against the stand-in PC: what the PC was told and which screen follows its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStreamer.class)
public class ControllerJobsTest {
    private final MobClassRig rig = new MobClassRig();
    /**
     * Set afresh in setUp for every test, after rig.start.
     */
    private TeacherControllerActivity controller;

    @Before
    public void setUp() throws Exception {
        rig.start();
        controller = rig.connect();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /**
     * Waits up to 5 s for rig.pc to have received at least one message with this command number,
     * then returns the first of them.
     */
    private JsonObject told(int command) throws Exception {
        MobClassRig.waitFor(() -> !rig.pc.received(command).isEmpty(), 5000);
        return rig.pc.received(command).get(0);
    }

    @Test
    public void slidesOpenThePCsPresentationAndTurnPages() throws Exception {
        // a PC at version 1.7.0 takes the older PPT commands (590 open, 594 next)
        controller.onPPTList();
        told(590);
        // isPPTMode is private, so it is read by reflection; the test waits for it to turn true
        // before paging.
        java.lang.reflect.Field pptMode = TeacherControllerActivity.class.getDeclaredField("isPPTMode");
        pptMode.setAccessible(true);
        MobClassRig.waitFor(() -> pptMode.getBoolean(controller), 5000);
        controller.onPPTNext();
        told(594);
        controller.onPPTLast();
        told(593);
    }

    @Test
    public void sendingTheBoardToAllStudents() throws Exception {
        controller.onSend();
        told(1);
    }

    @Test
    public void randomPickOpensThePicker() throws Exception {
        controller.dealOperate(OptType.RANDOM);
        rig.expectStarted(RandomActivity.class);
    }

    @Test
    public void quickAnswerShowsTheFirstStudentToAnswer() throws Exception {
        controller.dealOperate(OptType.VIE);
        told(153);
        rig.expectStarted(VieActivity.class);
        VieActivity vie = rig.follow(VieActivity.class);
        android.widget.TextView first = vie.findViewById(R.id.tv_value1);
        // Polled for up to 5 s, because the text is filled in after the activity starts.
        MobClassRig.waitFor(() -> "王五".contentEquals(first.getText()), 5000);
        // The second 153 message must carry a Response param, not just the first.
        assertTrue(rig.pc.received(153).get(1).getAsJsonObject("params").has("Response"));
    }

    @Test
    public void collectingWritingOpensTheCollectionOnceThePCAgrees() throws Exception {
        controller.dealOperate(OptType.VIEW);
        assertEquals("1", told(7).getAsJsonObject("params").get("Request").getAsString());
        rig.expectStarted(WrittingGetActivity.class);
    }

    @Test
    public void aQuizOpensTheAnswerScreenOnceThePCAgrees() throws Exception {
        controller.dealOperate(OptType.ANSWER);
        told(580);
        rig.expectStarted(InteractAnswerActivity.class);
    }

    @Test
    public void aVoteIsConfirmedAfterThePCAgrees() throws Exception {
        controller.dealOperate(OptType.VOTE);
        told(930);
        // A second 930 message carrying Response must follow the first.
        MobClassRig.waitFor(() -> rig.pc.received(930).size() >= 2, 5000);
        assertTrue(rig.pc.received(930).get(1).getAsJsonObject("params").has("Response"));
    }

    @Test
    public void monitoringStudentsIsConfirmedAfterThePCAgrees() throws Exception {
        controller.dealOperate(OptType.DEMO);
        told(110);
        // Only the arrival of a second 110 message is checked here.
        MobClassRig.waitFor(() -> rig.pc.received(110).size() >= 2, 5000);
    }

    @Test
    public void lockingStudentScreens() throws Exception {
        controller.dealOperate(OptType.LOCK);
        told(130);
    }

    @Test
    public void spotlightScoringHonorsTimerAnnotationRecordingAndWatchingOpenTheirScreens() throws Exception {
        // Each row pairs an OptType with the activity its operation must start.
        Object[][] jobs = {{OptType.SPOTLIGHT, SpotLightActivity.class}, {OptType.SCORE, ScoringActivity.class},
                {OptType.HONOR, HonorActivity.class}, {OptType.TIMER, TimerActivity.class},
                {OptType.MARK, MarkBoardActivity.class}, {OptType.RECORDLESSON, RecordLessonActivity.class},
                {OptType.PROJECTION, SyncScreenActivity.class}};
        for (Object[] job : jobs) {
            controller.dealOperate((OptType) job[0]);
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) job[1];
            rig.expectStarted(screen);
            // Consumes this job's started intent, so the head of the queue becomes the next job's
            // activity.
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @Test
    public void theToolMenuTakesAToolOffTheController() throws Exception {
        com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity edit = rig.launch(
                com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity.class, null);
        android.view.ViewGroup pages = edit.findViewById(R.id.drag_pager);
        // The pages are filled after launch, so the test waits up to 3 s for the first one.
        MobClassRig.waitFor(() -> pages.getChildCount() > 0, 3000);
        android.widget.GridView firstPage = (android.widget.GridView) pages.getChildAt(0);
        // The first tool on the first page, kept so the test can check later that the controller
        // no longer shows it.
        Object removed = firstPage.getAdapter().getItem(0);
        assertTrue(removed instanceof OptType);
        org.robolectric.Shadows.shadowOf(firstPage).performItemClick(0);
        // Clicking that item, then tv_right, then idling must leave the controller's mData without
        // the tool yet not empty.
        edit.findViewById(R.id.tv_right).performClick();
        MobClassRig.idle();
        // The controller from setUp is checked, read through its private mData field.
        java.lang.reflect.Field tools = TeacherControllerActivity.class.getDeclaredField("mData");
        tools.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) tools.get(controller);
        assertTrue(!shown.isEmpty() && !shown.contains(removed));
    }
}
