/*
 * Exercises the resource screens end to end under Robolectric against PlatformServer, seeding its
 * stores (disk_res, disk_cloud, hw_books) and reading records back to see what each screen wrote.
 * setUp keeps the user from ResourceTestSupport.start, and diskItem stamps that user's person id
 * on every seeded item. Most tests reach a screen the way a user would. fromRow opens the
 * resources screen, switches to my resources, waits for the row, taps it or an option from its
 * menu, and builds the next activity from the intent the screen started. All waiting is done by
 * polling awaitFrames until its condition holds.
 */
package net.cylalix.app.eyu.recast.module.resource;

import static net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport.awaitFrames;
import static net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cylalix.eschoolbag.mobclass.ui.upload.UploadLoginActivity;
import com.google.gson.JsonObject;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.activity.BoutiqueResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.MyCollectActivity;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesFragment;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.CommentDetailsActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Resource jobs: my resources, folders, search, collections (another teacher's resource collected from its row), detail download and comments, tags, moving, and a chapter resource collected (from its row or detail) or pushed to the classroom. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {
    /**
     * Set before each test; its person id owns the seeded items and is the id expected in a
     * collectors array.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        user = ResourceTestSupport.start();
    }

    /**
     * All ids come from title.hashCode(), so one title always gives the same id, contentId and
     * resId. fileExt is the text after the last dot, so 课堂实录.zip gives zip and a title without a
     * dot gives an empty extension. In these tests isFolder "0" marks a folder and "1" a file.
     * Tests change the returned object after adding it, such as its parentId or userId, and expect
     * the screens to see the change.
     */
    private JsonObject diskItem(String title, String isFolder) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) title.hashCode());
        o.addProperty("contentId", "c-" + title.hashCode());
        o.addProperty("resId", "res-" + title.hashCode());
        o.addProperty("userId", user.getPersonid());
        o.addProperty("title", title);
        o.addProperty("fileExt", title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "");
        o.addProperty("parentId", "0");
        o.addProperty("isFolder", isFolder);
        o.addProperty("createTime", "2026-12-01 09:00:00");
        return PlatformServer.add("disk_res", o);
    }

    /**
     * Copies the seeded record into a ResourcesBean so a test can ask for getDownLoadFilePath, the
     * local file it later deletes and checks. The format is always FMT06.
     */
    private ResourcesBean bean(JsonObject item) {
        ResourcesBean res = new ResourcesBean();
        res.setResId(item.get("resId").getAsString());
        res.setContentId(item.get("contentId").getAsString());
        res.setTitle(item.get("title").getAsString());
        res.setFileExt(item.get("fileExt").getAsString());
        res.setParentId(item.get("parentId").getAsString());
        res.setIsFolder(item.get("isFolder").getAsString());
        res.setFormat("FMT06");
        return res;
    }

    /**
     * Builds a fresh main screen on every call, so no state carries over between tests.
     */
    private static ResourcesMainActivity resourcesScreen() {
        return Robolectric.buildActivity(ResourcesMainActivity.class).setup().get();
    }

    /**
     * Only children that are laid out are searched, so an item scrolled out of view gives null.
     * This is why fromRow scrolls before looking.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ResourceTestSupport.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void myResourcesListTheDisk() throws Exception {
        // The item is a file ("1"), and it must appear in the my-resources list with no tap
        // needed.
        diskItem("教学计划.docx", "1");
        View mine = myResources(resourcesScreen());
        awaitFrames(() -> ContactTestSupport.texts(mine).contains("教学计划.docx"));
    }

    /** Runs some frames (ButterKnife takes one click per frame, on all its views together). */
    private static void nextFrames() throws InterruptedException {
        // The counter is kept in a one-element array so the lambda can change it. The condition
        // first holds on its 51st check, so about 50 frames run.
        int[] frames = {0};
        awaitFrames(() -> ++frames[0] > 50);
    }

    /** The resources screen's "my resources" tab, opened. */
    private static View myResources(ResourcesMainActivity screen) {
        // tab_right selects my resources. The pages are child fragments of the main fragment, and
        // the view of the last MyResourcesFragment among them is returned, or null if none is
        // found.
        screen.findViewById(R.id.tab_right).performClick();
        View mine = null;
        for (android.support.v4.app.Fragment page : screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_resources_main).getChildFragmentManager().getFragments()) {
            mine = page instanceof MyResourcesFragment ? page.getView() : mine;
        }
        return mine;
    }

    /** My resources listing the item, its row tapped (or the option of its row's menu): the screen that opens. */
    private static <T extends android.app.Activity> T fromRow(String title, String option, Class<T> next) throws Exception {
        ResourcesMainActivity screen = resourcesScreen();
        RecyclerView list = myResources(screen).findViewById(R.id.recyclerview);
        awaitFrames(() -> {
            // The row is brought into view once listed (the rows are tall).
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
            // Checked on every poll until the row appears, because the adapter data may arrive
            // after the first frame.
            for (int i = 0; i < rows.getData().size(); i++) {
                if (title.equals(((ResourcesBean) rows.getData().get(i)).getTitle())) {
                    // Adapter positions count the header views, so the header count is added to
                    // the data index; with one header, data item 3 is at position 4.
                    list.scrollToPosition(i + rows.getHeaderLayoutCount());
                }
            }
            return row(list, title) != null;
        });
        // A null option taps the row itself; otherwise the row's arrow opens its menu and the
        // option is chosen from the dialog.
        if (option == null) {
            row(list, title).performClick();
        } else {
            row(list, title).findViewById(R.id.iv_arrow).performClick();
            ResourceTestSupport.tapInDialog(option);
        }
        // The started intent is checked against the expected screen and then reused to build that
        // screen, so its extras are the ones the row supplied.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The main screen is settled before the next activity is built, so its pending work does
        // not run during the next screen's setup.
        ResourceTestSupport.settle(screen);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void aFolderMadeInMyResourcesNeedsANameAndOpensWithWhatItHolds() throws Exception {
        ResourcesMainActivity screen = resourcesScreen();
        RecyclerView list = myResources(screen).findViewById(R.id.recyclerview);
        // The list is taken and settled before the upload button is pressed, so the new folder's
        // row can be awaited in it later.
        ResourceTestSupport.settle(screen);
        screen.findViewById(R.id.btn_upload).performClick();
        ((View) ResourceTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建文件夹").getParent()).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        nextFrames();
        // The first OK, pressed while the name is empty, must be refused with the empty-name
        // toast.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("文件夹名不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("第一单元");
        nextFrames();
        dialog.findViewById(R.id.btn_ok).performClick();
        awaitFrames(() -> row(list, "第一单元") != null);
        JsonObject folder = PlatformServer.find("disk_res", "title", "第一单元");
        // A folder made by the screen is stored with isFolder "0".
        assertEquals("0", folder.get("isFolder").getAsString());
        // The file is put inside the folder by setting its parentId to the folder's contentId,
        // after the folder exists. Opening the folder must then list it.
        diskItem("单元测验.docx", "1").addProperty("parentId", folder.get("contentId").getAsString());
        row(list, "第一单元").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ResourceTestSupport.settle(screen);
        DirResourceListActivity inside = Robolectric.buildActivity(DirResourceListActivity.class, next).setup().get();
        awaitFrames(() -> shows(inside, "单元测验.docx"));
    }

    @Test
    public void anotherTeachersResourceCollectedFromItsRowShowsAsCollected() throws Exception {
        diskItem("公开课.pptx", "1").addProperty("userId", "t2001");
        // Opens folder "0" of the other teacher, t2001, with isMyResource false, so each row
        // offers to collect.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DirResourceListActivity.class)
                .putExtra("dirId", "0").putExtra("title", "资源").putExtra("userId", "t2001").putExtra("isMyResource", false);
        DirResourceListActivity folder = Robolectric.buildActivity(DirResourceListActivity.class, intent).setup().get();
        RecyclerView list = folder.findViewById(R.id.recyclerview);
        awaitFrames(() -> row(list, "公开课.pptx") != null);
        row(list, "公开课.pptx").findViewById(R.id.tv_shoucang).performClick();
        // the title gains the collected tag (after two spaces)
        awaitFrames(() -> row(list, "公开课.pptx  ") != null);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsTheDisksResourcesByTitle() throws Exception {
        diskItem("分数应用题.docx", "1");
        // Only this title lacks the keyword, so it is the one that must not be found.
        diskItem("古诗朗读.mp3", "1");
        diskItem("小数和分数", "1");
        ResourcesMainActivity screen = resourcesScreen();
        myResources(screen).findViewById(R.id.search_ll).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ResourceTestSupport.settle(screen);
        ResourceSearchActivity search = Robolectric.buildActivity(ResourceSearchActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.tagedit_edittext);
        input.setText("分数");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A title that ends with the word keeps it.
        awaitFrames(() -> shows(search, "应用题.docx") && shows(search, "小数和分数"));
        assertFalse(shows(search, "古诗朗读"));
    }

    @Test
    public void myCollectionsOpenFromMyResourcesWithWhatWasCollected() throws Exception {
        diskItem("教学计划.docx", "1");
        JsonObject theirs = diskItem("优秀课件.pptx", "1");
        theirs.addProperty("userId", "t2001");
        // A collectors array holding the current user's id marks the other teacher's item as
        // collected by this user.
        theirs.add("collectors", new com.google.gson.JsonParser().parse("[\"" + user.getPersonid() + "\"]"));
        ResourcesMainActivity screen = resourcesScreen();
        View mine = myResources(screen);
        awaitFrames(() -> ContactTestSupport.texts(mine).contains("教学计划.docx"));
        // The collections entry is clicked only after the list has loaded, so the screen is fully
        // set up.
        mine.findViewById(R.id.layout_floder_collect).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), next.getComponent().getClassName());
        ResourceTestSupport.settle(screen);
        MyCollectActivity collected = Robolectric.buildActivity(MyCollectActivity.class, next).setup().get();
        // Collections must show only collected items, never the user's own uncollected file.
        awaitFrames(() -> shows(collected, "优秀课件.pptx") && !shows(collected, "教学计划.docx"));
    }

    @Test
    public void aResourceIsSavedToThePhoneFromItsDetail() throws Exception {
        JsonObject item = diskItem("课堂实录.zip", "1");
        // A length and a download URL on PlatformServer let the detail screen fetch real bytes for
        // the file.
        item.addProperty("fileLength", 64);
        item.addProperty("downUrl", PlatformServer.baseUrl() + "/cms-ft/downloadRes?resId=" + item.get("resId").getAsString());
        ResourcesBean res = bean(item);
        // The local copy is deleted first, so the final length check can only pass if the file was
        // downloaded again.
        new File(res.getDownLoadFilePath()).delete();
        ResourcesDetailDefaultActivity detail = fromRow("课堂实录.zip", null, ResourcesDetailDefaultActivity.class);
        assertTrue(shows(detail, "用其他应用打开"));
        // rightBtn opens the menu that offers saving to the phone.
        detail.findViewById(R.id.rightBtn).performClick();
        ResourceTestSupport.tapInDialog("保存到手机");
        awaitFrames(() -> "已保存到手机".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(res.getDownLoadFilePath()).length() > 0);
    }

    @Test
    public void aDocumentOpenedFromMyResourcesIsDownloadedAndShownInTheReader() throws Exception {
        JsonObject item = diskItem("期末复习.pdf", "1");
        item.addProperty("fileLength", 64);
        item.addProperty("downUrl", PlatformServer.baseUrl() + "/cms-ft/downloadRes?resId=" + item.get("resId").getAsString());
        File file = new File(bean(item).getDownLoadFilePath());
        file.delete();
        // the user grants storage: a second prompt while the first is open is cancelled, and a cancel grants nothing
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResourcesDetailDefaultActivity detail = fromRow("期末复习.pdf", null, ResourcesDetailDefaultActivity.class);
        // On this screen btn_upload starts the download; afterwards the reader container must be
        // shown along with the file's name.
        detail.findViewById(R.id.btn_upload).performClick();
        awaitFrames(() -> detail.findViewById(R.id.rt_doc_container).isShown() && shows(detail, file.getName()));
        assertTrue(file.length() > 0);
    }

    @Test
    public void tagsAreKeptOnTheResource() throws Exception {
        JsonObject item = diskItem("期中试卷.pdf", "1");
        EditTagActivity tags = fromRow("期中试卷.pdf", "编辑标签", EditTagActivity.class);
        ((EditText) tags.findViewById(R.id.tagedit_edittext)).setText("复习");
        tags.findViewById(R.id.btn_submit).performClick();
        awaitFrames(tags::isFinishing);
        // The tag typed in is stored on the record as a one-element tagNameList array.
        assertEquals("[\"复习\"]", item.get("tagNameList").toString());
    }

    @Test
    public void aFileIsMovedIntoAFolder() throws Exception {
        JsonObject folder = diskItem("第二单元", "0");
        JsonObject file = diskItem("分数练习.docx", "1");
        MoveFileActivity move = fromRow("分数练习.docx", "移动到", MoveFileActivity.class);
        RecyclerView list = move.findViewById(R.id.recyclerview);
        awaitFrames(() -> row(list, "第二单元") != null);
        row(list, "第二单元").performClick();
        // The chosen folder must be named in the selection label before moving is allowed.
        awaitFrames(() -> shows(move, "（已选：第二单元）"));
        move.findViewById(R.id.btn_move).performClick();
        ResourceTestSupport.tapInDialog("确认");
        awaitFrames(move::isFinishing);
        // After the move, the file's parentId is the folder's contentId.
        assertEquals(folder.get("contentId").getAsString(), file.get("parentId").getAsString());
    }

    @Test
    public void aCommentIsPostedFromTheDetailAndListed() throws Exception {
        JsonObject item = diskItem("课件.pptx", "1");
        ResourcesDetailDefaultActivity detail = fromRow("课件.pptx", null, ResourcesDetailDefaultActivity.class);
        // The chat icon on the detail opens the comments screen, built here from the intent it
        // started.
        detail.findViewById(R.id.iv_comment_chat).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        CommentDetailsActivity comments = Robolectric.buildActivity(CommentDetailsActivity.class, next).setup().get();
        EditText input = comments.findViewById(R.id.et_comment);
        input.setText("讲得很清楚");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The box is cleared once the stand-in has kept the comment (until then it shows the text itself).
        awaitFrames(() -> input.getText().length() == 0 && shows(comments, "讲得很清楚"));
        // The stored comment carries the resId of the resource it was posted on.
        assertEquals(item.get("resId").getAsString(), PlatformServer.find("disk_comments", "commentContent", "讲得很清楚").get("resId").getAsString());
    }

    /** The boutique resources of the teacher's chapter, listed. */
    private BoutiqueResourcesActivity boutiqueListed() throws Exception {
        // An hw_books record ties the user to a textbook. The screen lists that textbook's
        // resources, and the expected row is one no test here seeds.
        JsonObject book = new JsonObject();
        book.addProperty("id", "ub-1");
        book.addProperty("userId", user.getPersonid());
        book.addProperty("textbookId", "tb-1");
        book.addProperty("textbookName", "数学三年级上册");
        PlatformServer.add("hw_books", book);
        BoutiqueResourcesActivity screen = Robolectric.buildActivity(BoutiqueResourcesActivity.class).setup().get();
        awaitFrames(() -> row(screen.findViewById(R.id.recyclerview), "精品资源1.pptx") != null);
        return screen;
    }

    /**
     * Waits for the collect option, since the row's menu is only usable once it is drawn.
     */
    private BoutiqueResourcesActivity boutiqueRowOpened() throws Exception {
        BoutiqueResourcesActivity screen = boutiqueListed();
        row(screen.findViewById(R.id.recyclerview), "精品资源1.pptx").findViewById(R.id.iv_arrow).performClick();
        awaitFrames(() -> shows(screen, "收藏"));
        return screen;
    }

    @Test
    public void aChapterResourceIsCollected() throws Exception {
        BoutiqueResourcesActivity screen = boutiqueRowOpened();
        ResourceTestSupport.withText(screen.getWindow().getDecorView(), "收藏").performClick();
        awaitFrames(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject res = PlatformServer.find("disk_cloud", "title", "精品资源1.pptx");
        // Collecting adds exactly the user's id, and no other, to the cloud record's collectors.
        assertEquals("[\"" + user.getPersonid() + "\"]", res.get("collectors").toString());
    }

    @Test
    public void aChapterResourceIsCollectedFromItsDetail() throws Exception {
        BoutiqueResourcesActivity screen = boutiqueListed();
        row(screen.findViewById(R.id.recyclerview), "精品资源1.pptx").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ResourceTestSupport.settle(screen);
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, next).setup().get();
        detail.findViewById(R.id.iv_comment_colect).performClick();
        JsonObject res = PlatformServer.find("disk_cloud", "title", "精品资源1.pptx");
        // The test waits until the collectors property exists on the record, because the detail
        // screen's collect request is still running when the click returns.
        awaitFrames(() -> res.has("collectors"));
        assertEquals("[\"" + user.getPersonid() + "\"]", res.get("collectors").toString());
    }

    @Test
    public void aChapterResourceIsPushedToTheClassroom() throws Exception {
        BoutiqueResourcesActivity screen = boutiqueRowOpened();
        ResourceTestSupport.withText(screen.getWindow().getDecorView(), "推送到班级").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Pushing to a class starts the upload login screen; only the start is checked.
        assertEquals(UploadLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
