package net.cylalix.app.eyu.ui.loacl.media.audio;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Local media": record a voice note for a notice, play it back and hand it to the notice. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /** Taps the sheet row that holds the text. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRecordedVoiceIsPlayedUploadedAndAttachedToTheNotice() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs("teacher01", "Teach123"), "eyu.user");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The microphone and the player are devices: every recorded file plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChooseManager.getInstance().clear();

        ClassNotifyCreateActivity notice = Robolectric.buildActivity(ClassNotifyCreateActivity.class).setup().get();
        notice.findViewById(R.id.work_attach).performClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录音"));
        Intent toRecord = shadowOf(notice).getNextStartedActivity();
        Activity record = Robolectric.buildActivity(AudioRecordActivity.class, toRecord).setup().get();

        record.findViewById(R.id.finishBtn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mic_no_record), ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.recordBtn).performClick();
        record.findViewById(R.id.finishBtn).performClick();
        Intent toPlay = PlatformTestSupport.awaitNextStarted(record);
        assertEquals(AudioPlayActivity.class.getName(), toPlay.getComponent().getClassName());
        String recorded = toPlay.getStringExtra("filePath");
        assertTrue(new File(recorded).isFile());
        assertEquals(3, toPlay.getIntExtra("MP3Duration", 0));

        Activity play = Robolectric.buildActivity(AudioPlayActivity.class, toPlay).setup().get();
        View playBtn = play.findViewById(R.id.recordBtn);
        View uploadBtn = play.findViewById(R.id.uploadBtn);
        playBtn.performClick();
        playBtn.performClick();
        assertEquals(View.VISIBLE, uploadBtn.getVisibility());
        uploadBtn.performClick();
        await(play::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        shadowOf(record).receiveResult(toPlay, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());

        GridView attachments = (GridView) notice.findViewById(R.id.gv_input_extra);
        await(() -> attachments.getAdapter().getCount() == 1);
        WorkBean voice = (WorkBean) attachments.getAdapter().getItem(0);
        assertEquals(recorded, voice.getUrl());
        assertTrue(voice.getResourceId().length() > 0);
        assertTrue(voice.getDownload_url().length() > 0);
    }
}
