/*
 * Brings up a ClassroomPC on the loopback address with a free heartbeat port and steers MobClass
 * to it through system properties. It then connects the controller, either through the LAN list or
 * straight from the PC's heartbeat. Every activity it builds goes into one list, so stop can tear
 * them down newest first before it releases the sockets, clears the shared AppData, stops the PC
 * and drops the properties. start must run before any other method, and stop must run after each
 * test. Tests rely on waitFor, which drives the Robolectric main looper while polling, because the
 * PC's replies arrive on other threads.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.Gzip;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;

import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.mobclass.ClassroomPC;

/** Starts the stand-in classroom PC on 127.0.0.1, points MobClass at it and connects the phone. */
public class MobClassRig {
    /**
     * Set by start; tests read the PC's logged events, received commands and kept files through
     * it.
     */
    public ClassroomPC pc;
    public TeacherControllerActivity controller;
    /**
     * Kept so leaveController can later pause the same controller that openController built.
     */
    private ActivityController<TeacherControllerActivity> controllerState;
    /**
     * Every activity built here, in launch order; stop walks it backwards.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Set only by openList; stop destroys it when present.
     */
    private ServiceController<NewNetManagerService> netService;

    public MobClassRig start() throws Exception {
        // The default EventBus is reset before anything can register on it.
        freshEventBus();
        // Binding port 0 lets the system pick a free UDP port; the socket is closed at once so the
        // PC can bind that port for its heartbeat.
        DatagramSocket probe = new DatagramSocket(0);
        int heartbeatPort = probe.getLocalPort();
        probe.close();
        pc = new ClassroomPC("room-7", "三年二班", new File(RuntimeEnvironment.getApplication().getCacheDir(), "pc-inbox")).start("127.0.0.1", heartbeatPort);
        // The properties are set before MobClass.init and cleared in stop, so every test starts
        // from the same values.
        System.setProperty("mobclass.lan", "127.0.0.1");
        System.setProperty("mobclass.heartbeat.port", String.valueOf(heartbeatPort));
        System.setProperty("mobclass.beat.port", String.valueOf(pc.beatPort()));
        MobClass.init((Application) RuntimeEnvironment.getApplication(), false);
        MobClass.init((Application) RuntimeEnvironment.getApplication(), 0);
        // Granted on the application's shadow up front, so screens that check these permissions
        // find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    /** MobClass.login with no classroom yet opens the LAN list; the PC's heartbeat lists it. */
    public LoginActivity openList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain Activity serves only as the context that MobClass.login starts from.
        Activity host = launch(Activity.class, null);
        // With nothing connected, login must answer false and start another screen instead of the
        // controller.
        assertTrue(!MobClass.login(host));
        // getNextStartedActivity consumes the intent, so it is the one that login just started.
        Intent next = shadowOf(app).getNextStartedActivity();
        LoginActivity login = launch(LoginActivity.class, next);
        // Kept in a field so stop can destroy the service.
        netService = Robolectric.buildService(NewNetManagerService.class).create();
        final ListView list = login.findViewById(R.id.lv_class);
        // The list fills only after a heartbeat from the PC is heard; the wait is bounded at 8 s.
        waitFor(() -> list.getAdapter().getCount() > 0, 8000);
        return login;
    }

    /** Taps the classroom in the list and opens the controller it starts; waits for the PC's board. */
    public TeacherControllerActivity connectByList() throws Exception {
        LoginActivity login = openList();
        ListView list = login.findViewById(R.id.lv_class);
        // Row 0 is the only classroom the PC announces; if the click starts nothing, next is null
        // and the assertion fails.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return openController(next);
    }

    /** Opens the controller for the classroom the PC's heartbeat describes (as a tap in the list does). */
    public TeacherControllerActivity connect() throws Exception {
        // Decodes the same bytes the PC broadcasts: it skips the first 8 bytes, un-gzips the rest
        // twice and parses the result as a TeacherHeartBeat.
        byte[] packet = pc.heartbeat();
        ClassSuperBean room = new ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(
                Gzip.unGZip(Gzip.unGZip(java.util.Arrays.copyOfRange(packet, 8, packet.length)))));
        // Forced to loopback, where the PC listens.
        room.setClassIp("127.0.0.1");
        // Type 1 is set both in AppData and as the intent's type extra before the controller
        // opens.
        AppData.getData().setRemoteControlObjetType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherControllerActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("CLASSINFO", room);
        return openController(intent);
    }

    public TeacherControllerActivity openController(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume; the controller then joins the
        // list that stop tears down.
        controllerState = Robolectric.buildActivity(TeacherControllerActivity.class, intent).setup();
        activities.add(controllerState);
        controller = controllerState.get();
        // The controller counts as connected only when the PC has logged a connect and AppData
        // holds a non-empty student list; the idle that follows delivers whatever those replies
        // queued on the main looper.
        waitFor(() -> pc.events.contains("connect") && AppData.getData().getCurrentClassStudents() != null
                && !AppData.getData().getCurrentClassStudents().isEmpty(), 8000);
        idle();
        return controller;
    }

    /** Puts the controller in the background, as opening one of its screens does. */
    public void leaveController() {
        // Only pause is called here; stop later runs pause, stop and destroy on it and swallows
        // any RuntimeException.
        controllerState.pause();
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** Opens the activity the last screen started, if it is of that type. */
    public <T extends Activity> T follow(Class<T> type) {
        // The intent is consumed, so a second follow needs another started activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The started class name serves as the assertion message, so a mismatch shows what was
        // started instead.
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        return launch(type, next);
    }

    /** Waits for the screen the last one started and checks its type. */
    public void expectStarted(Class<? extends Activity> type) throws Exception {
        waitFor(() -> {
            // peek leaves the intent in place, so follow can still take it after this wait.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        }, 5000);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // Each pass drains the main looper, tests the condition, checks the deadline and sleeps 20
        // ms. The condition is tested at least once even with a zero timeout; with 5000 ms it is
        // polled at most about 250 times, fewer when idling takes time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * A new default EventBus for each test: its main-thread poster stays "busy" for good when a test
     * ends with a delivery still queued on the (then reset) main looper.
     */
    private static void freshEventBus() throws Exception {
        // With the static field cleared, EventBus.getDefault builds a new instance on its next
        // call.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public void stop() throws Exception {
        // Reverse order closes each screen before the screen that started it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        if (netService != null) netService.destroy();
        // Releasing the main socket lets the client drop its link; the loop gives it up to 3 s to
        // report disconnected before the looper is drained.
        MainSocket.getSocket().release();
        long end = System.currentTimeMillis() + 3000;
        while (!SocketClient.getClient().isDisconnected() && System.currentTimeMillis() < end) Thread.sleep(20);
        idle();
        // Drops the shared AppData, so the next test's connect starts with no class or students.
        AppData.mData = null;
        // pc is null when start failed before creating it.
        if (pc != null) pc.stop();
        System.clearProperty("mobclass.lan");
        System.clearProperty("mobclass.heartbeat.port");
        System.clearProperty("mobclass.beat.port");
    }
}
