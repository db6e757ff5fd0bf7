package net.cylalix.app.eyu.recast.module.resource;

import com.google.gson.JsonObject;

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
        ResourceTestSupport.awaitFrames(() -> ContactTestSupport.shows(screen, "精品资源1.pptx"));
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
