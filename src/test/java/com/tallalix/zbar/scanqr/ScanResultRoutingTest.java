package com.tallalix.zbar.scanqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.zbar.lib.work.QrcodeWorkDetailActivity;

import java.io.File;
import java.net.URLEncoder;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.discovery.ConfirmLoginActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.stub.platform.PlatformServer;
import net.cylalix.stub.platform.ScanRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.mobclass.ClassroomPC;

/** JOBS.md "QR scan": each kind of code the scanner reads opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultRoutingTest {
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        // start only returns once the app's own start has set its hosts and stored its version, so
        // the login below cannot be undone by the fresh-install sign-out.
        PlatformTestSupport.start();
        ScanRoutes.register();
        // The returned user supplies the platform codes and person id that the codes and expected
        // URLs in the tests are built from.
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        // Granted on the application before any scanner is built in scan().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the phone is on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Scans the code on a fresh scanner and returns the screen it opens. */
    private Intent scan(String code, Class<?> screen) {
        // A new scanner for every code, so no state from an earlier decode is carried over.
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class).setup().get();
        // Drains every intent queued during setup, so the intent read after handleDecode is the
        // one the decode caused; the loop ends when getNextStartedActivity returns null.
        while (shadowOf(scanner).getNextStartedActivity() != null) {
            // what opening the scanner started
        }
        scanner.handleDecode(code);
        // Runs the main looper until an intent appears, and fails with "timed out waiting" after
        // about ten seconds.
        Intent next = PlatformTestSupport.awaitNextStarted(scanner);
        // An intent without a component yields null here and fails against the expected class
        // name; the message shows the code and the intent.
        assertEquals(code + " " + next, screen.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * pathAndQuery is appended straight to the base URL, so it must begin with "/".
     */
    private static String get(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(PlatformServer.baseUrl() + pathAndQuery).openStream()) {
            // The "\A" delimiter makes the Scanner return the whole body as one token; an empty
            // body makes next() throw NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void eachKindOfCodeOpensItsScreen() throws Exception {
        // join a class or a group
        assertEquals("AB12CD34", scan("http://127.0.0.1/invite/addClassView?classtype=0&classcode=AB12CD34",
                JoinClassWithQrActivity.class).getStringExtra("classCode"));
        // The group code embeds the login platform code of the user from setUp.
        scan("http://127.0.0.1/loadpage/addgroup?groupId=g-qr-1&loginPlatformCode=" + user.getLoginPlatformCode(),
                JoinGroupWithQrActivity.class);
        // add a friend from the card code
        assertEquals("p-card-1", scan("WHTYQRCodeCard_p-card-1_" + user.getPlatformCode() + "_" + user.getLoginPlatformCode(),
                ClassUserInfoActivity.class).getStringExtra("personId"));
        // an article
        assertEquals("a-9", scan("WHTYQRCodeArticle_" + URLEncoder.encode("{\"t\":0,\"id\":\"a-9\",\"code\":\"c1\"}", "UTF-8"),
                ArticleDetailActivity.class).getStringExtra("articleId"));
        // a PC page's login code, and the teaching assistant's
        String token = new com.google.gson.JsonParser().parse(get("/index.php?r=api/QRcode/create")).getAsJsonObject().get("token").getAsString();
        Intent confirm = scan(PlatformServer.baseUrl() + "/index.php?r=api/QRcode/index&token=" + token, ConfirmLoginActivity.class);
        assertEquals(token, confirm.getStringExtra("picToken"));
        assertEquals(PlatformServer.baseUrl(), confirm.getStringExtra("baseUrl"));
        // With this prefix, the text after the underscore ("tok-1") becomes picToken.
        assertEquals("tok-1", scan("TyEduTeachingAssistant_tok-1", ConfirmLoginActivity.class).getStringExtra("picToken"));
        // a workbook's homework code opens the work
        assertTrue(scan("20240901", QrcodeWorkDetailActivity.class).getStringExtra("url").contains("resId=res-901"));
        // an SSO page opens with a ticket; a plain page with the user's id
        assertTrue(scan("http://127.0.0.1/app/index.html?action=ssologin", X5BrowserActivity.class).getStringExtra("url").contains("ST-"));
        // A plain page with no query string gets "?personid=" plus the logged-in user's person id
        // appended, and its url extra is expected to equal that full address.
        assertEquals("https://127.0.0.1/page.html?personid=" + user.getPersonid(),
                scan("https://127.0.0.1/page.html", X5BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void aPCLoginCodeWithoutATokenShowsAnError() throws Exception {
        // confirmLoginFirst read the part after "token=" without checking it is there
        CaptureZbarActivity scanner = Robolectric.buildActivity(CaptureZbarActivity.class).setup().get();
        while (shadowOf(scanner).getNextStartedActivity() != null) {
            // what opening the scanner started
        }
        // The login URL has no token parameter, so no screen may start and an alert dialog with
        // the expected message must be the latest one shown.
        scanner.handleDecode(PlatformServer.baseUrl() + "/index.php?r=api/QRcode/index");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals("二维码解析异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theClassroomPCsCodeConnectsTheRemote() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is noted and released so
        // ClassroomPC can use it.
        java.net.DatagramSocket probe = new java.net.DatagramSocket(0); // a free port for the PC's heartbeat
        int heartbeatPort = probe.getLocalPort();
        probe.close();
        ClassroomPC pc = new ClassroomPC("room-9", "三年二班", new File(RuntimeEnvironment.getApplication().getCacheDir(), "pc"))
                .start("127.0.0.1", heartbeatPort);
        try {
            // The scan must reach the PC (it records a "scan" event) and open the controller with
            // a ClassSuperBean whose interactive id is the room id given to ClassroomPC.
            Intent controller = scan(pc.qrCode(), TeacherControllerActivity.class);
            assertTrue(pc.events.contains("scan"));
            assertEquals("room-9", ((ClassSuperBean) controller.getSerializableExtra("CLASSINFO")).getInteractiveId());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the PC running into later
            // tests.
            pc.stop();
        }
    }
}
