/*
 * Exercises the net disk and resource screens against the platform server. setUp signs in and
 * grants the storage permissions, diskItem seeds a file record in disk_res, and disk opens the
 * disk screen and waits for a row. Tests tap rows through their lists with tapRow and follow each
 * started intent into a real activity. They then check the server's stores, the upload queue or a
 * toast. Upload tests wrap the /cms-ft/uploadify route around its original handler, restore that
 * handler in finally, and leave the upload manager's queue empty.
 */
package net.cylalix.app.eyu.ui.netdisk;

import static net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport.awaitFrames;
import static net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport.settle;
import static net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport.withText;
import static net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFile;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadLoginActivity;
import com.google.gson.JsonObject;
import com.valvara.NiceVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport;
import net.cylalix.app.eyu.recast.module.resource.activity.ProvincialResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.recast.module.resource.fragment.RecentUploadFragment;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.ui.work.GuidancePreviewActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Net disk: the upload queue, a file's preview, pushing a file to the classroom, deleting a file shared in a chat, reporting a resource. */
@RunWith(RobolectricTestRunner.class)
public class NetdiskMoreJobsTest {
    /**
     * The signed-in user, whose person id is the owner of every seeded record and the reporter the
     * report test expects.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        user = ResourceTestSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Every id derives from the title's hashCode, so one title always gives the same id, contentId
     * and resId. fileExt is the text after the last dot: "古诗三首.pptx" gives "pptx", and a title
     * with no dot gives the whole title.
     */
    private JsonObject diskItem(String title, long length) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) title.hashCode());
        o.addProperty("contentId", "c-" + title.hashCode());
        o.addProperty("resId", "res-" + title.hashCode());
        o.addProperty("userId", user.getPersonid());
        o.addProperty("title", title);
        o.addProperty("fileExt", title.substring(title.lastIndexOf('.') + 1));
        o.addProperty("fileLength", length);
        o.addProperty("parentId", "0");
        o.addProperty("isFolder", "1");
        o.addProperty("createTime", "2026-12-01 09:00:00");
        // downUrl points at the server's download endpoint for the same resId; the video and
        // classroom tests compare against it.
        o.addProperty("downUrl", PlatformServer.baseUrl() + "/cms-ft/downloadRes?resId=res-" + title.hashCode());
        return PlatformServer.add("disk_res", o);
    }

    /** The disk screen with its list loaded (it loads half a second after opening). */
    private NetdiskMainActivity disk(String showing) {
        // Advancing the main looper a full second runs the delayed load, and await then waits for
        // the answer to show the row.
        NetdiskMainActivity disk = Robolectric.buildActivity(NetdiskMainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PlatformTestSupport.await(() -> shows(disk, showing));
        return disk;
    }

    /** Clicks (or long-presses) the list row showing the text, through its list. */
    private static void tapRow(Activity screen, String text, boolean longPress) {
        // Climbs from the text until the parent is an AdapterView or a RecyclerView, so row ends
        // as the list's direct child.
        View row = withText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // A RecyclerView row is clicked directly and longPress is ignored.
        if (row.getParent() instanceof RecyclerView) {
            row.performClick();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // AdapterView item listeners take the row's position and id, so clicks and long presses go
        // through the list with both.
        int at = list.getPositionForView(row);
        if (longPress) {
            // The long-click listener is called directly; a list without one throws a
            // NullPointerException here.
            list.getOnItemLongClickListener().onItemLongClick(list, row, at, list.getItemIdAtPosition(at));
        } else {
            list.performItemClick(row, at, list.getItemIdAtPosition(at));
        }
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest started intent, checks its target class, and opens that screen with it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void aPickedFileGoesThroughTheUploadQueueIntoTheDisk() throws Exception {
        // The file goes into a download folder on external storage, where the file picker lists
        // it.
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download/单元测验.docx");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.write(file.toPath(), "第三单元 测验".getBytes(StandardCharsets.UTF_8));
        // The file's transfer waits until the queue has been looked at.
        PlatformServer.Handler upload = PlatformServer.handler("/cms-ft/uploadify");
        CountDownLatch go = new CountDownLatch(1);
        // Each upload request blocks on the latch for up to 20 seconds before reaching the
        // original handler, so the queue screen can see the file still uploading.
        PlatformServer.route("/cms-ft/uploadify", c -> {
            go.await(20, TimeUnit.SECONDS);
            return upload.handle(c);
        });
        try {
            ActivityController<ResourcesMainActivity> screen = Robolectric.buildActivity(ResourcesMainActivity.class).setup();
            ResourcesMainActivity resources = screen.get();
            RecyclerView recent = null;
            // Searches the child fragments of the main resource fragment for the recent-upload
            // page and keeps its list.
            for (android.support.v4.app.Fragment page : resources.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_resources_main).getChildFragmentManager().getFragments()) {
                recent = page instanceof RecentUploadFragment ? page.getView().findViewById(R.id.recyclerview) : recent;
            }
            RecyclerView loaded = recent;
            // More than one item means the recent list has loaded.
            awaitFrames(() -> loaded.getAdapter().getItemCount() > 1);
            settle(resources);
            resources.findViewById(R.id.btn_upload).performClick();
            ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件").getParent()).performClick();
            // Choosing the file entry in the upload dialog started the file picker for a result,
            // taken here.
            ShadowActivity.IntentForResult pick = shadowOf(resources).getNextStartedActivityForResult();
            // The resource screen is paused while the picker is in front and resumed only after
            // the result, the order a device gives.
            screen.pause();
            FileManageActivity picker = Robolectric.buildActivity(FileManageActivity.class, pick.intent).setup().get();
            awaitFrames(() -> withText(picker.getWindow().getDecorView(), "单元测验.docx") != null);
            tapRow(picker, "单元测验.docx", false);
            // FileManageActivity.pathList is a static list, holding the path just tapped.
            assertEquals(file.getAbsolutePath(), FileManageActivity.pathList.get(0));
            // On a device finish() parcels the result before the picker clears its list; here the
            // live list is handed on, so the result gets the copy a parcel would have taken.
            java.util.ArrayList<String> picked = new java.util.ArrayList<>(FileManageActivity.pathList);
            picker.findViewById(R.id.confirm).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // The copied list is put under the paths extra of the picker's result.
            Intent result = shadowOf(picker).getResultIntent().putExtra("paths", picked);
            shadowOf(resources).receiveResult(pick.intent, Activity.RESULT_OK, result);
            screen.resume();

            // The counter shows one file queued.
            assertEquals("1", ((android.widget.TextView) resources.findViewById(R.id.tv_upload_count)).getText().toString());
            resources.findViewById(R.id.btn_upload_listarray).performClick();
            NetDiskUploadListActivity queue = follow(resources, NetDiskUploadListActivity.class);
            // While the latch holds the request, the queue screen lists the file as uploading.
            awaitFrames(() -> shows(queue, "单元测验.docx") && shows(queue, "上传中"));
            // Releasing the latch lets the upload finish; the queue screen then closes and the
            // file shows on the resource screen.
            go.countDown();
            awaitFrames(queue::isFinishing);
            awaitFrames(() -> shows(resources, "单元测验.docx"));
        } finally {
            PlatformServer.route("/cms-ft/uploadify", upload);
            // Releasing again in finally frees a request still blocked if the test failed before
            // the release above.
            go.countDown();
        }
        // The stored record belongs to the user, sits under parent "0", and has the resSource
        // checked for a file from that folder.
        JsonObject kept = PlatformServer.find("disk_res", "title", "单元测验.docx");
        assertEquals(user.getPersonid(), kept.get("userId").getAsString());
        assertEquals("0", kept.get("parentId").getAsString());
        assertEquals("微信", kept.get("resSource").getAsString());
        // A finished upload leaves the shared upload list empty.
        assertTrue(NetdiskUploadManager.instance().getUploadList().isEmpty());
    }

    @Test
    public void aReceivedFileBiggerThanTheFreeSpaceWaitsPausedInTheQueueUntilDropped() throws Exception {
        // A large existing item leaves less free space than the new file needs.
        diskItem("往年课件.zip", 16106127360L - 4);
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download/期末卷.pdf");
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.write(file.toPath(), new byte[64]);
        // Marks external storage as mounted before the disk screen lists the received files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetdiskMainActivity disk = disk("往年课件.zip");
        // Received files appear in layout_pic_extra2; each one's btn_check shares a parent with
        // its name.
        View offered = withText(disk.findViewById(R.id.layout_pic_extra2), "期末卷.pdf");
        ((View) offered.getParent()).findViewById(R.id.btn_check).performClick();
        disk.findViewById(R.id.addtores2).performClick();
        // On a mobile network the upload is confirmed first.
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传")).performClick();
        // The server refuses for lack of space and the app shows that toast, while the file stays
        // in the queue.
        PlatformTestSupport.await(() -> "上传失败，网盘容量不足!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((android.widget.TextView) disk.findViewById(R.id.tv_upload_count)).getText().toString());
        disk.findViewById(R.id.btn_upload_listarray).performClick();
        NetDiskUploadListActivity queue = follow(disk, NetDiskUploadListActivity.class);
        // The queued file is shown as paused.
        assertTrue(shows(queue, "期末卷.pdf") && shows(queue, "暂停中"));
        View row = withText(queue.getWindow().getDecorView(), "期末卷.pdf");
        // Climbs to the list row, whose long press opens the delete confirmation.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the deletion closes the queue screen, empties the queue and stores nothing on
        // the server.
        PlatformTestSupport.await(queue::isFinishing);
        assertTrue(NetdiskUploadManager.instance().getUploadList().isEmpty());
        assertEquals(null, PlatformServer.find("disk_res", "title", "期末卷.pdf"));
    }

    @Test
    public void aFailedTransferIsMarkedFailedAndTheNextQueuedFileStillUploads() throws Exception {
        diskItem("教案模板.docx", 1024);
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "练习一.pdf").toPath(), new byte[64]);
        Files.write(new File(dir, "练习二.pdf").toPath(), new byte[64]);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file center refuses the first transfer; later ones go through.
        PlatformServer.Handler upload = PlatformServer.handler("/cms-ft/uploadify");
        // Counts upload requests: getAndIncrement returns 0 only for the first, which gets a JSON
        // answer with stateCode 500001 instead of reaching the original handler.
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        PlatformServer.route("/cms-ft/uploadify", c -> {
            if (calls.getAndIncrement() == 0) {
                JsonObject refused = new JsonObject();
                refused.addProperty("stateCode", "500001");
                return refused;
            }
            return upload.handle(c);
        });
        try {
            NetdiskMainActivity disk = disk("教案模板.docx");
            // Both received files are ticked, so one press of addtores2 queues both.
            for (String name : new String[] {"练习一.pdf", "练习二.pdf"}) {
                View offered = withText(disk.findViewById(R.id.layout_pic_extra2), name);
                ((View) offered.getParent()).findViewById(R.id.btn_check).performClick();
            }
            disk.findViewById(R.id.addtores2).performClick();
            ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传")).performClick();
            // Waits until one entry is left in the queue and either file is stored, whichever one
            // went through.
            PlatformTestSupport.await(() -> NetdiskUploadManager.instance().getUploadList().size() == 1
                    && (PlatformServer.find("disk_res", "title", "练习一.pdf") != null
                    || PlatformServer.find("disk_res", "title", "练习二.pdf") != null));
            // The remaining entry has upload status 3, the state this test expects for the refused
            // transfer.
            assertEquals(3, NetdiskUploadManager.instance().getUploadList().get(0).getUploadStatus());
        } finally {
            PlatformServer.route("/cms-ft/uploadify", upload);
            // Deletes from a copy of the list, so removals don't disturb the loop, and the shared
            // queue ends empty.
            for (net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean left
                    : new java.util.ArrayList<>(NetdiskUploadManager.instance().getUploadList())) {
                NetdiskUploadManager.instance().deleteUploadFile(left);
            }
        }
    }

    @Test
    public void aLongPressOnTheDiskListsSearchHeaderOpensNoMenu() throws Exception {
        diskItem("听写词语.docx", 1024);
        NetdiskMainActivity disk = disk("听写词语.docx");
        View header = disk.findViewById(R.id.search_ll);
        // Climbs from the search bar to the list child that holds it, the list's header row.
        while (!(header.getParent() instanceof AdapterView)) {
            header = (View) header.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) header.getParent();
        int at = list.getPositionForView(header);
        // The header sits among the first two positions.
        assertTrue(at < 2);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Long-presses the header through the list's listener; the latest dialog staying the same
        // object shows no menu opened.
        list.getOnItemLongClickListener().onItemLongClick(list, header, at, list.getItemIdAtPosition(at));
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void aDiskPictureIsShownInItsPreview() throws Exception {
        // A 48×32 PNG is written and registered in disk_files under fid f-sports, the fid the disk
        // item also receives.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("fid", "f-sports");
        kept.addProperty("path", png.getAbsolutePath());
        PlatformServer.add("disk_files", kept);
        diskItem("运动会.png", png.length()).addProperty("fid", "f-sports");
        NetdiskMainActivity disk = disk("运动会.png");
        tapRow(disk, "运动会.png", false);
        ResourcesDetailDefaultActivity detail = follow(disk, ResourcesDetailDefaultActivity.class);
        ImageView picture = detail.findViewById(R.id.imgView_preview);
        // The preview loads asynchronously; a bitmap 48 pixels wide shows it is the stored
        // picture.
        PlatformTestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48);
    }

    @Test
    public void aDiskVideoPlaysFromItsDownloadAddress() throws Exception {
        JsonObject item = diskItem("升旗仪式.mp4", 4096);
        // ShadowMediaPlayer needs media info for a data source before it can prepare; the downUrl
        // gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(item.get("downUrl").getAsString()), null), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NetdiskMainActivity disk = disk("升旗仪式.mp4");
        tapRow(disk, "升旗仪式.mp4", false);
        ResourcesDetailDefaultActivity detail = follow(disk, ResourcesDetailDefaultActivity.class);
        NiceVideoPlayer player = detail.findViewById(R.id.videoplayer);
        // Playback starts once the disk has answered with the video's addresses.
        PlatformTestSupport.await(player::isPlaying);
    }

    @Test
    public void aDiskFileIsPushedToTheClassroomThroughMobClass() throws Exception {
        JsonObject item = diskItem("古诗三首.pptx", 2048);
        NetdiskMainActivity disk = disk("古诗三首.pptx");
        // A long press opens the item's sheet, whose btn_send_class starts the upload login screen
        // with the file.
        tapRow(disk, "古诗三首.pptx", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_class).performClick();
        Intent push = shadowOf(disk).getNextStartedActivity();
        assertEquals(UploadLoginActivity.class.getName(), push.getComponent().getClassName());
        // The UploadFile carries the disk item's downUrl, title and extension, and is marked as
        // coming from the net.
        UploadFile file = (UploadFile) push.getSerializableExtra("file");
        assertEquals(item.get("downUrl").getAsString(), file.getFileUrl());
        assertEquals("古诗三首.pptx", file.getFileName());
        assertEquals("pptx", file.getFileExt());
        assertTrue(file.isFromNet());
    }

    @Test
    public void aDiskFileSharedInAChatIsDeletedFromItsPreviewsSheet() throws Exception {
        JsonObject item = diskItem("分数讲义.docx", 2048);
        // The file as the share picker keeps it in the older chat with 张小明 (a shared-resource message, type 82).
        Message shared = new Message();
        // The message is sent by the user to the chat peer, with read time set. Its content JSON
        // points at the disk item through fileDownUrl and reSourceId.
        shared.setMsgId("share-1");
        shared.setType(82);
        shared.setToId("s1001");
        shared.setFromId(user.getPersonid());
        shared.setIsGroup(0);
        shared.setFromOrTo(Constant.MsgWay.SEND);
        shared.setCreateTime(System.currentTimeMillis());
        shared.setReadTime(System.currentTimeMillis());
        shared.setContent(new JSONObject().put("fileName", "分数讲义.docx").put("fileSize", 2048).put("fileType", "docx")
                .put("fileDownUrl", item.get("downUrl").getAsString()).put("reSourceId", item.get("resId").getAsString()).toString());
        // Inserted straight into the local message store before the chat screen opens, so the chat
        // lists it.
        EyuApplication.I.getDaoSession().getMessageDao().insert(shared);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", "s1001").putExtra("chatName", "张小明")).setup().get();
        PlatformTestSupport.await(() -> shows(chat, "分数讲义.docx"));
        View card = withText(chat.getWindow().getDecorView(), "分数讲义.docx");
        // Climbs to file_layout, the card view that takes the tap.
        while (card.getId() != R.id.file_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity preview = follow(chat, GuidancePreviewActivity.class);
        // rightBtn2 opens the preview's sheet, whose delete button removes the file from the disk.
        preview.findViewById(R.id.rightBtn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        PlatformTestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, PlatformServer.find("disk_res", "title", "分数讲义.docx"));
    }

    @Test
    public void aReportOnAResourceIsSentToTheReportDesk() throws Exception {
        // Seeds a textbook for the user in hw_books before the provincial resources screen opens.
        JsonObject book = new JsonObject();
        book.addProperty("id", "ub-1");
        book.addProperty("userId", user.getPersonid());
        book.addProperty("textbookId", "tb-1");
        book.addProperty("textbookName", "数学三年级上册");
        PlatformServer.add("hw_books", book);
        ProvincialResourcesActivity list = Robolectric.buildActivity(ProvincialResourcesActivity.class).setup().get();
        awaitFrames(() -> shows(list, "省级资源1.pptx"));
        View row = withText(list.getWindow().getDecorView(), "省级资源1.pptx");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // iv_arrow opens the row's actions, which include the report entry.
        row.findViewById(R.id.iv_arrow).performClick();
        awaitFrames(() -> shows(list, "举报"));
        withText(list.getWindow().getDecorView(), "举报").performClick();
        settle(list);
        ResourceTipOffActivity report = follow(list, ResourceTipOffActivity.class);
        ((RadioButton) report.findViewById(R.id.rb4)).setChecked(true);
        ((EditText) report.findViewById(R.id.phone_edit)).setText("13800000000");
        ((EditText) report.findViewById(R.id.content_edit)).setText("内容与标题不符");
        // With rb4 checked, the stored illegaltype is "3"; the contact and content texts are sent
        // as typed.
        report.findViewById(R.id.btn_commit).performClick();
        awaitFrames(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The first stored report carries the resource's title and the user's id as reporter.
        JsonObject sent = PlatformServer.store("disk_reports").get(0);
        assertEquals("省级资源1.pptx", sent.get("title").getAsString());
        assertEquals("3", sent.get("illegaltype").getAsString());
        assertEquals("内容与标题不符", sent.get("content").getAsString());
        assertEquals("13800000000", sent.get("sourcepersoncontact").getAsString());
        assertEquals(user.getPersonid(), sent.get("sourcepersonid").getAsString());
    }
}
