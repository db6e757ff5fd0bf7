/*
 * Connects to a PC that reports version 2.7.0 and checks the controller's newer features against
 * it: the PPT list, watching the PC's screen, the encrypted upload, a multiple-answer quiz, the
 * first-to-answer screen and camera live streaming. setUp sets the version before connecting and
 * then requires the command link to be encrypted, so every test runs over that link. told blocks
 * until the PC has logged a given command.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SyncScreenActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VieActivity;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;
import com.cylalix.rtmpstreamer.CameraPreview;
import com.cylalix.rtmpstreamer.StreamerTcpActivity;
import com.cylalix.xplayer.SDLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A PC at version 2.7.0: the command link is DES-encrypted and the newer paths (PPT list, remote screen, live) run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStreamer.class)
public class NewerPCJobsTest {
    /**
     * A new rig for each test; setUp starts and connects it and tearDown stops it.
     */
    private final MobClassRig rig = new MobClassRig();
    private TeacherControllerActivity controller;

    @Before
    public void setUp() throws Exception {
        rig.start();
        // Set before connect, which reads the PC's heartbeat.
        rig.pc.version = "2.7.0";
        controller = rig.connect();
        assertTrue(SocketClient.getClient().isEncrypt());
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private void told(int command) throws Exception {
        // Checks only that at least one message with that command arrived within 5 s; its content
        // is not examined.
        MobClassRig.waitFor(() -> !rig.pc.received(command).isEmpty(), 5000);
    }

    @Test
    public void slidesListThePCsPresentations() throws Exception {
        controller.onPPTList();
        told(1001);
        // The reply must end in a dialog that is showing; the latest dialog is polled because it
        // may be built after the reply arrives.
        MobClassRig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    @Test
    public void watchingThePCsScreenOpensThePlayerOnTheAddressThePCGave() throws Exception {
        controller.dealOperate(OptType.PROJECTION);
        SyncScreenActivity sync = rig.follow(SyncScreenActivity.class);
        sync.findViewById(R.id.layout_pc).performClick();
        told(1700);
        // The player intent is awaited with peek and read for the address and port the PC gave;
        // only then does follow consume it.
        rig.expectStarted(SDLActivity.class);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("127.0.0.1", player.getStringExtra("remote1"));
        assertEquals(String.valueOf(rig.pc.uploadPort()), player.getStringExtra("remote2"));
        rig.follow(SDLActivity.class);
    }

    @Test
    public void aPickedImageGoesOverTheEncryptedUpload() throws Exception {
        ScreensJobsTest.pushAPickedImage(rig);
        // The shared upload check must pass unchanged, and on this version the PC must also log an
        // encrypted upload.
        assertTrue(rig.pc.events.contains("encrypted upload"));
    }

    @Test
    public void aQuizCountsAStudentRightOnlyInEveryRightOptionAndNoWrongOne() throws Exception {
        controller.dealOperate(OptType.ANSWER);
        rig.expectStarted(AnswerActivity.class);
        AnswerActivity quiz = rig.follow(AnswerActivity.class);
        // Selects the multi_text choice, then starts the quiz, which opens the results screen.
        quiz.findViewById(R.id.multi_text).performClick();
        quiz.findViewById(R.id.answer_start).performClick();
        MobClassRig.idle();
        AnswerDetailActivity results = rig.follow(AnswerDetailActivity.class);
        // 张三 picks C and D, 李四 B, C and D, 王五 A; the teacher stops the quiz and marks C and D right.
        rig.pc.studentAnswers(1, "CD");
        rig.pc.studentAnswers(2, "BCD");
        rig.pc.studentAnswers(3, "A");
        TextView answered = results.findViewById(R.id.answered_num_textview);
        // Waits until the answered count shows 3, so all three answers are in before the stop.
        MobClassRig.waitFor(() -> answered.getText().toString().contains("3"), 5000);
        results.findViewById(R.id.vote_stop).performClick();
        told(1802);
        HorizontalListView options = results.findViewById(R.id.horizontalListView);
        // Indexes 2 and 3 are the third and fourth options, C and D. With those marked right, CD
        // matches exactly, BCD also holds the wrong B and A misses both, so 1 of 3 gives 33.3%.
        for (int option : new int[]{2, 3}) {
            options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        }
        // Only 张三 is right: one of the three.
        TextView rate = results.findViewById(R.id.right_rate);
        MobClassRig.waitFor(() -> rate.getText().toString().contains("33.3%"), 5000);
    }

    @Test
    public void tappingTheOneStudentWhoAnsweredFirstDoesNotCrash() throws Exception {
        // The screen is opened first: the stand-in PC answers 0.8 s after the start, about as long as the screen takes to open.
        VieActivity vie = rig.launch(VieActivity.class, new Intent(RuntimeEnvironment.getApplication(), VieActivity.class));
        // The operation is sent only after the screen exists, so the screen is there when the PC's
        // answer comes.
        controller.dealOperate(OptType.VIE);
        TextView first = vie.findViewById(R.id.tv_value1);
        MobClassRig.waitFor(() -> "王五".contentEquals(first.getText()), 5000);
        // The PC named one student and sent no list: the tap read the list that never came.
        vie.findViewById(R.id.layout_value1).performClick();
    }

    @Test
    public void theCameraLiveStreamsToThePCsLivePort() throws Exception {
        controller.dealOperate(OptType.LIVE);
        StreamerTcpActivity live = rig.follow(StreamerTcpActivity.class);
        android.view.ViewGroup frame = live.findViewById(R.id.camera_preview);
        CameraPreview camera = (CameraPreview) frame.getChildAt(0);
        camera.surfaceCreated(camera.getHolder()); // the system creates the preview surface
        // Cleared right before the tap, so the first recorded URL is the one the record button
        // opened.
        ShadowStreamer.urls.clear();
        live.findViewById(R.id.record).performClick();
        // After the tap the PC must see 700, the streamer must open the PC's upload port on
        // loopback, and 702 must follow.
        told(700);
        MobClassRig.waitFor(() -> !ShadowStreamer.urls.isEmpty(), 5000);
        assertEquals("tcp://127.0.0.1:" + rig.pc.uploadPort(), ShadowStreamer.urls.get(0));
        told(702);
    }
}
