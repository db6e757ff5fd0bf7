/*
 * Drives the contact screens end to end under Robolectric. Each test seeds the platform server
 * with accounts, departments and members, then opens a first screen. It follows every intent that
 * screen starts into a real activity through next or open, taps rows by their visible text, and
 * checks what the last screen started or what the server stored. Pickers hand their choices back
 * only because the test passes each result by hand with receiveResult. Every activity opened is
 * kept newest first in opened, and closeScreens tears them all down after each test.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.ChatTestSupport;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivityV6;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The V6 contacts tab's organisation tree, and the contact pickers reached from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerJobsTest {
    /**
     * Controllers of the screens this test set up, newest first, so teardown closes later screens
     * before the ones that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so views can be
        // found and clicked as soon as this returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Inserted at the front, so the loop in closeScreens walks from the latest screen back to
        // the first.
        opened.add(0, c);
        return c.get();
    }

    /** Opens the screen the activity started last. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // Waits for the activity to start another one; the assertion fails at once, with both
        // class names, if the flow led to a different screen.
        Intent intent = PlatformTestSupport.awaitNextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Closes the screens, so none of them still listens for the app's events in the tests after this one. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                // Pause, stop and destroy run in that order, as on a device. An exception from one
                // controller is caught so the remaining screens still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by its own flow
            }
        }
        // Runs the main-thread work the teardown posted, so none of it runs during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a flat object from alternating keys and string values: json("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}. An odd number of arguments throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A row of the list (every row built, shown on screen or not) that shows the text, or null. */
    private static View rowShowing(ListView list, String text) {
        // Asks the adapter for each position's view with no recycled view, so rows below the
        // visible area are searched too. A list with no adapter yet yields null instead of
        // failing, which lets await keep retrying.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // A non-null result from ContactMoreJobsTest.find marks this row as the one showing
            // the text.
            if (ContactMoreJobsTest.find(v, text) != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the row's view with the id its adapter listens on (the row itself for 0). */
    private static void tapListRow(ListView list, String text, int tapId) {
        // A one-slot array lets the lambda given to await store the row it found, since a local
        // variable captured by a lambda must be effectively final.
        View[] row = new View[1];
        // Retries until the adapter has built a row with the text, because list contents arrive
        // after the screen opens.
        await(() -> (row[0] = rowShowing(list, text)) != null);
        (tapId == 0 ? row[0] : row[0].findViewById(tapId)).performClick();
        // Drains the main looper, so whatever the click posted (a new level, a started intent) has
        // happened by the time the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the text, or its nearest ancestor that takes taps. */
    private static void tap(View root, String text) {
        // A text that isn't shown fails here with a NullPointerException. If no ancestor has a
        // click listener, the climb stops at the top of the tree and that view is clicked.
        View v = ContactMoreJobsTest.find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the level the organisation screen shows last. */
    private static ListView levelList(V6OrganizeActivity org, int depth) {
        // Waits until the fragment stack holds exactly depth levels and the top one has its view.
        // Depth counts from 1, so the level opened by one tap is depth 2.
        await(() -> org.stackFragment.size() == depth && org.stackFragment.get(depth - 1).getView() != null);
        return org.stackFragment.get(depth - 1).getView().findViewById(R.id.lv_group);
    }

    @Test
    public void theV6ContactsTabBrowsesTheDepartmentTreeDownToItsMembers() throws Exception {
        // Signs in the teacher account. The next three calls add a second teacher to the school's
        // office, plus a subgroup under the office that holds that teacher.
        ContactTestSupport.start("teacher02", "Teach123");
        addTeacher("t2002", "赵老师", "shengwai-2001");
        PlatformServer.add("departments", json("org_id", "shengwai-2001-chinese", "org_name", "语文组", "parent_id", "shengwai-2001-office",
                "top_org_id", "shengwai-2001", "manager_ids", ""));
        PlatformServer.add("deptMembers", json("org_id", "shengwai-2001-chinese", "user_id", "t2002", "top_org_id", "shengwai-2001"));

        // A plain activity serves only as the context that launches the main screen.
        Activity from = open(Activity.class, null);
        // Launches the main screen with the arguments 3 and true; the test then waits for the
        // contacts fragment among the main screen's fragments.
        MainActivity.launchSelf(from, 3, true);
        MainActivity main = next(from, MainActivity.class);
        Fragment[] tab = new Fragment[1];
        // All fragments are scanned on each retry, because the contacts fragment and its view
        // appear after the activity's setup.
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactMainFragment && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        RecyclerView departments = tab[0].getView().findViewById(R.id.recycler);
        // The office row shows its member count in brackets, so the wait is for the full label
        // with the count.
        await(() -> ContactMoreJobsTest.rowOf(departments, "教务处(2)") >= 0);
        ContactMoreJobsTest.tapRow(departments, "教务处(2)");

        // Tapping the department starts the organisation screen, whose first level lists the
        // office's members and subgroups.
        V6OrganizeActivity office = next(main, V6OrganizeActivity.class);
        ListView level = levelList(office, 1);
        // Waits until the first level's list is filled before any of its rows is tapped.
        await(() -> rowShowing(level, "李老师") != null);
        // A tapId of 0 clicks the whole row, which pushes the subgroup as a second level on the
        // same screen instead of starting a new one.
        tapListRow(level, "语文组(1)", 0);
        ListView chinese = levelList(office, 2);
        // The title follows the level shown: the subgroup's name, without the count its row
        // carried.
        assertEquals("语文组", ((TextView) office.findViewById(R.id.title)).getText().toString());
        // Members are tapped on contact_root, the view their adapter listens on; the tap starts
        // the user info screen with the member as a serialized Contact extra.
        tapListRow(chinese, "赵老师", R.id.contact_root);
        Intent info = PlatformTestSupport.awaitNextStarted(office);
        assertEquals(ClassUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("t2002", ((Contact) info.getSerializableExtra("contact")).getPersonId());
    }

    @Test
    public void aBusinessTreeEntryOfTheOrganisationsFirstLevelOpensItsNode() throws Exception {
        // start returns the signed-in user, so the test can change its fields before any screen
        // reads them.
        JyUser user = ContactTestSupport.start("teacher02", "Teach123");
        // An administrator on the contact-7 service: the school is an organisation of type 1, so its business tree heads the level.
        ReflectionHelpers.setField(user, "useContact7", true);
        // The user info is parsed from JSON with Gson, so the school is both the user's current
        // organisation and its only listed one.
        user.setUserInfo(new com.google.gson.Gson().fromJson("{\"last_top_org_id\":\"shengwai-2001\","
                + "\"user_top_org\":[{\"top_org_id\":\"shengwai-2001\",\"org_type\":\"1\"}]}", net.cylalix.app.eyu.entity.JyUserInfo.class));
        // The child-menu-tree route answers with a single node, whose name the screen is then
        // expected to show.
        PlatformServer.route("/user/api/org-tree/get-child-menu-tree", c -> new com.google.gson.JsonParser().parse(
                "{\"code\":\"000000\",\"result\":[{\"tree_id\":\"tree-1\",\"pid\":\"\",\"name\":\"直属单位\",\"is_menu\":1}]}"));
        // Opened with no intent, so the screen builds its first level from the user and the
        // server's answers alone.
        V6OrganizeActivity org = open(V6OrganizeActivity.class, null);
        await(() -> ContactMoreJobsTest.find(org.getWindow().getDecorView(), "直属单位") != null);
        // tap climbs from the name to the ancestor holding the click listener, because the text
        // view itself may not take taps.
        tap(org.getWindow().getDecorView(), "直属单位");
        assertEquals(net.cylalix.app.eyu.ui.contact_v7.memberManage.SubChildOrgDetailActivity.class.getName(),
                PlatformTestSupport.awaitNextStarted(org).getComponent().getClassName());
    }

    /** A second teacher of the school, in its teaching office. */
    private static void addTeacher(String id, String name, String school) {
        // The office id is the school id plus "-office", so for "org-1001" the member goes into
        // "org-1001-office".
        PlatformServer.add("accounts", json("personid", id, "account", id, "name", name, "usertype", "1", "gender", "0", "orgid", school));
        PlatformServer.add("deptMembers", json("org_id", school + "-office", "user_id", id, "top_org_id", school));
    }

    @Test
    public void aTeacherPickedFromTheOfficeJoinsBothChatPartnersInANewGroup() throws Exception {
        // Signs in through the chat support, so the chat settings and group creation reach the
        // platform server.
        ChatTestSupport.start("teacher01", "Teach123");
        addTeacher("t1003", "赵老师", "org-1001");
        // Settings of a one-to-one chat with the identity given. Adding a member from here is
        // expected to create a new group holding both people.
        C2CChatSettingActivity settings = open(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                C2CChatSettingActivity.class).putExtra("identity", "330000s1001").putExtra("name", "张小明"));
        settings.findViewById(R.id.add_member).performClick();
        Intent asked = PlatformTestSupport.awaitNextStarted(settings);
        // The picker is opened with the very intent the settings screen started, so that screen
        // can later match the result to its request.
        V6SelectContactActivity picker = open(V6SelectContactActivity.class, asked);

        // The first level's view already exists after setup, but its rows arrive later, hence the
        // await.
        RecyclerView school = picker.stackFragment.get(0).getView().findViewById(R.id.recycler);
        await(() -> ContactMoreJobsTest.rowOf(school, "教务处(2)") >= 0);
        ContactMoreJobsTest.tapRow(school, "教务处(2)");
        // Tapping the department pushes a second level onto the picker's stack.
        await(() -> picker.stackFragment.size() == 2 && picker.stackFragment.get(1).getView() != null);
        tapListRow(picker.stackFragment.get(1).getView().findViewById(R.id.lv_group), "赵老师", R.id.contact_root);
        // Confirming sets the picker's result and finishes it.
        ContactMoreJobsTest.click(picker.findViewById(R.id.tv_ok));
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent to the settings screen, which then creates the
        // group and starts the group chat.
        shadowOf(settings).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent chat = PlatformTestSupport.awaitNextStarted(settings);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // Members are stored as identifiers with the "330000" prefix; assertTrue's message prints
        // the whole list if either person is missing.
        String members = PlatformServer.store("chatGroups").get(0).getAsJsonArray("members").toString();
        assertTrue(members, members.contains("330000t1003") && members.contains("330000s1001"));
    }

    @Test
    public void aStudentPickedOneByOneForTheSendingRangeIsTheDiscussionsOnlyReceiver() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        // As after a login with contacts V7: the members of the user's classes are kept on the phone.
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao kept = DbManager.getOrgDaoSession().getContactDao();
        await(() -> kept.queryBuilder().where(ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        // Opened for the class "org-1001" with CREATE_GROUP_TYPE_FOR_MESSAGE, where the receivers
        // are chosen through the range screen.
        ClassCreateOftenGroupActivity create = open(ClassCreateOftenGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassCreateOftenGroupActivity.class).putExtra("class_id", "org-1001").putExtra("className", "本地实验学校")
                .putExtra("range_type", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE));
        ((EditText) create.findViewById(R.id.et_content)).setText("春游分组");
        // The range layout starts the class chooser for a result.
        create.findViewById(R.id.range_layout).performClick();
        Intent range = PlatformTestSupport.awaitNextStarted(create);
        ClassInfoChooseActivityV6 choose = open(ClassInfoChooseActivityV6.class, range);
        RecyclerView classes = choose.findViewById(R.id.recyclerView);
        // The adapter is set only after the classes load, so both the adapter and the class row
        // are awaited.
        await(() -> classes.getAdapter() != null && ContactMoreJobsTest.find(classes, "三年级1班") != null);
        // Tapping the class shows its member groups; tapping the student entry then starts the
        // single-member picker.
        tap(classes, "三年级1班");
        await(() -> ContactMoreJobsTest.find(classes, "学生") != null);
        tap(classes, "学生");

        Intent asked = PlatformTestSupport.awaitNextStarted(choose);
        SingleMemberChooseActivity students = open(SingleMemberChooseActivity.class, asked);
        // Students are ticked through their ll_lower view, the view their adapter listens on.
        tapListRow(students.findViewById(R.id.lv_group), "刘小红", R.id.ll_lower);
        // The screen's own button (its list header copies the id).
        ContactMoreJobsTest.click(ReflectionHelpers.getField(students, "tvOk"));
        assertTrue(students.isFinishing());
        // Results go back one step at a time: the students' result to the class chooser, which
        // then finishes, and the chooser's result to the creating screen.
        shadowOf(choose).receiveResult(asked, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        assertTrue(choose.isFinishing());
        shadowOf(create).receiveResult(range, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Waits until the creating screen shows the count text 1/2, which it shows once it has
        // taken the chosen range.
        await(() -> ContactMoreJobsTest.find(create.getWindow().getDecorView(), "1/2") != null);

        // rightBtn6 submits the discussion, which the server keeps in classDiscussions under its
        // subject.
        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "春游分组") != null);
        // The whole receiver array is compared, so any receiver besides the picked student fails
        // the test.
        assertEquals("[\"s1002\"]", PlatformServer.find("classDiscussions", "subject", "春游分组").getAsJsonArray("receiverIdList").toString());
    }

    @Test
    public void aStudentTakenOutOfAClassDiscussionsMembersGetsNoInvitation() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao kept = DbManager.getOrgDaoSession().getContactDao();
        await(() -> kept.queryBuilder().where(ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        // As the class's menu opens it: the class's members chosen to begin with.
        Activity home = open(Activity.class, null);
        // enterIn starts the creating screen from home for the class, with the class type; next
        // then opens it with that intent.
        ClassCreateOftenGroupActivity.enterIn(home, "class-101", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, "三年级1班", null, 0);
        ClassCreateOftenGroupActivity create = next(home, ClassCreateOftenGroupActivity.class);
        ((EditText) create.findViewById(R.id.et_content)).setText("家长会");
        View members = create.findViewById(R.id.arrow_layout);
        // The members row is clicked only once it is shown on screen.
        await(members::isShown);
        members.performClick();

        Intent asked = PlatformTestSupport.awaitNextStarted(create);
        GroupMemberChooseActivity picker = open(GroupMemberChooseActivity.class, asked);
        // Tapping a student who starts out chosen removes that student from the choice.
        tapListRow(picker.findViewById(R.id.lv_group), "张小明", R.id.ll_lower);
        ContactMoreJobsTest.click(ReflectionHelpers.getField(picker, "tvOk"));
        assertTrue(picker.isFinishing());
        shadowOf(create).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> ContactMoreJobsTest.find(create.getWindow().getDecorView(), "1/2") != null);

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "家长会") != null);
        String to = PlatformServer.find("classDiscussions", "subject", "家长会").getAsJsonArray("receiverIdList").toString();
        // The student left in the class is a receiver; the one taken out is not.
        assertTrue(to, to.contains("s1002") && !to.contains("s1001"));
    }
}
