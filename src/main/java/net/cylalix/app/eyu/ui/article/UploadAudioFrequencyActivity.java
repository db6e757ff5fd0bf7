/*
 * Lists the device's audio files from the media store, newest first and optionally capped in
 * length, and returns the tapped file's path and duration to the caller. loadAudios fills audios
 * and durations as parallel lists before the adapter is built over audios, so one list position
 * indexes both. onAudioPicked is the step a subclass can replace to do something else with the
 * pick.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import edu.cylalix.net.article.adpater.LocaleMusicListAdapter;
import edu.cylalix.net.article.models.Audio;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Picks an audio file on the device (no longer than "maxTime" seconds when that is set) and hands
 * it back as "musicUrls" (the path) and "duration" (milliseconds).
 */
public class UploadAudioFrequencyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** The request code of launchSelf, which web pages use to pick a recording. */
    public static final int REQUEST_CODE = 100;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.empty)
    TextView empty;
    /**
     * Always the same length as durations: index i of one matches index i of the other.
     */
    protected final List<Audio> audios = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    /**
     * @param isRecord whether the pick is a new recording; every caller picks an existing file
     * @param maxTime  the longest file offered, in seconds (0: any length)
     */
    public static void launch(Activity activity, int requestCode, boolean isRecord, int maxTime) {
        Intent intent = new Intent(activity, UploadAudioFrequencyActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("maxTime", maxTime);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchSelf(Activity activity) {
        launch(activity, REQUEST_CODE, false, 0);
    }

    public static void launchSelfForResult(Activity activity, boolean isRecord, int requestCode, int maxTime) {
        launch(activity, requestCode, isRecord, maxTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_audio_frequency);
        ButterKnife.bind(this);
        pageTitle.setText("选择音频");
        // maxTime comes in seconds, while media store durations are in milliseconds; for example,
        // 60 becomes 60000, and 0 means no limit.
        loadAudios(getIntent().getIntExtra("maxTime", 0) * 1000L);
        LocaleMusicListAdapter adapter = new LocaleMusicListAdapter();
        adapter.initAdapter(this, R.layout.adapter_locale_music_item, audios);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The empty text shows when the query found nothing or returned no cursor.
        empty.setVisibility(audios.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads path, title, size, date added and duration by their position in projection, so the
     * column order there must match the getter indexes below.
     */
    private void loadAudios(long maxDuration) {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION};
        // The query is filtered only when the limit is positive, e.g. "duration <= ?" with
        // "60000"; otherwise every audio file is returned.
        String selection = maxDuration > 0 ? MediaStore.Audio.Media.DURATION + " <= ?" : null;
        String[] args = maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, args, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // No cursor means audios stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Audio audio = new Audio();
                audio.setPath(cursor.getString(0));
                audio.setName(cursor.getString(1));
                audio.setSize(cursor.getLong(2));
                audio.setCreateTime(cursor.getLong(3));
                audios.add(audio);
                durations.add(cursor.getLong(4));
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onAudioPicked(audios.get(position), durations.get(position));
    }

    /**
     * Returns the path as "musicUrls" and the duration in milliseconds as "duration", then closes
     * the screen.
     */
    protected void onAudioPicked(Audio audio, long duration) {
        Intent intent = new Intent();
        intent.putExtra("musicUrls", audio.getPath());
        intent.putExtra("duration", duration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
    }
}
