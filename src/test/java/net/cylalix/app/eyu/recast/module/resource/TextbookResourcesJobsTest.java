package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.BoutiqueResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Textbook resources by chapter, and a disk folder's contents. */
@RunWith(RobolectricTestRunner.class)
public class TextbookResourcesJobsTest {
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        user = ContactTestSupport.start("teacher01", "Teach123");
        HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
        HttpActions.init_NETDISK_CMS_GATEWAY();
        HttpApi.resetInstanse();
    }

    /**
     * The list loads once the refresh header's scroll ends, and that scroll re-posts itself at the same
     * instant until the clock moves: run the main looper a task at a time, the clock a frame on each time.
     */
    private static void awaitFrames(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    @Test
    public void aChaptersBoutiqueResourcesAreListed() throws Exception {
        JsonObject book = new JsonObject();
        book.addProperty("id", "ub-1");
        book.addProperty("userId", user.getPersonid());
        book.addProperty("textbookId", "tb-1");
        book.addProperty("textbookName", "数学三年级上册");
        PlatformServer.add("hw_books", book);
        BoutiqueResourcesActivity screen = Robolectric.buildActivity(BoutiqueResourcesActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(screen, "数学三年级上册"));
        awaitFrames(() -> ContactTestSupport.shows(screen, "精品资源1.pptx"));
    }

    @Test
    public void aFolderOpensWithWhatItHolds() {
        JsonObject file = new JsonObject();
        file.addProperty("id", 7L);
        file.addProperty("contentId", "c-file");
        file.addProperty("resId", "res-file");
        file.addProperty("userId", user.getPersonid());
        file.addProperty("title", "单元测验.docx");
        file.addProperty("fileExt", "docx");
        file.addProperty("parentId", "c-dir");
        file.addProperty("isFolder", "1");
        PlatformServer.add("disk_res", file);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DirResourceListActivity.class)
                .putExtra("dirId", "c-dir").putExtra("title", "第一单元").putExtra("isMyResource", true);
        DirResourceListActivity folder = Robolectric.buildActivity(DirResourceListActivity.class, intent).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(folder, "单元测验.docx"));
    }
}
