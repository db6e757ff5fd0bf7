/*
 * Drives ConfirmLoginActivity with the platform flag, the stub server's base URL and a QR token,
 * and presses confirm. A valid token is fetched from the stub's QRcode/create endpoint, and the
 * result of confirming it is read back through QRcode/check. An unknown token must send the user
 * back to the scanner.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.discovery.ConfirmLoginActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirming a PC login from the phone: the PC's QR token is confirmed for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPcLoginTest {

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * The confirm button is pressed inside this helper, so each test only has to wait for the
     * outcome.
     */
    private ConfirmLoginActivity confirm(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmLoginActivity.class)
                .putExtra("flag", ConfirmLoginActivity.FLAG_PLATFORM)
                .putExtra("baseUrl", PlatformServer.baseUrl()).putExtra("picToken", token);
        ConfirmLoginActivity screen = Robolectric.buildActivity(ConfirmLoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_confirm).performClick();
        return screen;
    }

    @Test
    public void thePcIsSignedInAsThePhonesUser() throws Exception {
        // Asks the stub for a fresh token, as a PC showing a code would. The token field of the
        // returned object is what the phone confirms.
        String token = new JsonParser().parse(WorkTabTestSupport.get("/index.php?r=api/QRcode/create")).getAsJsonObject().get("token").getAsString();
        ConfirmLoginActivity screen = confirm(token);
        PlatformTestSupport.await(screen::isFinishing);
        // Once the screen has finished, check must report the status "confirmed" with the
        // signed-in teacher's person id, t1001.
        JsonObject login = new JsonParser().parse(WorkTabTestSupport.get("/index.php?r=api/QRcode/check&token=" + token)).getAsJsonObject();
        assertEquals("confirmed", login.get("status").getAsString());
        assertEquals("t1001", login.get("personid").getAsString());
    }

    @Test
    public void anExpiredCodeSendsTheUserBackToScanning() {
        // The stub never issued this token. awaitNextStarted yields the next intent the screen
        // starts, which must be the scanner, and the screen itself must finish.
        ConfirmLoginActivity screen = confirm("no-such-token");
        Intent next = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals(CaptureZbarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, screen.isFinishing());
    }
}
