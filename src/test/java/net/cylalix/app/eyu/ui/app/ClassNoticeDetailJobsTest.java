/*
 * Tests one path: a teacher sends a class notice and a parent opens it from the notice centre. The
 * teacher part sends the notice to a chosen class through ClassNotifyCreateActivity and finds it
 * in PlatformServer. The test then switches the saved user to the parent and puts a type 28 push
 * message naming that notice into the local message database. The notice centre lists it, and the
 * last row opens ClassNotifyDetailActivity, which should show the title, sender and content.
 */
package net.cylalix.app.eyu.ui.app;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A class notice sent by the teacher, opened by a parent from the notice centre in its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeDetailJobsTest {

    @Test
    public void aClassNoticeOpensFromTheNoticeCentreInItsDetail() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        // ChooseManager is a shared singleton, so a choice left by another test is cleared before
        // this one is made.
        ChooseManager.getInstance().clear();
        ClassNotifyCreateActivity create = Robolectric.buildActivity(ClassNotifyCreateActivity.class).setup().get();
        Organize cls = new Organize();
        cls.organizeId = "class-101";
        cls.organizeName = "三年级1班";
        cls.isClass = true;
        // The class added to ChooseManager is the receiver the screen sends to.
        ChooseManager.getInstance().addOrganise(cls);
        ((EditText) create.findViewById(R.id.et_title)).setText("家长会通知");
        ((EditText) create.findViewById(R.id.et_content)).setText("周三下午三点在教室开家长会");
        create.findViewById(R.id.rightBtn6).performClick();
        // The screen finishes when sending succeeds; after that the notice can be found by its
        // title.
        await(create::isFinishing);
        JsonObject notice = PlatformServer.find("notices", "title", "家长会通知");
        assertNotNull(notice);

        // Saving the parent's user object under eyu.user switches the logged-in user without
        // resetting PlatformServer, so the notice stays.
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs("parent01", "Parent123"), "eyu.user");
        // The class notice as the push hands it to the parent's message box (type 28).
        Message pushed = new Message();
        // The message id is built from the notice id and the content carries the same id as
        // classnotificationid, which the detail screen uses to load the notice.
        pushed.setMsgId("class-notice-" + notice.get("id").getAsString());
        pushed.setType(28);
        pushed.setContent(new JSONObject().put("classnotificationid", notice.get("id").getAsString()).put("title", "家长会通知")
                .put("senderName", "王老师").put("content", "周三下午三点在教室开家长会").toString());
        pushed.setFromName("王老师");
        pushed.setCreateTime(System.currentTimeMillis());
        // A read time of 0 leaves the message unread.
        pushed.setReadTime(0L);
        // The message goes straight into the local database, as if the push had already arrived.
        EyuApplication.I.getDaoSession().getMessageDao().insert(pushed);

        NotifyCenterActivity centre = Robolectric.buildActivity(NotifyCenterActivity.class).setup().get();
        await(() -> ContactTestSupport.shows(centre, "家长会通知"));
        // The centre lists its messages oldest first and now shows them all; the class notice just
        // handed to the parent is the newest, last row.
        ListView rows = (ListView) centre.findViewById(R.id.listview);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.layout_main).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(centre);
        assertEquals(ClassNotifyDetailActivity.class.getName(), open.getComponent().getClassName());
        ClassNotifyDetailActivity detail = Robolectric.buildActivity(ClassNotifyDetailActivity.class, open).setup().get();
        // All three texts must show, which means the detail screen loaded the notice named in the
        // message.
        await(() -> ContactTestSupport.shows(detail, "家长会通知") && ContactTestSupport.shows(detail, "王老师")
                && ContactTestSupport.shows(detail, "周三下午三点在教室开家长会"));
    }
}
