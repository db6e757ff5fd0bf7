/*
 * Connects through the rig's heartbeat path and checks MobClass's two entry points with a
 * classroom attached. login goes straight to the controller. push sends a local file, which the PC
 * stores byte for byte under upload command 900, and an empty path sends nothing.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadLoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MobClass.login and MobClass.push with a classroom connected: the file reaches the stand-in PC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStreamer.class)
public class PushJobsTest {
    private final MobClassRig rig = new MobClassRig();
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

    @Test
    public void loginWithAClassroomConnectedOpensTheController() throws Exception {
        // With a class connected, login returns true and starts the controller instead of the LAN
        // list.
        assertTrue(MobClass.login(controller));
        rig.expectStarted(TeacherControllerActivity.class);
    }

    @Test
    public void pushingALocalFileHandsItToThePC() throws Exception {
        File file = new File(controller.getCacheDir(), "lesson.txt");
        // Non-ASCII UTF-8 text, so the byte compare also shows whether the encoding survived the
        // upload.
        byte[] text = "第一课 讲义".getBytes(StandardCharsets.UTF_8);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text);
        out.close();

        // push opens UploadLoginActivity, which starts UploadMainActivity; each is followed so
        // that its lifecycle runs.
        MobClass.push(controller, file.getPath(), "lesson", "txt", false);
        rig.follow(UploadLoginActivity.class);
        rig.expectStarted(UploadMainActivity.class);
        rig.follow(UploadMainActivity.class);

        // awaitFile polls for up to 8 s; the content and the first upload request's command are
        // checked after it.
        File kept = rig.pc.awaitFile("lesson.txt", 8000);
        assertNotNull(kept);
        assertArrayEquals(text, Files.readAllBytes(kept.toPath()));
        assertEquals(900, rig.pc.uploadRequests.get(0).get("command").getAsInt());
    }

    @Test
    public void anEmptyPathPushesNothing() throws Exception {
        MobClass.push(controller, "", "lesson", "txt", false);
        // A fixed 200 ms pause, so the check covers only an upload that would have begun within
        // it.
        Thread.sleep(200);
        assertTrue(rig.pc.uploadRequests.isEmpty());
    }
}
