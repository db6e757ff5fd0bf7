package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.RecordLessonActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ScoringActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SendGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SpotLightActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TimerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The controller's screens against the stand-in PC: what each sends and what it shows of the PC's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStreamer.class)
public class ScreensJobsTest {
    private final MobClassRig rig = new MobClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        rig.connect();
        rig.leaveController();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private JsonObject told(int command) throws Exception {
        MobClassRig.waitFor(() -> !rig.pc.received(command).isEmpty(), 5000);
        return rig.pc.received(command).get(0);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return rig.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void randomPickShowsTheStudentThePCPicked() throws Exception {
        RandomActivity random = open(RandomActivity.class);
        told(550);
        told(551);
        TextView name = random.findViewById(R.id.tv_name);
        MobClassRig.waitFor(() -> "李四".contentEquals(name.getText()), 5000);
    }

    @Test
    public void scoringListsThePCsGroupsAndAddsOne() throws Exception {
        ScoringActivity scoring = open(ScoringActivity.class);
        told(500);
        ListView groups = scoring.findViewById(R.id.lv_score);
        MobClassRig.waitFor(() -> groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount() == 2, 5000);
        java.lang.reflect.Field add = ScoringActivity.class.getDeclaredField("addView");
        add.setAccessible(true);
        ((View) add.get(scoring)).performClick();
        told(501);
        MobClassRig.waitFor(() -> groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount() == 3, 5000);
    }

    @Test
    public void honorsAskThePCForItsBoard() throws Exception {
        open(HonorActivity.class);
        told(506);
        MobClassRig.waitFor(() -> com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler.eventHonor != null, 5000);
    }

    @Test
    public void theTimerCountsDownFiveMinutesOnThePC() throws Exception {
        TimerActivity timer = open(TimerActivity.class);
        java.lang.reflect.Field countdown = TimerActivity.class.getDeclaredField("btnCountdown");
        countdown.setAccessible(true);
        ((Button) countdown.get(timer)).performClick();
        JsonObject params = told(520).getAsJsonObject("params");
        assertEquals(5, params.get("Min").getAsInt());
        assertEquals(0, params.get("Sec").getAsInt());
    }

    @Test
    public void recordingTheLessonStartsOnThePC() throws Exception {
        RecordLessonActivity recording = open(RecordLessonActivity.class);
        recording.findViewById(R.id.btn_start).performClick();
        told(1470);
    }

    @Test
    public void theBoardGoesToTheChosenGroup() throws Exception {
        SendGroupActivity send = open(SendGroupActivity.class);
        GridView groups = send.findViewById(R.id.gv_send);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 1000);
        View first = groups.getAdapter().getView(0, null, groups);
        clickFirstClickable(first);
        send.findViewById(R.id.tv_send).performClick();
        told(1);
        MobClassRig.waitFor(() -> rig.pc.received(1).size() >= 2, 5000);
        JsonObject confirmed = rig.pc.received(1).get(1).getAsJsonObject("params");
        assertTrue(confirmed.has("Response"));
        assertTrue(confirmed.toString(), confirmed.toString().contains("g1"));
    }

    @Test
    public void spotlightStartsMarkingAndSetsTheRectangle() throws Exception {
        SpotLightActivity spotlight = open(SpotLightActivity.class);
        told(800);
        told(806);
        View light = spotlight.findViewById(R.id.view_spotlight);
        long t = android.os.SystemClock.uptimeMillis();
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 160, 140, 0));
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 160, 140, 0));
        MobClassRig.waitFor(() -> !rig.pc.operations.isEmpty(), 5000); // the light's moves go to the PC's operation port
    }

    @Test
    public void aPickedImageIsPushedToThePC() throws Exception {
        UploadImageActivity upload = open(UploadImageActivity.class);
        File image = new File(upload.getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        FileOutputStream out = new FileOutputStream(image);
        out.write(bytes);
        out.close();
        Intent wall = shadowOf(upload).getNextStartedActivityForResult().intent;
        ArrayList<String> select = new ArrayList<>();
        select.add(image.getPath());
        shadowOf(upload).receiveResult(wall, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", select));
        upload.findViewById(R.id.btn_upload).performClick();
        File kept = rig.pc.awaitFile("photo.jpg", 8000);
        assertNotNull(kept);
        assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
        assertEquals(902, rig.pc.uploadRequests.get(0).get("command").getAsInt());
    }

    private static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
