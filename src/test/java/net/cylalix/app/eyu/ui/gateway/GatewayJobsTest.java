/*
 * Drives the browser screen's JavaScript bridge under Robolectric. setUp signs in and opens the
 * browser on the H5 app's index page with session checking on. js reaches the screen's private
 * jslistener object by reflection and calls its methods as the page would. Each test then checks
 * what the call produced: the URL loaded, the activity started, a toast or dialog, or the last
 * JavaScript evaluated, whose JSON payload it parses. The pen test wires Bluetooth LE, the pen
 * service and the pairing screen together, so written dots travel from the pen to the page as a
 * PNG.
 */
package net.cylalix.app.eyu.ui.gateway;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.ui.tabspec.WorkTabTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylalix.bluetoothpen.ui.MainPenActivity;
import com.cylalix.bluetoothpen.ui.PenPairActivity;
import com.jaldazo.bluetooth.BluetoothLEService;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.pen.StandInPen;

/**
 * JOBS.md "Web gateway": an H5 app opens with the user's SSO session, and each group of its JS
 * bridge calls (as the page makes them on "jslistener") reaches its native screen or answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    private JyUser user;
    /**
     * The screen under test; the outside-page test replaces it, and js always calls into whichever
     * browser this field holds.
     */
    private X5BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        // With isVerifySession true, the first test expects the loaded URL to carry the stored
        // session and the user's id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", user.getH5AppUrl() + "/app/index.html").putExtra("isVerifySession", true);
        // setup() runs the lifecycle through resume, so the web view has begun loading when each
        // test starts.
        browser = Robolectric.buildActivity(X5BrowserActivity.class, open).setup().get();
    }

    private X5WebView webView() {
        return browser.findViewById(R.id.webView);
    }

    /** Calls the bridge method as the page does. */
    private Object js(String name, Object... args) throws Exception {
        // jslistener is a private field of the activity, so it is read by reflection after making
        // it accessible.
        Field f = X5BrowserActivity.class.getDeclaredField("jslistener");
        f.setAccessible(true);
        Object bridge = f.get(browser);
        // Takes the first declared method with that name and argument count; types aren't
        // compared. An int argument is boxed to Integer and unboxed again by invoke.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Collects every TextView's text depth first, each parent before its children; used to read a
     * dialog's labels.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theAppOpensWithTheUsersSession() {
        String session = EyuPreference.I().getString("usessionid", "");
        // The URL is set only after loading starts, hence the wait for a non-null URL that holds
        // the stored session.
        await(() -> webView().getUrl() != null && webView().getUrl().contains("u=" + session));
        assertTrue(webView().getUrl().contains("userId=" + user.getPersonid()));
    }

    @Test
    public void userInfoAndSessionAreAnswered() throws Exception {
        assertTrue(((String) js("getUserInfo")).contains(user.getPersonid()));
        assertEquals(EyuPreference.I().getString("usessionid", ""), js("getUsessionid"));
    }

    @Test
    public void aTicketIsHandedToThePage() throws Exception {
        // getTicket answers by loading a javascript: URL that calls setTicket; the test waits for
        // that URL and then checks it carries no 'error' argument.
        js("getTicket");
        await(() -> webView().getUrl() != null && webView().getUrl().startsWith("javascript:mothed.setTicket("));
        assertTrue(!webView().getUrl().contains("'error'"));
    }

    @Test
    public void picturesAudioAndScanOpenTheirScreens() throws Exception {
        // The limit comes in as the string "3" and reaches the picture selector as the int extra
        // max_count.
        js("gainPicture", "f1", "3");
        // Each getNextStartedActivity call takes the oldest started intent off the queue, so the
        // three checks read the three starts in order.
        Intent pick = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("max_count", 0));

        js("uploadLocalVoice");
        assertEquals(UploadAudioFrequencyActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        js("startPageScanning");
        assertEquals(CaptureZbarActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNativeScreenOpensByItsClassName() throws Exception {
        // Waits until the web view has a URL before asking for a screen by class name.
        await(() -> webView().getUrl() != null);
        js("startPageByClassName", HarvestActivity.class.getName());
        assertEquals(HarvestActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownScreenIsReported() throws Exception {
        // As on a device, starting a screen the app doesn't have throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        await(() -> webView().getUrl() != null);
        js("startPageByClassName", "net.cylalix.app.eyu.NoSuchActivity");
        // The toast is posted, so the main looper is drained before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("找不到页面：net.cylalix.app.eyu.NoSuchActivity"));
    }

    @Test
    public void aPageFromElsewhereOpensNoScreenByClassName() throws Exception {
        // A link in a chat or a scanned code opens any site in the same browser.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", "https://news.example.org/today.html");
        // A new browser on an outside page replaces the one setUp opened; js now calls this one's
        // bridge.
        browser = Robolectric.buildActivity(X5BrowserActivity.class, open).setup().get();
        js("startPageByClassName", HarvestActivity.class.getName());
        // Null means the bridge started no activity at all.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void sharingOffersTheShareMenu() throws Exception {
        js("shareToApp", 0, "通知", "明天开会", "http://127.0.0.1/a.html", "");
        // The share menu is the latest dialog; texts gathers its labels to find the copy-link
        // entry.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertTrue(texts(menu.getWindow().getDecorView()).contains(browser.getString(R.string.copy_link)));
    }

    /**
     * Native graphics mode makes bitmap drawing, PNG encoding and pixel reads real, which the
     * checks on the page's picture rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHandwritingOfThePenReachesThePageAsAPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pen flow needs Bluetooth LE, an enabled adapter and the location and storage
        // permissions, all set before the bridge call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Binding to the service's component hands back this service instance's binder, so the pen
        // screen talks to the service created here.
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLEService.class), service.onBind(null));

        // reqBlueToothPen starts the pen screen for a result; the flag id given comes back in the
        // answer to the page.
        js("reqBlueToothPen", "pen-1");
        ShadowActivity.IntentForResult penRequest = shadowOf(browser).getNextStartedActivityForResult();
        MainPenActivity pen = Robolectric.buildActivity(MainPenActivity.class, penRequest.intent).setup().get();

        // No pen is bound yet: the pairing screen lists the pen its scan finds, and the pen chosen connects.
        ShadowActivity.IntentForResult pairRequest = shadowOf(pen).getNextStartedActivityForResult();
        PenPairActivity pair = Robolectric.buildActivity(PenPairActivity.class, pairRequest.intent).setup().get();
        StandInPen standIn = new StandInPen();
        // The pen object advertises to each LE scan callback the pairing screen registered, so its
        // scan finds the pen's MAC address.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            standIn.advertise(scan);
        }
        View[] listed = new View[1];
        // Waits for the row showing the MAC; clicking its parent picks the pen, and the pairing
        // result then goes back to the pen screen.
        await(() -> (listed[0] = withText(pair.getWindow().getDecorView(), StandInPen.MAC)) != null);
        ((View) listed[0].getParent()).performClick();
        shadowOf(pen).receiveResult(pairRequest.intent, shadowOf(pair).getResultCode(), shadowOf(pair).getResultIntent());
        // Connecting created a GATT client on the pen's device; the pen object answers through
        // that GATT and the callback the app supplied.
        BluetoothGatt gatt = shadowOf(standIn.device()).getBluetoothGatts().get(0);
        BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        standIn.accept(gatt, link);

        // Two strokes on page 4 of book 3; the page draws each of their 8 dots, then the writing is handed in.
        int[] drawn = new int[1];
        // Counts action_pen_dot local broadcasts on the pen screen's manager, registered before
        // any stroke is written.
        LocalBroadcastManager.getInstance(pen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                drawn[0]++;
            }
        }, new IntentFilter("action_pen_dot"));
        // Each write sends a stroke of three points with the numbers 1, 2, 3 and 4.
        standIn.write(gatt, link, 1, 2, 3, 4, new int[][]{{20, 30}, {40, 50}, {60, 70}});
        standIn.write(gatt, link, 1, 2, 3, 4, new int[][]{{30, 100}, {60, 100}, {90, 100}});
        await(() -> drawn[0] == 8);
        // tvsubmit saves the page and finishes with RESULT_OK and the saved file's path in
        // filelist.
        pen.findViewById(R.id.tvsubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pen).getResultCode());
        String handedIn = shadowOf(pen).getResultIntent().getStringArrayListExtra("filelist").get(0);
        // The saved path is built from the stroke numbers: the first three joined by underscores
        // as the folder, and the fourth as the file name.
        assertTrue(handedIn, handedIn.endsWith("whty_notes/save/1_2_3/4.png"));

        // The page gets the picture: the blank page, 5 pixels a unit, with ink along the second stroke.
        shadowOf(browser).receiveResult(penRequest.intent, shadowOf(pen).getResultCode(), shadowOf(pen).getResultIntent());
        // The browser answers the page by evaluating JavaScript; the JSON object is cut out from
        // the first '{' to the last '}'.
        String js = shadowOf((WebView) webView().getView()).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        assertEquals("pen-1", answer.getString("flagId"));
        String picture = answer.getJSONArray("pic").getString(0);
        // pic holds a data URL; the text after its first comma is the Base64 PNG, which is decoded
        // and read back as a bitmap.
        byte[] png = Base64.decode(picture.substring(picture.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap page = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(597, page.getWidth());
        assertEquals(0xFFFAF6EA, page.getPixel(500, 50));
        // A red channel below 0xC0 at that point shows ink was drawn there.
        assertTrue(Color.red(page.getPixel(300, 500)) < 0xC0);
    }

    @Test
    public void aLocalFileThePageAsksForReachesItAsBase64() throws Exception {
        // A five-byte file in the cache directory, so the round trip can be compared exactly.
        java.io.File voice = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(voice)) {
            out.write("voice".getBytes("UTF-8"));
        }
        // The answer is evaluated before the call returns, which is why it is read without
        // waiting.
        js("getLocalFileBase64", voice.getAbsolutePath(), "a1", "audio");
        String js = shadowOf((WebView) webView().getView()).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        assertEquals("a1", answer.getString("flagId"));
        assertEquals("audio", answer.getString("fileType"));
        String content = answer.getJSONArray("pic").getString(0);
        // The payload after the comma decodes back to the file's exact bytes.
        assertEquals("voice", new String(Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT), "UTF-8"));
    }
}
