/*
 * Robolectric tests for the teaching news screens and for sending a resource.
 * AppTeachDetailActivity shares an article through a grid dialog and opens its pictures through
 * the page's "imagelistner" JavaScript bridge. A local article with no term page loads its body
 * into the WebView, and the test reroutes the article path and calls NoticeRoutes.register in
 * finally. AppChooseContactActivity sends a resource to a contact, opens the chat, and stores the
 * message in the local database. clickText finds a visible TextView by its text anywhere in a view
 * tree and clicks it.
 */
package net.cylalix.app.eyu.ui.app;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.ContactItem;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.stub.platform.NoticeRoutes;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Teaching news: share an article, view its pictures; send a resource to a contact. */
@RunWith(RobolectricTestRunner.class)
public class TeachNewsJobsTest {

    /**
     * Depth first. A match whose performClick returns false, for example because it has no click
     * listener, does not end the search, and the search goes on to later siblings. The result is
     * true only once a click was handled.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anArticleIsSharedToQQAndItsPicturesOpenFromThePage() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppTeachDetailActivity.class).putExtra("id", "kind-1");
        AppTeachDetailActivity detail = Robolectric.buildActivity(AppTeachDetailActivity.class, intent).setup().get();
        WebView page = detail.findViewById(R.id.webView1);
        // The screen and its page are set up once the bridge is registered, so the test waits for
        // it before clicking.
        await(() -> shadowOf(page).getJavascriptInterface("imagelistner") != null);

        // The right button opens the share dialog. Its first grid cell is the share target the
        // toast below confirms.
        detail.findViewById(R.id.rightBtn).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        await(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The article page calls the bridge's showBigPic when its picture is tapped.
        ((AppTeachDetailActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("imagelistner")).showBigPic();
        Intent next = PlatformTestSupport.awaitNextStarted(detail);
        assertEquals(AppTeachImageViewActivity.class.getName(), next.getComponent().getClassName());
        AppTeachImageViewActivity pictures = Robolectric.buildActivity(AppTeachImageViewActivity.class, next).setup().get();
        assertEquals("如何上好一节复习课", ((TextView) pictures.findViewById(R.id.title)).getText().toString());
        // The expected caption is built from the same photo_size resource with 1 and 2, so the
        // check does not depend on the resource's wording.
        assertEquals(pictures.getString(R.string.photo_size, 1, 2), ((TextView) pictures.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aLocalArticleWithoutATermPageShowsItsBody() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        // A local article (isNews 0) that the server gives no term page.
        PlatformServer.route("/edu_messenger/teacherArticleManage/findArticleClient.action", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("id", "kind-1");
            d.addProperty("title", "如何上好一节复习课");
            d.addProperty("content", "复习课要先梳理知识");
            d.addProperty("isNews", 0);
            d.addProperty("termUrl", "");
            return d;
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppTeachDetailActivity.class).putExtra("id", "kind-1");
            WebView page = Robolectric.buildActivity(AppTeachDetailActivity.class, intent).setup().get().findViewById(R.id.webView1);
            await(() -> shadowOf(page).getJavascriptInterface("imagelistner") != null);
            // Returns the last loadDataWithBaseURL call, or null if the page was never loaded that
            // way. The null case is caught by the assertion.
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL body = shadowOf(page).getLastLoadDataWithBaseURL();
            assertTrue(body != null && body.data.contains("复习课要先梳理知识"));
        } finally {
            // Registering the routes again in finally stops the article path from returning this
            // local article to later tests.
            NoticeRoutes.register();
        }
    }

    @Test
    public void aResourceIsSentToAContactAndTheChatOpens() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        // The contacts table on the device, as the old contact sync kept it.
        EyuApplication.I.getDaoSession().getUserDao().deleteAll();
        for (String[] u : new String[][]{{"t1001", "王老师", "1"}, {"p1001", "张爸爸", "2"}}) {
            User user = new User();
            user.setPersonId(u[0]);
            user.setAccount(u[0]);
            user.setName(u[1]);
            user.setUserType(u[2]);
            EyuApplication.I.getDaoSession().getUserDao().insert(user);
        }
        GuidanceExtraBean resource = new GuidanceExtraBean();
        resource.setResourceId("res-1");
        resource.setResourceName("复习课课件.ppt");
        resource.setResourceExt("ppt");
        resource.setResourceSize(2048);
        resource.setFileUrl("http://127.0.0.1/res-1.ppt");
        resource.setDownloadUrl("http://127.0.0.1/res-1.ppt");
        // As the guidance preview's forward opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppChooseContactActivity.class)
                .putExtra(AppChooseContactActivity.GUIDANCE_BEAN, resource);
        AppChooseContactActivity choose = Robolectric.buildActivity(AppChooseContactActivity.class, intent).setup().get();
        ListView list = choose.findViewById(R.id.sectionlistview);
        await(() -> list.getAdapter() != null);
        // The loop asserts that every row with an organize entry is 张爸爸 and remembers that row. If
        // no such row exists, row stays -1 and getView below fails.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ContactItem item = (ContactItem) list.getAdapter().getItem(i);
            if (item.organize != null) {
                assertEquals("张爸爸", item.organize.getName());
                row = i;
            }
        }
        // The item view is built from the adapter because Robolectric has not laid out the list,
        // so its children may not exist yet.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog send = ShadowDialog.getLatestDialog();
        // clickText returns true only when a visible "发送" button handled the click.
        assertTrue(clickText(send.getWindow().getDecorView(), "发送"));

        Intent chat = PlatformTestSupport.awaitNextStarted(choose);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p1001", chat.getStringExtra("chatId"));
        MessageDao messages = EyuApplication.I.getDaoSession().getMessageDao();
        // The message is saved asynchronously. The query waits for a row to p1001 of type 82 and
        // is then run again to read the content.
        await(() -> !messages.queryBuilder().where(MessageDao.Properties.ToId.eq("p1001"), MessageDao.Properties.Type.eq(82)).list().isEmpty());
        List<Message> sent = messages.queryBuilder().where(MessageDao.Properties.ToId.eq("p1001"), MessageDao.Properties.Type.eq(82)).list();
        assertTrue(sent.get(0).getContent().contains("复习课课件.ppt"));
    }
}
