/*
 * Robolectric tests of the net disk: the list screen showing an item seeded on PlatformServer, the
 * report form refusing to submit without an explanation, and the local file picker listing a file
 * placed in external storage and recording its path when ticked. setUp logs in and points
 * HttpActions and HttpApi at the user's disk hosts before any screen is built. diskItem derives
 * every id from the title, so equal titles give equal ids.
 */
package net.cylalix.app.eyu.ui.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Net disk and resources: browse, upload, reports, the local file picker (comments: ResourceJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class NetdiskJobsTest {
    /**
     * Set afresh in setUp before every test; diskItem reads its personid as the owner of seeded
     * items.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        user = ContactTestSupport.start("teacher01", "Teach123");
        // As the login screen does with the user's disk hosts.
        HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
        // Each host is assigned before its init call, and HttpApi is reset only after both are
        // set, so nothing built from an earlier test's hosts is kept.
        HttpActions.init_NETDISK_CMS_FT();
        HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
        HttpActions.init_NETDISK_CMS_GATEWAY();
        HttpApi.resetInstanse();
    }

    private JsonObject diskItem(String title, String isFolder) {
        JsonObject o = new JsonObject();
        // The ids come from title.hashCode(): a title hashing to 42 gives id 42, contentId c-42
        // and resId res-42, so two items with the same title would collide.
        o.addProperty("id", (long) title.hashCode());
        o.addProperty("contentId", "c-" + title.hashCode());
        o.addProperty("resId", "res-" + title.hashCode());
        o.addProperty("userId", user.getPersonid());
        o.addProperty("title", title);
        // fileExt is the text after the last dot, for example docx for a .docx name; for a title
        // with no dot lastIndexOf gives -1, so the whole title is used.
        o.addProperty("fileExt", title.substring(title.lastIndexOf('.') + 1));
        o.addProperty("parentId", "0");
        o.addProperty("isFolder", isFolder);
        o.addProperty("createTime", "2026-12-01 09:00:00");
        return PlatformServer.add("disk_res", o);
    }

    @Test
    public void theDiskShowsTheTeachersResources() {
        diskItem("三角形教案.docx", "1");
        NetdiskMainActivity disk = Robolectric.buildActivity(NetdiskMainActivity.class).setup().get();
        // The disk loads its list half a second after the screen opens.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The list is loaded asynchronously, so the row is polled for instead of asserted at once.
        PlatformTestSupport.await(() -> ContactTestSupport.shows(disk, "三角形教案.docx"));
    }

    @Test
    public void aReportNeedsAnExplanation() {
        ResourcesBean res = new ResourcesBean();
        res.setResId("res-x");
        res.setTitle("来历不明.doc");
        ResourceTipOffActivity report = Robolectric.buildActivity(ResourceTipOffActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ResourceTipOffActivity.class).putExtra("ResourcesBean", res))
                .setup().get();
        ((RadioButton) report.findViewById(R.id.rb1)).setChecked(true);
        ((EditText) report.findViewById(R.id.phone_edit)).setText("13800000000");
        // A reason and a phone number are set but content_edit is left empty, so the commit must
        // stop at the explanation check.
        report.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入举报说明", ShadowToast.getTextOfLatestToast());
        // The rejection shows as a toast only: nothing reaches disk_reports and the form stays
        // open.
        assertTrue(PlatformServer.store("disk_reports").isEmpty());
        assertTrue(!report.isFinishing());
    }

    @Test
    public void theLocalPickerListsReceivedFilesAndTicksThem() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback,
        // which lets the test run where earlier tests created the folder.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File file = new File(dir, "期末复习.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // pathList is static and outlives a single screen, so it is cleared before the picker
        // opens; otherwise a path left by another test would sit at index 0.
        FileManageActivity.pathList.clear();
        FileManageActivityV6 picker = Robolectric.buildActivity(FileManageActivityV6.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), FileManageActivityV6.class).putExtra("limit", 3))
                .setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(picker, "期末复习.pdf"));
        assertTrue(ContactTestSupport.shows(picker, "我的网盘"));
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.recycler);
        // The test expects the received file at adapter position 1. Ticking it only adds its
        // absolute path to pathList and uploads nothing, so disk_res still has no such title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(file.getAbsolutePath(), FileManageActivity.pathList.get(0));
        assertNull(PlatformServer.find("disk_res", "title", "期末复习.pdf"));
    }
}
