/*
 * Robolectric tests that drive the space home screen against PlatformServer. The first test taps
 * the publish button, picks the article entry in the sheet, opens the editor's camera and takes a
 * picture, which comes back to the editor as a file path. The second seeds a post carrying a
 * video, lets the feed load it, taps its cover and checks that the player starts. Robolectric does
 * not launch started activities, so every step reads the next started intent and builds that
 * activity from it by hand. setUp must run first so the routes, the freshly reset store and the
 * teacher login are in place.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.google.gson.JsonObject;

import java.io.File;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Short video in the space: the small camera opened from the publish screen, a video post played in the little player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Before
    public void setUp() throws Exception {
        // Registers the workbench routes and resets the server's data; the login follows, once the
        // server is up and its data is reset.
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * Runs SpatialHomeActivity through its whole setup lifecycle, then advances the main looper by
     * one second so that work it posted with a delay of up to a second has run before the caller
     * looks at the screen.
     */
    private static Activity spaceHome() {
        Activity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return home;
    }

    /**
     * Taps an entry in the most recent dialog, which is the sheet just opened. It finds the
     * TextView whose text matches exactly and clicks that view's parent, the view that takes the
     * click. If no dialog is showing or the text is absent, it ends in a NullPointerException.
     */
    private static void choose(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        WorkTabTestSupport.click((View) WorkTabTestSupport.withText(sheet.getWindow().getDecorView(), item).getParent());
    }

    @Test
    public void thePublishScreensCameraTakesAPictureForThePost() {
        Activity home = spaceHome();
        WorkTabTestSupport.click(home.findViewById(R.id.iv_spatial_publish));
        choose("发文章");
        Intent publish = PlatformTestSupport.awaitNextStarted(home);
        assertEquals(ArchivesPublishActivity.class.getName(), publish.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ArchivesPublishActivity.class, publish).setup().get();

        // The application is granted ArchivesPublishActivity.PERMISSIONS before the tile is
        // tapped, so the photo flow runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ArchivesPublishActivity.PERMISSIONS);
        // the grid's add tile, the only one while there is no picture yet
        GridView photos = editor.findViewById(R.id.gv_show_photos);
        // The tile's view is built straight from the adapter, so the click works before the grid
        // has been laid out; position and id are both 0.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // Drains the work posted by the click so the sheet exists before choose reads the latest
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        choose("拍摄");
        Intent open = PlatformTestSupport.awaitNextStarted(editor);
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        // Taps the view whose text is exactly "拍照" in the camera screen.
        WorkTabTestSupport.click(WorkTabTestSupport.withText(camera.getWindow().getDecorView(), "拍照"));
        Intent taken = PlatformTestSupport.awaitNextStarted(camera);
        // The capture does not return a result to its caller; it starts ArchivesPublishActivity
        // again with a "capturePath" extra, and that file must hold bytes.
        assertEquals(ArchivesPublishActivity.class.getName(), taken.getComponent().getClassName());
        assertTrue(new File(taken.getStringExtra("capturePath")).length() > 0);
        // The camera closes itself once it has handed the picture over.
        await(camera::isFinishing);
    }

    @Test
    public void aVideoPostInTheFeedPlaysInTheLittlePlayer() {
        JsonObject p = new JsonObject();
        p.addProperty("id", "post-52");
        p.addProperty("publisherId", "t2001");
        p.addProperty("publisherName", "李老师");
        p.addProperty("publishContent", "跳绳比赛");
        // picUrl and smallPicUrl are JSON array strings, one with a single image address and one
        // empty; videoUrl is the exact address the player is later expected to receive.
        p.addProperty("picUrl", "[\"" + PlatformServer.baseUrl() + "/files/rope.jpg\"]");
        p.addProperty("smallPicUrl", "[]");
        p.addProperty("videoUrl", PlatformServer.baseUrl() + "/files/rope.mp4");
        p.addProperty("publishDate", System.currentTimeMillis());
        // Stored in the "circlePosts" collection, which the feed request reads.
        PlatformServer.add("circlePosts", p);

        // the device's player finds a five-second video there
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(PlatformServer.baseUrl() + "/files/rope.mp4"), null), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The home screen is built only after the post and the media info are registered, so its
        // first feed load already contains the post.
        Activity home = spaceHome();
        // The feed loads asynchronously, so this waits until a view with the post's exact text
        // exists.
        await(() -> WorkTabTestSupport.withText(home.getWindow().getDecorView(), "跳绳比赛") != null);
        View row = WorkTabTestSupport.withText(home.getWindow().getDecorView(), "跳绳比赛");
        // Climbs from the text to the list's direct child, the post's row, so that the
        // findViewById below searches only this post's views.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        // The first child of ll_video holds the cover, and the cover's own first child is the view
        // tapped.
        ViewGroup cover = (ViewGroup) ((ViewGroup) row.findViewById(R.id.ll_video)).getChildAt(0);
        WorkTabTestSupport.click(cover.getChildAt(0));
        Intent play = PlatformTestSupport.awaitNextStarted(home);
        assertEquals(LittleVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives a list of addresses; its first element must be the post's videoUrl.
        assertEquals(PlatformServer.baseUrl() + "/files/rope.mp4", play.getStringArrayListExtra("videoUrlList").get(0));

        LittleVideoPlayerActivity player = Robolectric.buildActivity(LittleVideoPlayerActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        // mJCVideoPlayer is read directly; it reports playing only after the player has prepared
        // the registered media.
        await(() -> player.mJCVideoPlayer.isPlaying());
    }
}
