/*
 * Robolectric tests drive the controller's screens against MobClassRig and its PC, rig.pc. Each
 * test opens a screen and clicks buttons, dispatches touches or answers activities the screen
 * started. It then waits until rig.pc has received a given command number, stored an uploaded file
 * or moved something shown, and checks the result. The streamer and the screen capture are
 * replaced by the shadows named in @Config. MediaIndex serves the media queries of the image wall
 * and the file picker from a static list of paths that each test fills before registering it.
 * told, open, write and clickFirstClickable are shared helpers for waiting on commands, launching
 * screens, making files and clicking list items.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.FileUploadedActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.DocFragment;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SyncScreenActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadVideoActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteRecordActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.activity.RecordLessonActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ScoringActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SendGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SpotLightActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TimerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The controller's screens against the stand-in PC: what each sends and what it shows of the PC's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {ShadowStreamer.class, ShadowScreenCapture.class,
        ShadowScreenCapture.ShadowProjection.class})
public class ScreensJobsTest {
    // JUnit builds a new instance for each test method, so every test gets its own rig.
    private final MobClassRig rig = new MobClassRig();

    @Before
    public void setUp() throws Exception {
        // The rig is started, connected and then left in this order before each test; tearDown
        // stops it even after a failed test.
        rig.start();
        rig.connect();
        rig.leaveController();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    // Waits up to 5 s for a message with this command number and returns the first one; later ones
    // stay in rig.pc.received, which theBoardGoesToTheChosenGroup reads at index 1.
    private JsonObject told(int command) throws Exception {
        MobClassRig.waitFor(() -> !rig.pc.received(command).isEmpty(), 5000);
        return rig.pc.received(command).get(0);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Launches the screen through the rig with an explicit intent naming its own class.
        return rig.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void randomPickShowsTheStudentThePCPicked() throws Exception {
        RandomActivity random = open(RandomActivity.class);
        // Both commands must arrive; the order between them is not checked.
        told(550);
        told(551);
        TextView name = random.findViewById(R.id.tv_name);
        // Waits until the name view shows the student name the PC answered.
        MobClassRig.waitFor(() -> "李四".contentEquals(name.getText()), 5000);
    }

    @Test
    public void scoringListsThePCsGroupsAndAddsOne() throws Exception {
        ScoringActivity scoring = open(ScoringActivity.class);
        told(500);
        ListView groups = scoring.findViewById(R.id.lv_score);
        // The adapter of a ListView with headers or footers counts those views too, so they are
        // subtracted to leave only the two groups from the PC.
        MobClassRig.waitFor(() -> groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount() == 2, 5000);
        // The add button is a private field, read by reflection; its click sends command 501 and
        // the list grows to three.
        java.lang.reflect.Field add = ScoringActivity.class.getDeclaredField("addView");
        add.setAccessible(true);
        ((View) add.get(scoring)).performClick();
        told(501);
        MobClassRig.waitFor(() -> groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount() == 3, 5000);
    }

    @Test
    public void honorsAskThePCForItsBoard() throws Exception {
        open(HonorActivity.class);
        told(506);
        // Waits until the static eventHonor field of SocketClientHandler has been set.
        MobClassRig.waitFor(() -> com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler.eventHonor != null, 5000);
    }

    @Test
    public void theTimerCountsDownFiveMinutesOnThePC() throws Exception {
        TimerActivity timer = open(TimerActivity.class);
        // The countdown button is read by reflection, as the add button is above; its click sends
        // command 520.
        java.lang.reflect.Field countdown = TimerActivity.class.getDeclaredField("btnCountdown");
        countdown.setAccessible(true);
        ((Button) countdown.get(timer)).performClick();
        // Min 5 and Sec 0 in the params mean five minutes.
        JsonObject params = told(520).getAsJsonObject("params");
        assertEquals(5, params.get("Min").getAsInt());
        assertEquals(0, params.get("Sec").getAsInt());
    }

    @Test
    public void recordingTheLessonStartsOnThePC() throws Exception {
        RecordLessonActivity recording = open(RecordLessonActivity.class);
        // The start button sends command 1470.
        recording.findViewById(R.id.btn_start).performClick();
        told(1470);
    }

    @Test
    public void theBoardGoesToTheChosenGroup() throws Exception {
        SendGroupActivity send = open(SendGroupActivity.class);
        GridView groups = send.findViewById(R.id.gv_send);
        // Measuring the grid and laying it out at 1000 by 1000 gives it a size before its first
        // item view is built from the adapter.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 1000);
        View first = groups.getAdapter().getView(0, null, groups);
        // Clicks the first view in the item, depth first, that has a click listener.
        clickFirstClickable(first);
        send.findViewById(R.id.tv_send).performClick();
        told(1);
        // The first command 1 is the send; a second one with a Response in its params confirms the
        // group, and its text must contain g1.
        MobClassRig.waitFor(() -> rig.pc.received(1).size() >= 2, 5000);
        JsonObject confirmed = rig.pc.received(1).get(1).getAsJsonObject("params");
        assertTrue(confirmed.has("Response"));
        assertTrue(confirmed.toString(), confirmed.toString().contains("g1"));
    }

    @Test
    public void spotlightStartsMarkingAndSetsTheRectangle() throws Exception {
        SpotLightActivity spotlight = open(SpotLightActivity.class);
        told(800);
        told(806);
        View light = spotlight.findViewById(R.id.view_spotlight);
        long t = android.os.SystemClock.uptimeMillis();
        // A down at (100, 100), a move by (60, 40) and an up share the down time t and are
        // dispatched straight to the spotlight view.
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 160, 140, 0));
        light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 160, 140, 0));
        MobClassRig.waitFor(() -> !rig.pc.operations.isEmpty(), 5000); // the light's moves go to the PC's operation port
    }

    @Test
    public void aPickedImageIsPushedToThePC() throws Exception {
        pushAPickedImage(rig);
    }

    /** Picks an image on the upload screen and pushes it: the PC keeps the same bytes, asked by command 902. */
    static void pushAPickedImage(MobClassRig rig) throws Exception {
        // The method is static and package-visible and takes the rig as an argument, so it runs
        // against any started rig.
        UploadImageActivity upload = rig.launch(UploadImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UploadImageActivity.class));
        File image = new File(upload.getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20000];
        // Byte i is i cast to a byte, so the values wrap every 256 bytes, which makes a shifted or
        // truncated copy fail the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        FileOutputStream out = new FileOutputStream(image);
        out.write(bytes);
        out.close();
        // On launch the upload screen has started an activity for a result; the test answers it
        // with the file path under "select".
        Intent wall = shadowOf(upload).getNextStartedActivityForResult().intent;
        ArrayList<String> select = new ArrayList<>();
        select.add(image.getPath());
        shadowOf(upload).receiveResult(wall, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", select));
        upload.findViewById(R.id.btn_upload).performClick();
        // Waits up to 8 s for the PC to store a file of that name.
        File kept = rig.pc.awaitFile("photo.jpg", 8000);
        assertNotNull(kept);
        assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
        assertEquals(902, rig.pc.uploadRequests.get(0).get("command").getAsInt());
    }

    @Test
    public void tappingAnImageOnTheWallOpensTheEditorOnThatImage() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.jpg");
        write(photo, 20000);
        // The static list is cleared first, so the provider answers only this photo and nothing
        // left from earlier tests.
        MediaIndex.paths.clear();
        MediaIndex.paths.add(photo.getPath());
        // Registers MediaIndex under the "media" authority, which MediaStore URIs use, so the
        // wall's media query reaches it.
        Robolectric.buildContentProvider(MediaIndex.class).create("media");
        open(UploadImageActivity.class);
        ImageWallActivity wall = rig.follow(ImageWallActivity.class);
        GridView grid = wall.findViewById(R.id.gv_photo);
        MobClassRig.waitFor(() -> grid.getAdapter().getCount() == 2, 30000); // the camera tile, then the photo
        // Item 1 is the photo, so the editor intent must carry its path under "image".
        shadowOf(grid).performItemClick(1);
        Intent editor = shadowOf(wall).getNextStartedActivity();
        assertEquals(EditPicActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("image"));
        // A tap on the camera tile beside its icon read image -1 and crashed.
        shadowOf(grid).performItemClick(0);
        // The editor intent was already consumed, so null here means the tap on the camera tile
        // started nothing.
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    @Test
    public void aRecordedVideoGoesToThePCsBigFilePort() throws Exception {
        UploadVideoActivity upload = open(UploadVideoActivity.class);
        byte[] bytes = write(new File(upload.getCacheDir(), "clip.mp4"), 150000); // more than two 64 KB chunks
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The screen asks the camera for a video, and the returned file URI starts the upload with
        // no further click.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(upload.getCacheDir(), "clip.mp4"))));
        File kept = rig.pc.awaitFile("clip.mp4", 8000);
        assertNotNull(kept);
        assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
        assertEquals(560, rig.pc.uploadRequests.get(0).get("command").getAsInt());
        // After the upload the screen finishes itself.
        MobClassRig.waitFor(upload::isFinishing, 5000);
    }

    @Test
    public void aDocumentPickedFromTheFilesIsPushedAndShownOnThePC() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pptx");
        byte[] bytes = write(doc, 3000);
        MediaIndex.paths.clear();
        MediaIndex.paths.add(doc.getPath());
        // The provider matches the picker's pattern "%.pptx" against the file's name.
        Robolectric.buildContentProvider(MediaIndex.class).create("media");
        FileSelectorActivity picker = open(FileSelectorActivity.class);
        DocFragment docs = null;
        // Finds the documents tab among the picker's fragments; the last DocFragment found wins.
        for (android.support.v4.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof DocFragment) docs = (DocFragment) f;
        }
        ListView list = docs.getView().findViewById(R.id.lv_file);
        MobClassRig.waitFor(() -> list.getAdapter().getCount() == 1, 30000);
        // The row's upload button pushes the file, and the PC records command 900 for it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_upload).performClick();
        File kept = rig.pc.awaitFile("lesson.pptx", 8000);
        assertNotNull(kept);
        assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
        assertEquals(900, rig.pc.uploadRequests.get(0).get("command").getAsInt());
        MobClassRig.waitFor(() -> {
            // Each poll advances the main looper by 200 ms, so delayed main-thread tasks run until
            // the picker finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picker.isFinishing();
        }, 8000);
        // The screen expected to start next depends on NewVersion.isLow240().
        rig.expectStarted(NewVersion.isLow240() ? ViewImageActivity.class : ResourceActivity.class);
    }

    @Test
    public void openOnAnUploadedFileOpensItRatherThanUploadingIt() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.docx");
        write(doc, 100);
        // Marking the path as uploaded before the screen opens makes its row offer Open rather
        // than upload.
        AppData.getData().addUploadedFile(doc.getPath());
        FileUploadedActivity uploaded = open(FileUploadedActivity.class);
        ListView list = uploaded.findViewById(R.id.lv_file);
        Button open = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_upload);
        assertEquals(uploaded.getString(R.string.open), open.getText().toString());
        open.performClick();
        List<String> said = new ArrayList<>();
        // Collects the messages logged under the FileUploadedActivity tag; the click must log
        // onOpen for the path and never onUpload.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("FileUploadedActivity")) said.add(item.msg);
        assertTrue(said.toString(), said.contains("onOpen: " + doc.getPath()));
        assertTrue(said.toString(), !said.contains("onUpload: " + doc.getPath()));
    }

    @Test
    public void annotationDownloadsTheBoardsPicturesFromThePC() throws Exception {
        String[] boards = {"b1", "b2"};
        // the board service's folder, fixed when the class was first loaded (an earlier test's storage here)
        java.lang.reflect.Field folder = MarkBoardService.class.getDeclaredField("mFolderName");
        folder.setAccessible(true);
        File dir = new File((String) folder.get(null));
        File[] kept = new File[boards.length];
        for (int i = 0; i < boards.length; i++) { // the phone has none of the PC's board pictures yet
            StringBuilder md5 = new StringBuilder();
            // Hex of the MD5 of the PC's image, two lower-case digits per byte; a byte of -1 gives
            // ff and 10 gives 0a.
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(rig.pc.boardImage(boards[i]))) md5.append(String.format("%02x", b));
            kept[i] = new File(dir, md5.toString());
            // Deleting any earlier copy means a file of the right length later can only come from
            // this download.
            kept[i].delete();
        }
        open(MarkBoardActivity.class);
        told(800);
        told(810);
        for (int i = 0; i < boards.length; i++) {
            byte[] image = rig.pc.boardImage(boards[i]);
            File file = kept[i];
            // Waits up to 8 s until the file reaches the image's full length, then compares every
            // byte.
            MobClassRig.waitFor(() -> file.length() == image.length, 8000);
            assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void anEmptyVoteRecordListEmptiesTheRecordsShown() throws Exception {
        VoteRecordActivity records = open(VoteRecordActivity.class);
        ArrayList<VoteDetailInfo> one = new ArrayList<>();
        one.add(new VoteDetailInfo());
        EventBus.getDefault().post(one); // the PC's vote records, as the socket hands them on
        // Lets the main looper deliver the first list before the empty list is posted.
        MobClassRig.idle();
        EventBus.getDefault().post(new ArrayList<VoteDetailInfo>());
        MobClassRig.idle();
        // After the empty list the record list view holds no rows.
        assertEquals(0, ((ListView) records.findViewById(R.id.record_listview)).getCount());
    }

    @Test
    public void projectingThePhoneScreenStreamsToThePortThePCGave() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc-encoder").setIsEncoder(true) // the phone's video encoder
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0])
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)).build()).build());
        // Tapping the phone layout on the sync screen leads to ProjectionActivity260.
        open(SyncScreenActivity.class).findViewById(R.id.layout_phone).performClick();
        ProjectionActivity260 projection = rig.follow(ProjectionActivity260.class);
        TextView start = projection.findViewById(R.id.tv_start);
        start.performClick();
        Intent capture = shadowOf(projection).getNextStartedActivityForResult().intent; // the system asks to allow the capture
        // Answers the capture request as allowed, with an empty result intent.
        shadowOf(projection).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Runs the main looper for one second so the screen can start its services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent service;
        // Takes started services in order; assertNotNull fails if the list runs out before
        // ScreenBroadcastService appears.
        do { // the screen starts the service that streams the capture
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!ScreenBroadcastService.class.getName().equals(service.getComponent().getClassName()));
        // Builds the service from the intent the screen used and creates it.
        org.robolectric.android.controller.ServiceController<ScreenBroadcastService> broadcast =
                Robolectric.buildService(ScreenBroadcastService.class, service).create();
        // Cleared after the service is created, so only the URLs the streamer gets from here on
        // are checked.
        ShadowStreamer.urls.clear();
        told(700);
        MobClassRig.waitFor(() -> ScreenBroadcastService.isRecordOn, 5000);
        // The stream goes to the loopback address at the PC's upload port.
        assertEquals("tcp://127.0.0.1:" + rig.pc.uploadPort(), ShadowStreamer.urls.get(0));
        assertEquals(projection.getString(R.string.end_projection), start.getText().toString());
        Thread.sleep(600); // a second tap within 500 ms is ignored
        start.performClick(); // ends the projection
        told(701);
        MobClassRig.waitFor(() -> !ScreenBroadcastService.isRecordOn, 5000);
        // Destroys the service built above.
        broadcast.destroy();
    }

    /** The system's media index (a device service): answers the files it was given that match the query's patterns or types. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Tests clear and fill this static list before registering the provider, and query reads
         * it each time it is asked.
         */
        static final List<String> paths = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns the caller asked for.
            MatrixCursor rows = new MatrixCursor(projection);
            for (String path : paths) {
                // substring(1) drops the first character, so "%.pptx" becomes the suffix ".pptx";
                // a type such as "image/jpeg" matches when the type guessed from the name is
                // equal, as for board.jpg.
                for (String like : args) { // a name pattern ("%.pptx") or a type ("image/jpeg")
                    if (path.endsWith(like.substring(1)) || like.equals(URLConnection.guessContentTypeFromName(path))) {
                        Object[] row = new Object[projection.length]; // the path, and its folder as its album
                        // The DATA column gets the path, and every other requested column gets its
                        // parent folder.
                        for (int i = 0; i < row.length; i++) row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path : new File(path).getParent();
                        rows.addRow(row);
                        // A path that matches several arguments still gives only one row.
                        break;
                    }
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The provider has no types and cannot be written to: getType and insert return null,
            // and delete and update change 0 rows.
            return null;
        }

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

    // Byte i is i times 7 cast to a byte; for example i = 37 gives 259, which wraps to 3. The
    // bytes are returned so tests can compare them with the PC's copy.
    private static byte[] write(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    // Depth first, a view with a listener is clicked and its children are not visited. The search
    // stops at the first click that reports true, and it returns false when no view in the tree
    // had a listener.
    private static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
