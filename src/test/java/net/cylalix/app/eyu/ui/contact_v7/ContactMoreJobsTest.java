/*
 * Robolectric tests that drive the contacts screens against the stub PlatformServer and check what
 * reaches its records or the local databases. Each test is logged in by setUp and opens screens
 * through open or next, which record their controllers in the shared static opened list;
 * closeScreens destroys them after the test, last first. Waiting is done by
 * PlatformTestSupport.await polling a condition, never by fixed sleeps except where one test waits
 * out a second on purpose. Rows are found by text through rowOf and find, which bind every adapter
 * position rather than reading the views on screen.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.addressbook.NewFriendActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForSpaceOrStudioActivity;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.GradeEditActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateCampusActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateSchoolSectionActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.SetClassNumberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.ContactFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.EditMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.MemberDepartManageActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.MoveMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SelDepartmentActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.AddDepartmentDialog;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.MoreManageDialog;
import net.cylalix.app.eyu.ui.tabspec.appManage.SchoolManageActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab and what it opens: member admin, moving members, the school structure, friends, follows, the QR card and pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactMoreJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen's requests find a logged-in user; this is why
        // closeScreens must end the previous test's loads first.
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /** The screens a test opened. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Closes the test's screens, last opened first: their loads are bound to them (until destroy) and end with them, so
     * an answer still on its way (the member-admin reload after a move or an edit, the contacts tab's) does not land in
     * the next test's start, before its login, where the next request of the chain would find no user.
     */
    @After
    public void closeScreens() {
        // Walks backwards because later screens were started from earlier ones, so a child is
        // destroyed before the screen that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // setup() left the screen resumed, so pause, stop and destroy step it down through the
            // lifecycle in order.
            opened.get(i).pause().stop().destroy();
        }
        // The list is static and shared by every test in the class, so it is emptied here or the
        // next test would destroy these screens again.
        opened.clear();
    }

    /** Opens the screen (with the intent, or its own when null) and keeps it to be closed after the test. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the screen, so its views exist and the loads it
        // starts on those steps are already running when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Waits for the intent the screen started, which may come some time after the tap that
        // caused it.
        Intent intent = PlatformTestSupport.awaitNextStarted(from);
        // Fails here, with both class names, when the tap opened a different screen than the test
        // expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The started intent itself is reused, so the extras the first screen put in reach the new
        // one.
        return open(screen, intent);
    }

    /** The position of the list row that shows the text (every row bound, shown on screen or not), or -1. */
    static int rowOf(RecyclerView list, String text) {
        // Reads the adapter, not the list's children, so rows that are scrolled away or never laid
        // out still count.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list with no adapter yet gives -1, which lets await keep polling until the adapter is
        // set.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type, so lists that mix headers,
            // departments and members bind each row with the right layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // find skips hidden views, so a row whose matching text is not visible is not counted.
            if (find(row.itemView, text) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Taps the first row showing the text, failing with the text as message when no row shows it.
     */
    static void tapRow(RecyclerView list, String text) {
        int i = rowOf(list, text);
        assertTrue(text, i >= 0);
        // The holders rowOf bound are not in the list, so the real row must be laid out first;
        // scrolling brings it into layout.
        list.scrollToPosition(i);
        // findViewHolderForAdapterPosition stays null until the list has laid the row out, which
        // may take several looper turns.
        PlatformTestSupport.await(() -> list.findViewHolderForAdapterPosition(i) != null);
        // The click goes to the holder attached to the list, not the one rowOf bound, so the
        // adapter's own click handling sees a row in the list.
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The screen's own view with the id, not one inside its list rows (whose layouts reuse ids). */
    private static View own(View view, int id) {
        // Depth-first in child order: the first match wins, the screen's own view before any later
        // sibling.
        if (view.getId() == id) {
            return view;
        }
        // RecyclerViews are not entered, so a tv_ok or tv_save inside a row cannot be returned in
        // place of the screen's button.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = own(((ViewGroup) view).getChildAt(i), id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** A visible text view (within its own row) showing the text. */
    static View find(View view, String text) {
        // An INVISIBLE or GONE view cuts off its whole subtree, since nothing under it can be
        // seen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, not a substring; the picker's breadcrumb entries are therefore
        // looked up with their leading "  >  ".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Opens the main screen on the contacts tab, starting from a bare activity because launchSelf
     * needs one to start from.
     */
    private static MainActivity contactsTab() {
        Activity from = open(Activity.class, null);
        // The arguments are passed as the app's own launcher takes them.
        MainActivity.launchSelf(from, 3, true);
        // The intent is read straight from the shadow with no wait, as launchSelf starts it during
        // the call.
        return open(MainActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Gives the ContactFragment's view, or null while the fragment or its view is not yet created,
     * which callers poll.
     */
    private static View contactFragmentView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps a view bound with ButterKnife and lets its debounce reset, so the next tap counts. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theContactsTabListsTheSchoolAndOpensADepartment() {
        // The tab loads in the background, so the next lines wait for its fragment view and then
        // its rows.
        MainActivity main = contactsTab();
        PlatformTestSupport.await(() -> contactFragmentView(main) != null);
        RecyclerView tab = contactFragmentView(main).findViewById(R.id.recycler_view);
        // Waits for the two fixed entries and for the school's department and member rows, which
        // arrive only after the load is answered.
        PlatformTestSupport.await(() -> rowOf(tab, "好友") >= 0 && rowOf(tab, "群聊") >= 0 && rowOf(tab, "教务处") >= 0 && rowOf(tab, "王老师") >= 0);
        tapRow(tab, "教务处");
        // Only the intent is checked; the department screen itself is not opened.
        Intent open = PlatformTestSupport.awaitNextStarted(main);
        assertEquals(V6OrganizeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void schoolManagementEditsAMemberOfTheOrganisation() {
        SchoolManageActivity manage = open(SchoolManageActivity.class, null);
        // The organisation entry of school management leads to member and department admin.
        click(manage.findViewById(R.id.layout_organization_manage));
        MemberDepartManageActivity admin = next(manage, MemberDepartManageActivity.class);
        RecyclerView members = admin.findViewById(R.id.recycler);
        // Waits for both the department row and the member row, so the member list is fully loaded
        // before the tap.
        PlatformTestSupport.await(() -> rowOf(members, "教务处") >= 0 && rowOf(members, "王老师") >= 0);
        tapRow(members, "王老师");

        EditMemberActivity edit = next(admin, EditMemberActivity.class);
        EditText name = edit.findViewById(R.id.name_et);
        // The form is filled from a load, so the name is awaited before it is changed; overwriting
        // earlier could be undone by that load.
        PlatformTestSupport.await(() -> "王老师".equals(name.getText().toString()));
        // The account and phone come encrypted with the member and are shown once the service decrypts them.
        PlatformTestSupport.await(() -> "teacher01".equals(((TextView) edit.findViewById(R.id.account_et)).getText().toString())
                && "13800000001".equals(((TextView) edit.findViewById(R.id.phone_et)).getText().toString()));
        name.setText("王明老师");
        // The save button is found by its text inside the title bar, as the title bar's layout
        // gives it no own id used here.
        find(edit.findViewById(R.id.title_bar), "保存").performClick();
        // The screen finishes once the save is answered, so the server record can be checked right
        // after.
        PlatformTestSupport.await(edit::isFinishing);
        // The stub's account record for t1001 now holds the edited name.
        assertEquals("王明老师", PlatformServer.find("accounts", "personid", "t1001").get("name").getAsString());
    }

    /** The list of the picker's level on show. */
    private static RecyclerView shownLevel(android.support.v7.app.AppCompatActivity picker) {
        // The picker shows one level at a time, one fragment per level; hidden levels are skipped
        // through isVisible, and null means none is shown yet.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void onlyTheMembersKeptInThePickerMayStartGroupChats() {
        // Adds two nested departments below the school, so the picker has a level with a level
        // below it.
        for (String[] d : new String[][]{{"org-1001-grade", "年级组", "org-1001"}, {"org-1001-grade3", "三年级组", "org-1001-grade"}}) {
            JsonObject dep = new JsonObject();
            dep.addProperty("org_id", d[0]);
            dep.addProperty("org_name", d[1]);
            dep.addProperty("parent_id", d[2]);
            dep.addProperty("top_org_id", "org-1001");
            // Added before any screen opens, so the first department load already includes them.
            PlatformServer.add("departments", dep);
        }
        SchoolManageActivity manage = open(SchoolManageActivity.class, null);
        click(manage.findViewById(R.id.layout_address_book_setting));
        Activity settings = next(manage, net.cylalix.app.eyu.ui.contact_v7.memberManage.MemberManageSettingActivity.class);
        // Not everyone: the members picked.
        PlatformTestSupport.await(() -> ((android.widget.CheckBox) settings.findViewById(R.id.check_member_create_group)).isChecked());
        // Picks the restricted option, after which the entry for the picked members is shown.
        click(settings.findViewById(R.id.layout_member_create_group));
        PlatformTestSupport.await(() -> settings.findViewById(R.id.tv_selected_contact).isShown());
        click(settings.findViewById(R.id.tv_selected_contact));
        Activity range = next(settings, net.cylalix.app.eyu.ui.contact_v7.memberManage.SetVisibleRangeActivity.class);
        click(range.findViewById(R.id.layout_add));
        android.support.v7.app.AppCompatActivity picker = next(range, net.cylalix.app.eyu.ui.contact_v7.memberManage.SelectVisibleRangeActivity.class);

        // 王老师 ticked, then unticked.
        PlatformTestSupport.await(() -> shownLevel(picker) != null && rowOf(shownLevel(picker), "王老师") >= 0);
        // Two taps on the same row: the first ticks, the second unticks, leaving no member kept.
        tapRow(shownLevel(picker), "王老师");
        tapRow(shownLevel(picker), "王老师");
        // 教务处, back to the top through the trail, then 年级组 and its 三年级组; back shows 年级组 again.
        tapRow(shownLevel(picker), "教务处");
        // The trail gains an entry for each level entered; its text form is "  >  " before the
        // name.
        PlatformTestSupport.await(() -> find(picker.findViewById(R.id.breadcrumbs_view), "  >  教务处") != null);
        // Tapping the root of the trail returns to the top level, where the new 年级组 is listed.
        find(picker.findViewById(R.id.breadcrumbs_view), "通讯录").performClick();
        PlatformTestSupport.await(() -> rowOf(shownLevel(picker), "年级组") >= 0);
        tapRow(shownLevel(picker), "年级组");
        PlatformTestSupport.await(() -> rowOf(shownLevel(picker), "三年级组") >= 0);
        tapRow(shownLevel(picker), "三年级组");
        PlatformTestSupport.await(() -> find(picker.findViewById(R.id.breadcrumbs_view), "  >  三年级组") != null);
        // Back leaves one level: from 三年级组's level to 年级组's, whose list shows 三年级组 again.
        picker.onBackPressed();
        PlatformTestSupport.await(() -> rowOf(shownLevel(picker), "三年级组") >= 0);

        // Confirming saves the picks; departments were only browsed and the one member ticked was
        // unticked.
        click(picker.findViewById(R.id.tv_config));
        PlatformTestSupport.await(picker::isFinishing);
        // So the school's list of members allowed to start group chats is empty.
        assertEquals(0, PlatformServer.find("groupCreateRights", "schoolId", "org-1001").getAsJsonArray("memberList").size());
    }

    /**
     * Finds a dialog fragment by its tag, the dialog's class name, once it has a view; the
     * one-element array lets the lambda hand the fragment out.
     */
    private static View dialogView(android.support.v7.app.AppCompatActivity screen, Class<?> dialog) {
        Fragment[] d = new Fragment[1];
        PlatformTestSupport.await(() -> (d[0] = screen.getSupportFragmentManager().findFragmentByTag(dialog.getName())) != null && d[0].getView() != null);
        return d[0].getView();
    }

    @Test
    public void aNewDepartmentIsAddedAndAMemberMovedIntoIt() {
        // The extras open the school's top level straight away instead of going through school
        // management.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDepartManageActivity.class).putExtra("orgId", "org-1001").putExtra("orgName", "本地实验学校");
        MemberDepartManageActivity school = open(MemberDepartManageActivity.class, intent);
        RecyclerView rows = school.findViewById(R.id.recycler);
        PlatformTestSupport.await(() -> rowOf(rows, "教务处") >= 0);
        click(school.findViewById(R.id.add_department));
        View add = dialogView(school, AddDepartmentDialog.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("教研组");
        // Confirming sends the new department, after which the list is reloaded with it.
        click(add.findViewById(R.id.btn_ok));
        PlatformTestSupport.await(() -> rowOf(rows, "教研组") >= 0);
        // The new department's id is assigned by the stub server, so it is read back from there.
        String newDept = PlatformServer.find("departments", "org_name", "教研组").get("org_id").getAsString();

        tapRow(rows, "教务处");
        MemberDepartManageActivity office = next(school, MemberDepartManageActivity.class);
        // Batch moving is reached through the more menu of the department 教务处.
        click(office.findViewById(R.id.more_operation));
        click(dialogView(office, MoreManageDialog.class).findViewById(R.id.batch_move_member_tv));
        MoveMemberActivity move = next(office, MoveMemberActivity.class);
        RecyclerView members = move.findViewById(R.id.recycler);
        PlatformTestSupport.await(() -> rowOf(members, "王老师") >= 0);
        tapRow(members, "王老师");
        // own finds the screen's confirm button, not a tv_ok inside a member row.
        click(own(move.getWindow().getDecorView(), R.id.tv_ok));
        // The move screen may start other screens for result before the department picker, so the
        // loop skips started intents until the picker's.
        Intent pick = shadowOf(move).getNextStartedActivityForResult().intent;
        while (!SelDepartmentActivity.class.getName().equals(pick.getComponent().getClassName())) {
            pick = shadowOf(move).getNextStartedActivityForResult().intent;
        }
        // The picker is not driven; the test hands the move screen the result the picker gives, a
        // list under "list" holding one department with only its id set.
        DepartmentBean chosen = new DepartmentBean();
        chosen.setOrg_id(newDept);
        ArrayList<DepartmentBean> list = new ArrayList<>();
        list.add(chosen);
        shadowOf(move).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", list));
        // The move screen finishes once the move is answered.
        PlatformTestSupport.await(move::isFinishing);
        // The member t1001 now belongs to the new department.
        assertEquals(newDept, PlatformServer.find("deptMembers", "user_id", "t1001").get("org_id").getAsString());
    }

    @Test
    public void aNewCampusGetsItsPrimaryGradesAndClassesAndAnEmptyGradeIsDeleted() {
        NewCreateCampusActivity campus = open(NewCreateCampusActivity.class, null);
        ((EditText) campus.findViewById(R.id.edit_text)).setText("东校区");
        // Picks the primary school section, whose grade and class setup follows on the next
        // screen.
        click(campus.findViewById(R.id.ll_layout_primary_school));
        click(campus.findViewById(R.id.layout_next));
        SetClassNumberActivity classes = next(campus, SetClassNumberActivity.class);
        // own finds the save button outside any list row; saving creates the campus with its
        // grades and classes.
        click(own(classes.getWindow().getDecorView(), R.id.tv_save));
        // Both screens finish once the creation is answered.
        PlatformTestSupport.await(() -> classes.isFinishing() && campus.isFinishing());
        String campusId = PlatformServer.find("eduOrgs", "org_name", "东校区").get("org_id").getAsString();
        // The grade 六年级 is checked as belonging to the new campus, and the class 六年级1班 as
        // belonging to that grade.
        JsonObject grade = PlatformServer.find("eduOrgs", "org_name", "六年级");
        assertEquals(campusId, grade.get("school_id").getAsString());
        assertEquals(grade.get("org_id").getAsString(), PlatformServer.find("classes", "className", "六年级1班").get("parentId").getAsString());

        JsonObject empty = new JsonObject();
        // A grade with no classes is added straight to the stub, beside 六年级 under the same parent,
        // so the delete has nothing below it.
        for (String[] kv : new String[][]{{"org_id", "grade-empty"}, {"org_name", "七年级"}, {"org_type", "6"},
                {"parent_id", grade.get("parent_id").getAsString()}, {"school_id", campusId}, {"top_org_id", "org-1001"}}) {
            empty.addProperty(kv[0], kv[1]);
        }
        PlatformServer.add("eduOrgs", empty);
        GradeEditActivity edit = open(GradeEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), GradeEditActivity.class)
                .putExtra("orgId", "grade-empty").putExtra("edit_content", "七年级").putExtra("type_title", "年级"));
        assertTrue(ContactTestSupport.shows(edit, "七年级"));
        click(edit.findViewById(R.id.tv_delete));
        // The delete asks for confirmation in a dialog; its confirm button is found by text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        PlatformTestSupport.await(edit::isFinishing);
        // The toast and the missing record both show the delete went through.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(PlatformServer.find("eduOrgs", "org_id", "grade-empty"));
    }

    @Test
    public void aNewSchoolSectionPassesOnTheGradeCountItShows() {
        NewCreateSchoolSectionActivity section = open(NewCreateSchoolSectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewCreateSchoolSectionActivity.class).putExtra("orgId", "org-1001-campus").putExtra("orgName", "本地实验学校"));
        click(section.findViewById(R.id.ll_layout_primary_school));
        click(section.findViewById(R.id.layout_next));
        // Only the intent is checked: the class setup screen gets the primary school choice and
        // its grade count.
        Intent next = PlatformTestSupport.awaitNextStarted(section);
        assertEquals(SetClassNumberActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSelectPrimarySchool", false));
        // For a primary school the count passed on is 6.
        assertEquals(6, next.getIntExtra("primarySchoolGradeNumber", 0));
    }

    @Test
    public void theQrCardShowsTheTeachersNameAndCode() {
        MyQrCodeInfoActivity card = open(MyQrCodeInfoActivity.class, null);
        assertTrue(ContactTestSupport.shows(card, "王老师"));
        // A drawable on the image view means the QR code was made and set.
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.qr_img)).getDrawable());
    }

    @Test
    public void aWebPageGetsTheChatPartnerPickedFromRecentChats() {
        // A conversation is stored in the local database, so the recent chats the picker lists
        // include it.
        DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao().insertOrReplace(new ConversationListBean(
                "330000p1001", ConversationListBean.C2C_CHAT_TYPE, System.currentTimeMillis(), false, false, "", 0, false, "张家长"));
        Activity page = open(Activity.class, null);
        ChooseContactActivity.launchForResult(page, true, false);
        // The picker is started for result by the page, so its result goes back to that page.
        ChooseContactActivity picker = next(page, ChooseContactActivity.class);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        PlatformTestSupport.await(() -> rowOf(rows, "张家长") >= 0);
        tapRow(rows, "张家长");
        // Checked with no wait: picking a row finishes the picker within the click.
        assertTrue(picker.isFinishing());
        // The result carries the picked conversation's id and name.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("330000p1001", picked.getStringExtra("id"));
        assertEquals("张家长", picked.getStringExtra("name"));
    }

    @Test
    public void aRecommendedSchoolmateIsFollowedFromAddContact() {
        AddContactActivity add = open(AddContactActivity.class, null);
        android.widget.ListView list = add.findViewById(R.id.listview);
        View[] row = new View[1];
        PlatformTestSupport.await(() -> {
            // Builds each ListView row fresh through getView, as rowOf does for a RecyclerView, so
            // rows off screen count.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (find(v, "张小明") != null) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        // The follow button of the built row is tapped; the follow is sent to the stub.
        row[0].findViewById(R.id.add_atten).performClick();
        // The follow is recorded by the stub once answered; the follower is the logged-in teacher
        // t1001.
        PlatformTestSupport.await(() -> PlatformServer.find("follows", "objectid", "s1001") != null);
        assertEquals("t1001", PlatformServer.find("follows", "objectid", "s1001").get("personid").getAsString());
    }

    @Test
    public void anEmptyNextPageOfAPersonalPageSearchKeepsTheFirstPageShown() {
        // A copy-on-write list, as the route handler adds to it while the test thread reads it.
        List<String> starts = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Only the first page (start 0) gets 25 users; every other start, such as 25, gets an
        // empty list.
        PlatformServer.route("/edu_messenger/contacts/searchFromPlatformV2", c -> {
            starts.add(c.param("start"));
            List<JsonObject> users = new ArrayList<>();
            for (int i = 0; "0".equals(c.param("start")) && i < 25; i++) {
                JsonObject user = new JsonObject();
                user.addProperty("personid", "p" + i);
                user.addProperty("name", "张" + i);
                users.add(user);
            }
            return PlatformServer.ok("userInfoList", users);
        });
        AddContactActivity add = open(AddContactActivity.class, null);
        // The more icon opens the search for people.
        add.findViewById(R.id.more_icon).performClick();
        SearchForSpaceOrStudioActivity search = next(add, SearchForSpaceOrStudioActivity.class);
        ((EditText) search.findViewById(R.id.search)).setText("张");
        RecyclerView list = search.findViewById(R.id.listview);
        // The first page is in once 张0 is listed.
        PlatformTestSupport.await(() -> rowOf(list, "张0") >= 0);
        // Scrolled to the end, as a person does, until the next page (empty) has been answered.
        PlatformTestSupport.await(() -> {
            // Scrolling to the last row triggers the adapter's load of the next page, with start
            // 25 after the 25 rows of the first.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Done once that request was made and the adapter has stopped loading, so the empty
            // answer has been handled.
            return starts.contains("25") && !((BaseQuickAdapter) list.getAdapter()).isLoading();
        });
        // After the empty second page the list is still shown and the empty tip stays hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_null_tip).getVisibility());
    }

    @Test
    public void aRefusedRequestToJoinATeachersStudioIsNotShownAsApplied() {
        // One studio comes back with joinstate "0", for which the row shows the join button.
        PlatformServer.route("/index.php?r=api/studioonline/wapstudiolist", c -> "{\"retCode\":\"000000\",\"result\":"
                + "[{\"sid\":\"st-1\",\"name\":\"王老师工作室\",\"uid\":\"t2001\",\"joinstate\":\"0\"}]}");
        boolean[] asked = new boolean[1];
        // The join request is recorded and answered with a code other than the success code.
        PlatformServer.route("/index.php?r=api/studioonline/applystudio", c -> {
            asked[0] = true;
            return "{\"retCode\":\"200001\",\"retDesc\":\"工作室已关闭申请\"}";
        });
        SearchForSpaceOrStudioActivity search = open(SearchForSpaceOrStudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchForSpaceOrStudioActivity.class).putExtra("search_type", 1));
        ((EditText) search.findViewById(R.id.search)).setText("王");
        RecyclerView list = search.findViewById(R.id.listview);
        PlatformTestSupport.await(() -> find(list, "申请加入") != null);
        find(list, "申请加入").performClick();
        PlatformTestSupport.await(() -> asked[0]);
        // Waits out one second of wall time, giving any dialog the answer causes time to appear.
        long until = System.nanoTime() + 1_000_000_000L;
        PlatformTestSupport.await(() -> System.nanoTime() > until);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when no dialog is shown or the one shown lacks the success text.
        assertTrue(shown == null || find(shown.getWindow().getDecorView(), "您已经申请成功, 请等待审核！") == null);
    }

    @Test
    public void theContactScreenFetchesTheAddressBookAndStoresIt() {
        // The address book request returns one teacher.
        PlatformServer.route("/edu_messenger/contacts/get", c -> {
            JsonObject teacher = new JsonObject();
            teacher.addProperty("personid", "t2001");
            teacher.addProperty("name", "李老师");
            List<JsonObject> teachers = new ArrayList<>();
            teachers.add(teacher);
            return PlatformServer.ok("teachers", teachers);
        });
        open(net.cylalix.app.eyu.ui.contact.ContactActivity.class, null);
        // Opening the screen fetches the address book; the teacher is awaited in the org
        // database's contact table.
        PlatformTestSupport.await(() -> DbManager.getOrgDaoSession().getContactDao().queryBuilder()
                .where(net.cylalix.app.eyu.recast.db.greendao.ContactDao.Properties.PersonId.eq("t2001")).count() > 0);
    }

    @Test
    public void aStoredFriendRequestIsListedOnNewFriends() {
        Message request = new Message();
        request.setMsgId("friend-req-1");
        // Stored with the type and state the new friends screen lists as a friend request; the
        // JSON content carries the name shown.
        request.setType(101);
        request.setState(0);
        request.setContent("{\"name\":\"张家长\",\"personid\":\"p1001\",\"content\":\"我是张小明的家长\"}");
        request.setCreateTime(System.currentTimeMillis());
        EyuApplication.I.getDaoSession().getMessageDao().insert(request);
        NewFriendActivity friends = open(NewFriendActivity.class, null);
        View requests = friends.findViewById(R.id.friend_notify_layout);
        PlatformTestSupport.await(() -> find(requests, "张家长") != null);
    }

    @Test
    public void aRecommendationRemovedFromNewFriendsIsGoneAndBlocked() {
        NewFriendActivity friends = open(NewFriendActivity.class, null);
        View recommended = friends.findViewById(R.id.friend_recommend_layout);
        PlatformTestSupport.await(() -> find(recommended, "张小明") != null);
        View row = find(recommended, "张小明");
        // findViewById searches a view and its children, so the climb stops at the first ancestor
        // that is or holds R.id.root, the row it belongs to.
        while (row.findViewById(R.id.root) == null) {
            row = (View) row.getParent();
        }
        // A long click on the row opens the dialog with the delete action.
        row.findViewById(R.id.root).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // The recommendation leaves the list once the delete is answered.
        PlatformTestSupport.await(() -> find(recommended, "张小明") == null);
        // The stub's blacklist holds s1001 for t1001.
        assertEquals("t1001", PlatformServer.find("blacklist", "objectid", "s1001").get("personid").getAsString());
    }

    @Test
    public void aDepartmentWithSubDepartmentsOpensBelowAnOrganisationLeaf() {
        // The same two nested departments as in the picker test, so the school has a department
        // with a sub-department.
        for (String[] d : new String[][]{{"org-1001-grade", "年级组", "org-1001"}, {"org-1001-grade3", "三年级组", "org-1001-grade"}}) {
            JsonObject dep = new JsonObject();
            dep.addProperty("org_id", d[0]);
            dep.addProperty("org_name", d[1]);
            dep.addProperty("parent_id", d[2]);
            dep.addProperty("top_org_id", "org-1001");
            PlatformServer.add("departments", dep);
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A root menu node, and one child node with is_menu 0 that points at the school through
        // org_id.
        net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree.ResultBean root = gson.fromJson(
                "{\"tree_id\":\"tree-1\",\"pid\":\"\",\"name\":\"直属单位\",\"is_menu\":1}",
                net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree.ResultBean.class);
        ArrayList<net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree.ResultBean> tree = new ArrayList<>();
        tree.add(gson.fromJson("{\"tree_id\":\"tree-2\",\"pid\":\"tree-1\",\"org_id\":\"org-1001\",\"name\":\"本地实验学校\",\"is_menu\":0}",
                net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree.ResultBean.class));
        // The node and its children come in through the "org" and "list" extras.
        android.support.v7.app.AppCompatActivity units = open(net.cylalix.app.eyu.ui.contact_v7.memberManage.SubChildOrgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), net.cylalix.app.eyu.ui.contact_v7.memberManage.SubChildOrgDetailActivity.class)
                        .putExtra("org", root).putExtra("list", tree));
        PlatformTestSupport.await(() -> shownLevel(units) != null && rowOf(shownLevel(units), "本地实验学校") >= 0);
        // Tapping the school's leaf opens the school's own departments inside the same screen.
        tapRow(shownLevel(units), "本地实验学校");
        PlatformTestSupport.await(() -> rowOf(shownLevel(units), "年级组") >= 0);
        // Opening 年级组 then shows its sub-department 三年级组.
        tapRow(shownLevel(units), "年级组");
        PlatformTestSupport.await(() -> rowOf(shownLevel(units), "三年级组") >= 0);
    }
}
