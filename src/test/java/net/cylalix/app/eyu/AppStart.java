package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start in its host: the manifest's Application, then LaunchActivity, consent, login on
 * the platform stand-in, and the main screen with its five tabs, each reached through the bottom bar.
 * Prints what each screen shows and saves a screenshot of it under target/start/.
 * Start: {@code mvn -B test -Dtest=AppStart} (account and password: -Deyu.account, -Deyu.password).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Index-aligned with TAB_IDS; the same index also picks the fragment tag "tab" + index and the
     * screenshot name.
     */
    private static final String[] TABS = {"消息", "班级", "工作", "通讯录", "我"};
    private static final int[] TAB_IDS = {R.id.main_tab_message, R.id.main_tab_class, R.id.main_tab_work,
            R.id.main_tab_contact, R.id.main_tab_me};

    /** The main screen of the running test; closed after it, so its late replies don't reach the next test. */
    private static ActivityController<MainActivity> mainScreen;

    /** The stand-in is started and the setting given before the Application is created. */
    @BeforeClass
    public static void startTheStandIn() {
        System.setProperty("eyu.server", PlatformServer.start());
        System.setProperty(com.singsound.mrouter.core.BuildConfigs.SERVER_SETTING, PlatformServer.baseUrl());
    }

    @After
    public void closeMainScreen() {
        if (mainScreen != null) {
            // Torn down in lifecycle order; the field is reset, so a test that failed before
            // reaching the main screen leaves nothing to close.
            mainScreen.pause().stop().destroy();
            mainScreen = null;
        }
    }

    @Test
    public void messagesTab() throws Exception {
        MainActivity main = startToMain();
        // Tab 2 is opened first and its text awaited, so tab 0 is then reached by switching from
        // another tab.
        openTab(main, 2, "校园新闻");
        assertTrue(openTab(main, 0, "班级讨论", "期中考试安排") instanceof net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment);
    }

    @Test
    public void classTab() throws Exception {
        assertTrue(openTab(startToMain(), 1, "三年级1班", "班主任: 王老师") instanceof net.cylalix.app.eyu.ui.classinfo.ClassFragmentV7);
    }

    @Test
    public void workTab() throws Exception {
        assertTrue(openTab(startToMain(), 2, "本地实验学校", "校园新闻") instanceof net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7);
    }

    @Test
    public void contactsTab() throws Exception {
        assertTrue(openTab(startToMain(), 3, "教务处", "王老师") instanceof net.cylalix.app.eyu.ui.contact_v7.memberManage.ContactFragment);
    }

    @Test
    public void meTab() throws Exception {
        assertTrue(openTab(startToMain(), 4, "Lv.3", "一级教师") instanceof net.cylalix.app.eyu.ui.tabspec.UserFragmentV7);
    }

    /** Launch, consent, permissions and login as a person does them; returns the main screen. */
    static MainActivity startToMain() throws Exception {
        // setup() runs create, start and resume, which shows the first consent dialog.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show("启动页 · 权限说明", launch);
        // The first dialog is left by its button's text, and the second by its confirm view's id.
        clickText(ShadowDialog.getLatestDialog(), "下一步");
        settle();
        show("启动页 · 隐私政策", launch);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Done after consent; if no permission was requested, nothing is granted.
        grantRequestedPermissions(launch);
        // Skips intents with no component (the system prompt) until the app opens its own screen.
        Intent toLogin = nextScreen(launch);
        assertEquals(LoginNewActivity.class.getName(), toLogin.getComponent().getClassName());

        // Built from the intent LaunchActivity started, so its extras reach the login screen.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, toLogin).setup().get();
        show("登录", login);
        ((EditText) login.findViewById(R.id.account)).setText(System.getProperty("eyu.account", "teacher01"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("eyu.password", "Teach123"));
        // The login request answers on a worker thread; nextScreen waits through the looper until
        // the main screen's intent is queued.
        login.findViewById(R.id.loginBtn).performClick();
        Intent toMain = nextScreen(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // The controller, not only the activity, is kept so closeMainScreen can drive its
        // teardown.
        mainScreen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        settle();
        return mainScreen.get();
    }

    /**
     * Taps the tab in the bottom bar and shows it once what it loads has arrived (its lists come from requests on
     * worker threads): the given texts, which the default account teacher01 shows there (another account given
     * with -Deyu.account is shown after the tap's frames). Returns the tab's fragment.
     */
    static android.support.v4.app.Fragment openTab(MainActivity main, int index, String... loaded) throws Exception {
        // index must lie between 0 and 4, or TAB_IDS throws ArrayIndexOutOfBoundsException.
        main.findViewById(TAB_IDS[index]).performClick();
        settle();
        PlatformTestSupport.await(() -> {
            // For any other account the condition is met at once, so only the surrounding settles
            // run.
            if (!"teacher01".equals(System.getProperty("eyu.account", "teacher01"))) {
                return true;
            }
            List<String> texts = new ArrayList<>();
            collect(main.getWindow().getDecorView(), texts);
            // Every given text must be among the visible ones; when no texts are given, the
            // condition holds on the first check.
            return texts.containsAll(Arrays.asList(loaded));
        });
        settle();
        show("主界面 · " + TABS[index], main);
        // Found by tag, for example "tab3" for the contacts tab; it must exist and be visible.
        android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        assertNotNull(tab);
        assertTrue(tab.isVisible());
        return tab;
    }

    /** The next screen the activity opens; the system's permission prompt is not one of the app's screens. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Each wait can time out after about ten seconds; an intent with no component is
            // dropped and the loop waits again.
            next = PlatformTestSupport.awaitNextStarted(activity);
        } while (next.getComponent() == null);
        return next;
    }

    /** The host answers the system's permission prompt with "allow", as the user does. */
    private static void grantRequestedPermissions(Activity activity) {
        // Settles first, so a request the looper has still to make is recorded before it is read.
        settle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granted on the application so later permission checks pass, then the result callback
            // is delivered by hand because no real prompt answers.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    static void settle() {
        // Advances the paused main looper's clock by two seconds, running every task due in that
        // time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void clickText(Dialog dialog, String text) {
        // Searches the dialog depth first and clicks the first TextView whose text matches; the
        // assertion message names the missing text.
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts on screen (the activity, and a dialog over it) and saves a screenshot. */
    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered, and only while it is showing; its window then
        // replaces the activity's.
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println("   " + String.join(" | ", texts));
        File dir = new File("target/start");
        dir.mkdirs();
        // createBitmap rejects a zero size, so a view that has not been laid out still gives a 1×1
        // image.
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // " · " in the name becomes "-", so "启动页 · 权限说明" is saved as "启动页-权限说明.png".
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(" · ", "-") + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and newlines become spaces so each screen prints on one
            // line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
