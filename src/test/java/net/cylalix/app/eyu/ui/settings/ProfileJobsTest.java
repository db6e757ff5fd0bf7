/*
 * Checks the profile name change and the gate in front of the password change, following the real
 * screen hops. openProfile starts MainActivity on tab 4 and waits until the UserFragmentV7 view
 * exists. It then clicks the fragment's head area, builds UserInfoActivity from the Intent that
 * started, and waits until the name row is enabled. Each test first logs in as teacher01 with
 * ContactTestSupport.start. The server's account record for t1001 is edited or read directly to
 * set up or check a case.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV7;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile and account security: the name is changed from the Me tab's profile page, and the password change is
 * opened from account security once the current password is confirmed; both ask first where the account comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static UserInfoActivity openProfile() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches with index 4 and true from a plain Activity; the next line builds MainActivity
        // from the Intent this recorded.
        MainActivity.launchSelf(from, 4, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // A one-element array lets the polling lambda hand back the view it finds, since a
        // captured local would have to be effectively final.
        View[] head = new View[1];
        await(() -> {
            // Fragments are attached after setup, so the search repeats until the user fragment
            // has a view.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    head[0] = f.getView().findViewById(R.id.rt_user_head_bg);
                }
            }
            return head[0] != null;
        });
        head[0].performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(main);
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        // The name row opens once the platform says the name was not changed yet.
        await(() -> info.findViewById(R.id.settings_name).isEnabled());
        return info;
    }

    @Test
    public void theNewNameIsSavedAndShownOnTheProfile() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        UserInfoActivity info = openProfile();
        info.findViewById(R.id.settings_name).performClick();
        Intent edit = PlatformTestSupport.awaitNextStarted(info);
        assertEquals(ChangeUserNameActivity.class.getName(), edit.getComponent().getClassName());

        ActivityController<ChangeUserNameActivity> rename = Robolectric.buildActivity(ChangeUserNameActivity.class, edit).setup();
        ((EditText) rename.get().findViewById(R.id.et_name)).setText("王明");
        rename.get().findViewById(R.id.save).performClick();
        await(rename.get()::isFinishing);
        assertEquals("王明", PlatformServer.find("accounts", "personid", "t1001").get("name").getAsString());
        // The cached JyUser read under eyu.user must carry the new name too, not only the server
        // record.
        assertEquals("王明", ((JyUser) EyuApplication.I.readObject("eyu.user")).getName());

        // Feeds the rename screen's result Intent back to the profile as an activity result, then
        // calls onResume so the profile redraws the name.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(rename.get()).getResultIntent());
        info.onResume();
        assertEquals("王明", ((TextView) info.findViewById(R.id.name)).getText().toString());
        // After one change the name row is disabled, so a name can be changed only once.
        assertFalse(info.findViewById(R.id.settings_name).isEnabled());
    }

    @Test
    public void aTeacherTrainingAccountKeepsItsName() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        // userFrom 1 on the account record makes the name row answer with the
        // teacher-training-platform toast instead of opening the rename screen.
        PlatformServer.find("accounts", "personid", "t1001").addProperty("userFrom", 1);
        UserInfoActivity info = openProfile();
        info.findViewById(R.id.settings_name).performClick();
        await(() -> "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started.
        org.junit.Assert.assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void thePasswordChangeOpensFromAccountSecurityOnceTheCurrentPasswordIsConfirmed() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        EyuPreference.I().setAccount("teacher01"); // as the login screen keeps it
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.account_and_safety).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(settings);
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class, open).setup().get();
        safety.findViewById(R.id.settings_password).performClick();
        // The confirm dialog is picked from all shown dialogs as the one that is showing and holds
        // an et_pwd field. The array again lets the lambda return it.
        android.app.Dialog[] shown = new android.app.Dialog[1];
        await(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.et_pwd) != null).findFirst().orElse(null)) != null);
        android.app.Dialog confirm = shown[0];

        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("Teach000");
        confirm.findViewById(R.id.btn_ok).performClick();
        await(() -> safety.getString(R.string.settings_old_pwd_not_validate).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) confirm.findViewById(R.id.et_pwd)).setText("Teach123");
        confirm.findViewById(R.id.btn_ok).performClick();
        Intent change = PlatformTestSupport.awaitNextStarted(safety);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // The confirmed current password is passed on as the pwd extra.
        assertEquals("Teach123", change.getStringExtra("pwd"));
        // A correct password also dismisses the dialog.
        assertFalse(confirm.isShowing());
    }
}
