/*
 * Drives the notice-creation screen through its attach dialog to record a voice clip or pick a
 * video, then checks that the uploaded file becomes the notice's single attachment. Before each
 * test, the server is reset, a teacher login is saved, media permissions are granted and the
 * choice manager is cleared, so nothing from an earlier test shows up. Child screens are built by
 * hand from the intents the screens fire, and results are handed back with receiveResult, because
 * Robolectric never launches activities itself. PhoneMedia answers the chooser's media queries
 * from a static list that each test fills.
 */
package net.cylalix.app.eyu.ui.loacl.media;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioPlayActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Local media": a voice recorded or a video picked for a notice is uploaded and attached to it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeMediaJobsTest {
    /**
     * The notice screen under test, rebuilt by openNotice before every test.
     */
    private ClassNotifyCreateActivity notice;

    /** The phone's media store: the videos listed here ({path, duration ms}), no thumbnails. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static so a test can fill it before Robolectric creates the provider; it outlives each
         * test, so a test must clear it before use. Each entry is {String path, Long duration in
         * ms}.
         */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor gets exactly the columns the caller asked for, so any projection the
            // chooser uses is answered.
            MatrixCursor c = new MatrixCursor(projection);
            // Only URIs whose path contains /video/media get rows; any other query returns an
            // empty cursor with the requested columns.
            for (int i = 0; uri.getPath().contains("/video/media") && i < videos.size(); i++) {
                File f = new File((String) videos.get(i)[0]);
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    switch (projection[k]) {
                        // Ids start at 1, so the first listed video has _id 1 and the second _id
                        // 2.
                        case "_id": row[k] = i + 1; break;
                        case "_data": row[k] = f.getPath(); break;
                        case "_display_name": row[k] = f.getName(); break;
                        case "date_modified": row[k] = 1700000000 + i; break;
                        case "duration": row[k] = videos.get(i)[1]; break;
                        // The real file length, which the video helper makes 4096 bytes.
                        case "_size": row[k] = f.length(); break;
                        // Columns not listed here get 0 rather than null, so numeric reads never
                        // see a null.
                        default: row[k] = 0;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored and report nothing changed; the tests only read from this provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openNotice() throws Exception {
        // The server is started and reset, and the login is saved under eyu.user, before the
        // notice screen is built, so setup() runs with these in place.
        PlatformTestSupport.start();
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs("teacher01", "Teach123"), "eyu.user");
        // Granted on the application shadow so permission checks made while recording or listing
        // media pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // ChooseManager is reached through getInstance and so outlives a single test; clearing it
        // keeps earlier choices out of this notice.
        ChooseManager.getInstance().clear();
        notice = Robolectric.buildActivity(ClassNotifyCreateActivity.class).setup().get();
    }

    /** Taps the text in a dialog (or the sheet row holding it). */
    private static boolean tap(View view, String text) {
        // The label must match the whole text exactly; a substring does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Clicks the TextView if it has its own listener, otherwise its parent, which covers
            // sheet rows whose label is not clickable on its own.
            return (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        }
        // Depth-first walk; the first match is clicked and stops the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False means no view in the tree carries the text, which callers assert against.
        return false;
    }

    private Intent attach(String kind) {
        // The attach button opens a dialog whose entries are labelled by kind; the intent the
        // screen starts after the tap is returned so the test can build the next screen from it.
        notice.findViewById(R.id.work_attach).performClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kind));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each attach returns
        // the intent from its own tap.
        return shadowOf(notice).getNextStartedActivity();
    }

    /** The notice's one attachment once its upload has come back. */
    private WorkBean attached() {
        GridView attachments = (GridView) notice.findViewById(R.id.gv_input_extra);
        // The upload finishes asynchronously, and the grid only gets its entry when it returns, so
        // the count is awaited.
        await(() -> attachments.getAdapter().getCount() == 1);
        WorkBean extra = (WorkBean) attachments.getAdapter().getItem(0);
        // A non-empty resource id and download url show the server answered the upload, not just
        // that a local file was listed.
        assertTrue(extra.getResourceId().length() > 0);
        assertTrue(extra.getDownload_url().length() > 0);
        return extra;
    }

    @Test
    public void aRecordedVoiceIsPlayedUploadedAndAttachedToTheNotice() {
        // The microphone and the player are devices: every recorded file plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The recorder is built from the intent that the 录音 dialog entry started.
        Activity record = Robolectric.buildActivity(AudioRecordActivity.class, attach("录音")).setup().get();

        // Finishing before any recording only shows the mic_no_record toast.
        record.findViewById(R.id.finishBtn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mic_no_record), ShadowToast.getTextOfLatestToast());
        // Record, then finish, which moves on to the player.
        record.findViewById(R.id.recordBtn).performClick();
        record.findViewById(R.id.finishBtn).performClick();
        // The player is not started at once, so its intent is awaited.
        Intent toPlay = PlatformTestSupport.awaitNextStarted(record);
        assertEquals(AudioPlayActivity.class.getName(), toPlay.getComponent().getClassName());
        String recorded = toPlay.getStringExtra("filePath");
        assertTrue(new File(recorded).isFile());
        // The duration extra is in whole seconds: the provider's 3000 ms arrives as 3.
        assertEquals(3, toPlay.getIntExtra("MP3Duration", 0));

        Activity play = Robolectric.buildActivity(AudioPlayActivity.class, toPlay).setup().get();
        View playBtn = play.findViewById(R.id.recordBtn);
        View uploadBtn = play.findViewById(R.id.uploadBtn);
        // After the play button has been clicked twice, the upload button must be visible.
        playBtn.performClick();
        playBtn.performClick();
        assertEquals(View.VISIBLE, uploadBtn.getVisibility());
        uploadBtn.performClick();
        // The upload runs in the background; the player finishes once it returns.
        await(play::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        // The recorder is given the player's RESULT_OK by hand and must then finish as well.
        shadowOf(record).receiveResult(toPlay, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());

        // The attachment keeps the recorded file's local path as its url.
        assertEquals(recorded, attached().getUrl());
    }

    /**
     * Makes a 4096-byte file in the app's external files dir and returns its path; its content is
     * never played, only listed and uploaded.
     */
    private static String video(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength sizes the file without writing any data.
            out.setLength(4096);
        }
        return f.getPath();
    }

    @Test
    public void aPickedVideoWithinThreeMinutesIsUploadedAndAttachedToTheNotice() throws Exception {
        // One video listed as 5 minutes long and one as 12 seconds, on either side of the 3-minute
        // limit.
        String longOne = video("lesson.mp4");
        String shortOne = video("sports.mp4");
        // Cleared first because the list is static and shared between tests.
        PhoneMedia.videos.clear();
        PhoneMedia.videos.add(new Object[]{longOne, 5 * 60 * 1000L});
        PhoneMedia.videos.add(new Object[]{shortOne, 12 * 1000L});
        // Registers PhoneMedia under the media authority, so media store queries in the chooser
        // reach it.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");

        Intent pick = attach("视频");
        assertEquals("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_shanghai", pick.getAction());
        // The intent names an action but no class, so it is pointed at VideoChooseActivity before
        // the screen is built from it.
        Activity chooser = Robolectric.buildActivity(VideoChooseActivity.class,
                pick.setClass(RuntimeEnvironment.getApplication(), VideoChooseActivity.class)).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.gridGallery);
        // Three cells: cell 0 for recording plus the two listed videos.
        await(() -> grid.getAdapter().getCount() == 3);

        // The 5-minute video is refused at confirm with the 3-minute toast, and the chooser stays
        // open.
        choose(grid, longOne);
        chooser.findViewById(R.id.confirm_linear).performClick();
        assertEquals("视频时长不能超过3分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        // With the 12-second video ticked, confirm goes on to the upload.
        choose(grid, shortOne);
        chooser.findViewById(R.id.confirm_linear).performClick();
        // On a mobile network the upload waits for a yes.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传"));
        await(chooser::isFinishing);
        // The attachment's url is the picked file's path.
        assertEquals(shortOne, attached().getUrl());
    }

    /** Ticks the grid cell of the video (cell 0 records a new one). */
    private static void choose(GridView grid, String path) {
        // Starts at 1 to skip cell 0, the record cell, which has no video path.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if (path.equals(((ImageItem) grid.getAdapter().getItem(i)).getPath())) {
                // Gets a fresh view for that position and clicks its select_area, so the cell need
                // not be laid out in the grid.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.select_area).performClick();
                return;
            }
        }
        // Fails the test when the path is not in the grid.
        throw new AssertionError("not listed: " + path);
    }
}
