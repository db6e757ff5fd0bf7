/*
 * Robolectric tests of joining a classroom through MobClassRig, which is started before and
 * stopped after each test. One test connects through the LAN list. One feeds rig.pc's QR code to
 * LoginActivity.handleDecode and follows the TeacherControllerActivity it starts. One feeds a code
 * whose second part is not a number and expects the invalid-code dialog. Success is judged by the
 * events rig.pc records and the address AppData holds.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Finding the classroom and connecting: by the LAN list and by the PC's QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowStreamer.class)
public class ConnectTest {
    private final MobClassRig rig = new MobClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void theListShowsThePCsClassroomAndATapConnects() throws Exception {
        TeacherControllerActivity controller = rig.connectByList();
        assertTrue(rig.pc.events.contains("connect"));
        // A connection must leave the loopback address as the current class IP.
        assertEquals("127.0.0.1", AppData.getData().getCurrentClassIP());
        // AppData must also know the students, checked through the name for id s2.
        assertEquals("李四", AppData.getData().getSNameById("s2"));
        assertTrue(com.MobClass.isConnect());
    }

    @Test
    public void scanningThePCsCodeConnects() throws Exception {
        LoginActivity login = rig.launch(LoginActivity.class, null);
        login.handleDecode(rig.pc.qrCode());
        // Waits for rig.pc to see the scan, then waits up to 8 s for TeacherControllerActivity to
        // be the next started activity.
        MobClassRig.waitFor(() -> rig.pc.events.contains("scan"), 5000);
        MobClassRig.waitFor(() -> {
            // Peek, not get, leaves the intent queued for rig.follow.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && TeacherControllerActivity.class.getName().equals(next.getComponent().getClassName());
        }, 8000);
        rig.follow(TeacherControllerActivity.class);
        MobClassRig.waitFor(() -> rig.pc.events.contains("connect"), 8000);
        assertEquals("127.0.0.1", AppData.getData().getCurrentClassIP());
    }

    @Test
    public void aCodeWithANonNumericStateShowsTheInvalidCodeDialog() throws Exception {
        // QrcodeHandler.isIntelligentClass parsed the second part as a number without a check
        LoginActivity login = rig.launch(LoginActivity.class, null);
        login.handleDecode("mobclass?x?abc");
        MobClassRig.idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof CommonDialog && shown.isShowing());
        assertEquals(login.getString(R.string.scanqrcode_invalid),
                ((android.widget.TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
    }
}
