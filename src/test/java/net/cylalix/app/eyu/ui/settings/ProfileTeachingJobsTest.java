/*
 * Checks the profile's department list and its subject picker for teacher01. openProfile reaches
 * UserInfoActivity the same way as in ProfileJobsTest, from MainActivity tab 4 through the user
 * fragment's head view, but it does not wait for the name row. The department test forces a layout
 * of the RecyclerView so it can read the first row. The subject test confirms the picker popup,
 * then opens the profile again to see the saved choice loaded back.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV7;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile's teaching rows: the departments the teacher is in (each as its path from the school) and the
 * teacher's own phase and subject, chosen on the profile from the subjects the catalogue lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTeachingJobsTest {

    private static UserInfoActivity openProfile() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launchSelf(from, 4, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Holder array so the polling lambda can return the head view it finds.
        View[] head = new View[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    head[0] = f.getView().findViewById(R.id.rt_user_head_bg);
                }
            }
            return head[0] != null;
        });
        head[0].performClick();
        // Returns as soon as the screen is built; each caller waits for the row it needs.
        return Robolectric.buildActivity(UserInfoActivity.class, PlatformTestSupport.awaitNextStarted(main)).setup().get();
    }

    @Test
    public void theTeachersDepartmentIsListedAndOpensTheOrganisation() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        UserInfoActivity info = openProfile();
        RecyclerView depts = info.findViewById(R.id.dept_recyclerView);
        // The department section starts hidden and fills after the server answers, so both
        // conditions are polled together.
        await(() -> info.findViewById(R.id.ll_dept).getVisibility() == View.VISIBLE && depts.getAdapter().getItemCount() > 0);
        assertEquals(1, depts.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewByPosition would return null; 1000 by 1000 is enough room for the single row.
        depts.measure(0, 0);
        depts.layout(0, 0, 1000, 1000);
        View row = depts.getLayoutManager().findViewByPosition(0);
        assertEquals("教务处", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // tv_name holds the department and tv_dept_tree the path above it, here only the school.
        assertEquals("本地实验学校", ((TextView) row.findViewById(R.id.tv_dept_tree)).getText().toString());

        // Tapping the row opens the organisation screen.
        row.performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(info);
        assertEquals(V6OrganizeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theChosenSubjectIsSavedAndShown() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        UserInfoActivity info = openProfile();
        TextView subject = info.findViewById(R.id.subject_name);
        PopupWindow[] picker = new PopupWindow[1];
        await(() -> {
            // The click sits inside the poll, so it is retried until the latest popup window is
            // showing.
            info.findViewById(R.id.settings_teach_subject).performClick();
            picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return picker[0] != null && picker[0].isShowing();
        });
        // Confirms without turning the wheels, so the picker's starting phase and subject are what
        // gets saved.
        picker[0].getContentView().findViewById(R.id.confirm).performClick();
        // The row shows the phase and the subject separated by two spaces.
        await(() -> "小学  数学".equals(subject.getText().toString()));
        assertEquals("数学", PlatformServer.find("accounts", "personid", "t1001").getAsJsonObject("majorSubject").get("subjectName").getAsString());
        // Saved with the phase picked on the wheel (小学, "0"): the next visit shows both again.
        assertEquals("0", PlatformServer.find("accounts", "personid", "t1001").getAsJsonObject("majorSubject").get("studyPhase").getAsString());
        // A second profile screen has to read the saved values back, which shows they outlive the
        // first screen.
        TextView again = openProfile().findViewById(R.id.subject_name);
        await(() -> "小学  数学".equals(again.getText().toString()));
    }
}
