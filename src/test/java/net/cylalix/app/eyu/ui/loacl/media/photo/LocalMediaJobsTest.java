/*
 * Checks the picture chooser as a web page starts it. The first test binds three small JPEG files
 * to the chooser's adapter, taps all three with a limit of two, and expects the limit toast and a
 * result holding the first two paths in tap order. The second test opens the photo source dialog
 * and expects its second entry to request the external storage write permission with request code
 * 1.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.ixnevel.corelib.utils.ViewUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Local media": picking pictures for a web page, up to the page's limit. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaJobsTest {

    /**
     * Writes a 40×30 JPEG into the cache directory, so the path points at a real, decodable file.
     */
    private static LocalMedia picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new LocalMedia(f.getAbsolutePath(), 0, "image/jpeg");
    }

    @Test
    public void picturesPickedForAWebPageComeBackAsPathsWithinTheLimit() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagesVideoChooseActivity.class)
                .putExtra("come_from", "from_webview").putExtra(ImagesVideoChooseActivity.MAX_SELECT_IMAGE_COUNT, 2);
        ActivityController<ImagesVideoChooseActivity> c = Robolectric.buildActivity(ImagesVideoChooseActivity.class, start).setup();
        ImagesVideoChooseActivity chooser = c.get();
        List<LocalMedia> media = new ArrayList<>();
        media.add(picture("a.jpg"));
        media.add(picture("b.jpg"));
        media.add(picture("c.jpg"));
        // The three pictures are bound straight onto the chooser's adapter.
        chooser.adapter.bindImagesData(media);
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.image_recycerview);
        // Measures and lays out the grid at a phone's size so its view holders exist; without a
        // layout, findViewHolderForAdapterPosition returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            // With a limit of 2, the third tap only shows the hint toast checked below.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.selector_reach_max_image_hint, 2),
                ShadowToast.getTextOfLatestToast());

        chooser.findViewById(R.id.confirm_linear).performClick();
        // The cast selects the shadowOf overload for Activity, which gives a ShadowActivity.
        Intent result = shadowOf((Activity) chooser).getResultIntent();
        assertNotNull(result);
        ArrayList<String> urls = result.getStringArrayListExtra("urls");
        // Two paths come back, in the order tapped; the third picture was refused.
        assertEquals(2, urls.size());
        assertEquals(media.get(0).getPath(), urls.get(0));
        assertEquals(media.get(1).getPath(), urls.get(1));
    }

    @Test
    public void theFirstPickFromTheGalleryAsksForTheStoragePermission() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagesVideoChooseActivity.class)
                .putExtra("come_from", "from_webview");
        ImagesVideoChooseActivity chooser = Robolectric.buildActivity(ImagesVideoChooseActivity.class, start).setup().get();
        // selectPhoto opens the source dialog; clicking position 1 of its list takes the entry
        // that leads to the permission request.
        ViewUtils.selectPhoto(chooser, null, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) chooser).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }
}
