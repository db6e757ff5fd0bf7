/*
 * Checks the textbook-resource screens against books and files seeded on the platform server for
 * the signed-in teacher. Each test adds a "hw_books" entry whose userId is that teacher's person
 * id, opens a screen through Robolectric, and waits for the expected texts. Resource lists are
 * awaited with ResourceTestSupport.awaitFrames, because they sit under a pull-to-refresh header
 * that plain awaiting cannot get past. Book names and chapters are awaited with
 * PlatformTestSupport.await.
 */
package net.cylalix.app.eyu.recast.module.resource;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.BoutiqueResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesFragment;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Textbook resources by chapter. */
@RunWith(RobolectricTestRunner.class)
public class TextbookResourcesJobsTest {
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        // This does what ResourceTestSupport.start does, except that only the gateway host is set.
        // HttpApi is reset after the host is set.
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
        // The book name is awaited first, then the resources list is awaited with frame stepping.
        PlatformTestSupport.await(() -> ContactTestSupport.shows(screen, "数学三年级上册"));
        ResourceTestSupport.awaitFrames(() -> ContactTestSupport.shows(screen, "精品资源1.pptx"));
    }

    @Test
    public void myTextbookResourcesOpenFromMyResourcesAtTheChapter() throws Exception {
        JsonObject book = new JsonObject();
        book.addProperty("id", "ub-1");
        book.addProperty("userId", user.getPersonid());
        book.addProperty("textbookId", "tb-1");
        book.addProperty("textbookName", "数学三年级上册");
        PlatformServer.add("hw_books", book);
        JsonObject mine = new JsonObject();
        mine.addProperty("courseId", "cc-mine");
        mine.addProperty("resId", "res-cc-mine");
        mine.addProperty("creatorId", user.getPersonid());
        mine.addProperty("chapterId", "ch-1");
        mine.addProperty("title", "时分秒练习.docx");
        mine.addProperty("fileExt", "docx");
        // The "disk_cloud" entry belongs to the same teacher and to chapter "ch-1", and its title
        // is the text awaited on the textbook screen.
        PlatformServer.add("disk_cloud", mine);
        ResourcesMainActivity resources = Robolectric.buildActivity(ResourcesMainActivity.class).setup().get();
        // The right tab is pressed before the child fragments are searched, so the fragments that
        // tab brings in are among them.
        resources.findViewById(net.cylalix.app.eyu.R.id.tab_right).performClick();
        android.view.View[] mineTab = new android.view.View[1];
        for (android.support.v4.app.Fragment page : resources.getSupportFragmentManager()
                .findFragmentById(net.cylalix.app.eyu.R.id.fragment_resources_main).getChildFragmentManager().getFragments()) {
            // Every page is checked and the last MyResourcesFragment found is kept, so mineTab[0]
            // stays null if none is present.
            mineTab[0] = page instanceof MyResourcesFragment ? page.getView() : mineTab[0];
        }
        mineTab[0].findViewById(net.cylalix.app.eyu.R.id.layout_floder_textbook).performClick();
        // Clicking the textbook folder only records the intent. The test builds the textbook
        // screen from that intent itself, so any extras it carries reach the screen.
        android.content.Intent next = Shadows.shadowOf(resources).getNextStartedActivity();
        TextbookResourcesActivity textbook = Robolectric.buildActivity(TextbookResourcesActivity.class, next).setup().get();
        ResourceTestSupport.awaitFrames(() -> ContactTestSupport.shows(textbook, "时分秒练习.docx"));
        // This is checked once the file shows, so the screen must have opened at the seeded book.
        org.junit.Assert.assertTrue(ContactTestSupport.shows(textbook, "数学三年级上册"));
    }

    @Test
    public void theWorkbenchResourcesAppOpensAtTheTeachersTextbookChapter() throws Exception {
        JsonObject book = new JsonObject();
        book.addProperty("id", "ub-1");
        book.addProperty("userId", user.getPersonid());
        book.addProperty("textbookId", "tb-1");
        book.addProperty("textbookName", "数学三年级上册");
        PlatformServer.add("hw_books", book);
        // The workbench's "资源" app (native_829) opens this screen.
        net.cylalix.app.eyu.ui.resources.ResourcesMainActivity screen =
                Robolectric.buildActivity(net.cylalix.app.eyu.ui.resources.ResourcesMainActivity.class).setup().get();
        // Both the book name and the chapter title must show before the boutique tab is tapped.
        PlatformTestSupport.await(() -> ContactTestSupport.shows(screen, "数学三年级上册") && ContactTestSupport.shows(screen, "第一单元 时、分、秒"));
        screen.findViewById(net.cylalix.app.eyu.R.id.tv_boutique).performClick();
        ResourceTestSupport.awaitFrames(() -> ContactTestSupport.shows(screen, "精品资源1.pptx"));
    }

    @Test
    public void deletingAnEarlierBookKeepsTheSelectedBookForTheChapterPicker() throws Exception {
        // Guards the selected index after a book before it is deleted (IndexOutOfBoundsException on layout_chapter).
        String[][] books = {{"ub-1", "tb-1", "数学三年级上册"}, {"ub-2", "tb-2", "数学三年级下册"}};
        for (String[] b : books) {
            JsonObject book = new JsonObject();
            book.addProperty("id", b[0]);
            book.addProperty("userId", user.getPersonid());
            book.addProperty("textbookId", b[1]);
            book.addProperty("textbookName", b[2]);
            PlatformServer.add("hw_books", book);
        }
        // Two books are seeded, in the order of the array.
        TextbookResourcesActivity screen = Robolectric.buildActivity(TextbookResourcesActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(screen, "第一单元 时、分、秒"));
        // Selecting index 1 picks the second book. The test waits for that book's nodes before
        // deleting, so the delete runs against a fully loaded selection.
        screen.onBookChanged(1);
        PlatformTestSupport.await(() -> screen.getCurBookNodes() != null);
        screen.onDeleteBook(screen.mBookList.get(0));
        // The deletion is confirmed by the list shrinking from 2 entries to 1.
        PlatformTestSupport.await(() -> screen.mBookList.size() == 1);
        screen.findViewById(net.cylalix.app.eyu.R.id.layout_chapter).performClick();
        // Worked example: before the delete the list is [上册, 下册] and the index is 1. Once 上册 is
        // gone the list is [下册], so the same book must be at index 0.
        org.junit.Assert.assertEquals(0, screen.mBookIndex);
        org.junit.Assert.assertTrue(ContactTestSupport.shows(screen, "数学三年级下册"));
    }
}
