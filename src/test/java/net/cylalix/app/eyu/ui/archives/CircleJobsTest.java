package net.cylalix.app.eyu.ui.archives;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Class circle and growth records" through the app's screens and the platform stand-in, as 王老师. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    private static List<JsonObject> posts() {
        return new ArrayList<>(PlatformServer.store("circlePosts"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void postPublishedInTheBackgroundShowsInTheClassCircleFeed() {
        Bundle b = new Bundle();
        b.putString("id", "draft-1");
        b.putString("publisherName", user.getName());
        b.putString("publisherId", user.getPersonid());
        b.putString("publishContent", "今天的升旗仪式");
        b.putString("userType", user.getUsertype());
        b.putString("groupShowType_", "[\"2\"]");
        b.putString("groupShowName_", "[\"班级秀\"]");
        b.putString("schoolId", user.getOrgid());
        b.putString("schoolName", user.getOrganame());
        b.putString("gradeSectionId", "");
        b.putString("publishType", "其他");
        b.putString("journeyTemplate", "1");
        b.putStringArrayList("tempImagesPath", new ArrayList<String>());
        Intent send = new Intent(RuntimeEnvironment.getApplication(), ArchivesPublishService.class).putExtra("archive", b);
        Robolectric.buildService(ArchivesPublishService.class, send).create().startCommand(0, 1);
        await(() -> posts().size() == 1);
        assertEquals("今天的升旗仪式", posts().get(0).get("publishContent").getAsString());

        Activity circle = Robolectric.buildActivity(ArchivesActivity.class).setup().get();
        await(() -> shows(circle.getWindow().getDecorView(), "今天的升旗仪式"));
    }

    @Test
    public void sharedLinkIsPostedAndAnEmptyLinkRefused() {
        ArchivesShow link = new ArchivesShow();
        link.setTitle("运动会报名");
        link.setContentUrl("https://example.org/sports");
        link.setIsContentUrl("1");
        link.setPicUrl("");
        link.setSmallPicUrl("");
        Activity share = Robolectric.buildActivity(ArchivesPublishLinkActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), link)).setup().get();
        ((EditText) share.findViewById(R.id.editText1)).setText("大家来报名");
        share.findViewById(R.id.rightBtn2).performClick();
        await(() -> posts().size() == 1);
        assertEquals("https://example.org/sports", posts().get(0).get("contentUrl").getAsString());
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        link.setContentUrl("");
        Activity empty = Robolectric.buildActivity(ArchivesPublishLinkActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), link)).setup().get();
        empty.findViewById(R.id.rightBtn2).performClick();
        await(empty::isFinishing);
        assertEquals(1, posts().size());
    }

    @Test
    public void commentOnAPostIsListedAndAnEmptyOneRefused() {
        JsonObject p = new JsonObject();
        p.addProperty("id", "post-9");
        p.addProperty("publisherId", user.getPersonid());
        p.addProperty("publisherName", user.getName());
        p.addProperty("publishContent", "春游照片");
        p.addProperty("publishDate", System.currentTimeMillis());
        PlatformServer.add("circlePosts", p);
        ArchivesShow show = new ArchivesShow();
        show.setId("post-9");
        show.setPublishContent("春游照片");
        Activity detail = Robolectric.buildActivity(ArchivesDetailActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), show)).setup().get();
        detail.findViewById(R.id.btn_send).performClick();
        await(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        EditText input = detail.findViewById(R.id.et_comment);
        input.setText("拍得真好");
        detail.findViewById(R.id.btn_send).performClick();
        // The box keeps the text until the reply clears it and loads the comments again.
        await(() -> input.length() == 0 && shows(detail.getWindow().getDecorView(), "拍得真好"));
        assertTrue(PlatformServer.find("circleComments", "content", "拍得真好") != null);
    }
}
