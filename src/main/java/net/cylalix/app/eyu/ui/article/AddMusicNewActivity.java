/*
 * Shows the server's music catalogue as one flat list of rows: a local-music entry, a no-music
 * entry, category headers and the songs under them. The user picks one entry, can preview it, and
 * the pick goes back to the caller as musicId, musicName and downUrl extras. loadMusicFromServer
 * feeds rebuildData, which builds the rows and stores the preselected entry in object. The click
 * handlers then change that same list in place: they expand a header by inserting its songs right
 * after it and collapse it by removing them. object holds the current pick, mCategory the last
 * clicked header, and a single BDCloudMediaPlayer, created on first use, plays the clicked song
 * through startPlayer and load.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.models.Music;
import edu.cylalix.net.article.models.MusicCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityAddMusicNewBinding;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.adapter.AddMusicNewAdapter;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResult;
import net.cylalix.app.eyu.ui.article.moudle.music.EmptyMusic;
import net.cylalix.app.eyu.ui.article.moudle.music.MCategory;
import net.cylalix.app.eyu.ui.article.moudle.music.RMusic;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

public class AddMusicNewActivity extends BaseActivity {
    /**
     * Request code under which the caller receives this screen's result.
     */
    public static final int SELECT_MUSIC_REQUEST_CODE = 600;
    ActivityAddMusicNewBinding binding;
    AddMusicNewAdapter adapter;
    /**
     * Last category header clicked. It is null after every rebuild, which sends the next category
     * click down the plain expand path.
     */
    MCategory mCategory;
    String musicId = "";
    /**
     * Current pick: an EmptyMusic, an RMusic, or null before any pick. The Done button and the
     * click handlers branch on its type.
     */
    Object object;
    BDCloudMediaPlayer player;
    /**
     * URL last handed to the player by load. A click on a song with this URL toggles pause and
     * start instead of reloading.
     */
    String voicePath = "";

    /**
     * Passes the caller's current music id so that the matching song starts checked and its
     * category starts expanded.
     */
    public static void launchForResult(Activity activity, String musicId) {
        Intent intent = new Intent(activity, AddMusicNewActivity.class);
        intent.putExtra("musicId", musicId);
        activity.startActivityForResult(intent, SELECT_MUSIC_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before any list is built. rebuildData compares every song id with it and treats an
        // empty id as the no-music choice.
        musicId = getIntent().getStringExtra("musicId");
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_music_new);
        initUI();
    }


    private void initUI() {
        binding.actionBar.onBackBtnClick(v -> {
            finish();
        }).onTvTitleRightBtnClick(view -> {
            Intent intent = new Intent();
            if (object instanceof EmptyMusic) {
                intent.putExtra("musicId", "");
                intent.putExtra("musicName", "");
                intent.putExtra("downUrl", "");
            } else if (object instanceof RMusic) {
                RMusic rMusic = (RMusic) object;
                intent.putExtra("musicId", rMusic.getMusicId());
                intent.putExtra("musicName", rMusic.getMusicName());
                intent.putExtra("downUrl", rMusic.getUrl());
            }
            setResult(RESULT_OK, intent);
            finish();
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddMusicNewAdapter(this);
        binding.recyclerView.setAdapter(adapter);
        // Loads once on creation. The pull-to-refresh below reloads and rebuilds the whole list,
        // which drops any expansion the user made.
        loadMusicFromServer();

        binding.refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadMusicFromServer();
        });
    }

    private void loadMusicFromServer() {
        String token = EyuPreference.I().getToken();
        // The request runs on the IO scheduler and its results arrive on the main thread. The
        // subscription ends when the activity stops, so a reply that comes after onStop is not
        // applied.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
                .getMusicList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new BaseSubscriber<MusicListResponse>(this) {
                    @Override
                    public void doOnNext(MusicListResponse result) {
                        binding.refreshLayout.refreshComplete();
                        // Only code 000000 counts as success. Any other code goes to onError, so
                        // the user sees the network toast and a list holding only the two fixed
                        // entries.
                        if ("000000".equals(result.getCode())) {
                            rebuildData(result.getResult());
                        } else {
                            onError(new Exception(result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.refreshLayout.refreshComplete();
                        ToastUtil.showToast(AddMusicNewActivity.this, AddMusicNewActivity.this.getString(R.string.network_nogood));
                        // rebuildData(null) still yields the local-music row and the no-music row,
                        // so the screen always has those two entries.
                        rebuildData(null);
                    }
                });
    }

    /**
     * Builds the row list from scratch and replaces the adapter data. Final order: index 0 is the
     * local-music string, index 1 the EmptyMusic row, then each category header, followed directly
     * by its songs when the category holds the current music id.
     */
    private void rebuildData(MusicListResult result) {
        List<Object> list = new ArrayList<>();
        if (result != null) {
            List<MusicCategory> listCategory = result.getList();
            if (!EmptyUtils.isEmpty(listCategory)) {
                for (MusicCategory category : listCategory) {
                    MCategory category1 = new MCategory();
                    List<RMusic> rMusics = new ArrayList<>();
                    List<Music> musicList = category.getCategory_music_list();
                    // Reset for each category. Within one category only the first matching song
                    // becomes object, but a later category with a match replaces it and is
                    // expanded as well.
                    boolean hasMatch = false;
                    if (!EmptyUtils.isEmpty(musicList)) {
                        for (int j = 0; j < musicList.size(); j++) {
                            Music music = musicList.get(j);
                            RMusic rMusic = new RMusic();
                            rMusic.setMusicId(music.getId());
                            if (!hasMatch && music.getId().equals(musicId)) {
                                object = rMusic;
                                hasMatch = true;
                            }
                            rMusic.setCheck(music.getId().equals(musicId));
                            rMusic.setMusicName(music.getTitle());
                            rMusic.setUrl(music.getUrl());
                            // Every song except the first in its category draws a divider; for
                            // example, three songs give false, true, true.
                            rMusic.setDivider(musicList.size() != 1 && j != 0);
                            // Link back to the header, used to find and update it when this song
                            // is deselected or its playback ends or fails.
                            rMusic.setmCategory(category1);
                            rMusics.add(rMusic);
                        }
                    }
                    // The song count is appended only for non-empty categories; for example, five
                    // songs give the name followed by (5首).
                    category1.setTitle(category.getCategory_name() + (EmptyUtils.isEmpty(rMusics) ? "" : "(" + rMusics.size() + "首)"));
                    category1.setList(rMusics);
                    list.add(category1);
                    // The category holding the current selection starts expanded
                    if (hasMatch) {
                        category1.setExpand(true);
                        list.addAll(rMusics);
                    }
                }
            }
        }

        EmptyMusic music = new EmptyMusic();
        music.setTitle("无背景音乐");
        // An empty music id means the caller had no music, so the no-music row starts checked and
        // becomes object.
        if (EmptyUtils.isEmpty(musicId)) {
            object = music;
        }
        music.setCheck(EmptyUtils.isEmpty(musicId));
        // Inserting at index 0 twice puts the local-music string first and the no-music row
        // second.
        list.add(0, music);

        list.add(0, "选择本地音乐");
        // The headers are new objects, so indexOf would never find the old mCategory. Clearing it
        // sends the next category click down the first-click path.
        mCategory = null;
        adapter.clear();
        adapter.setNewData(list);
    }


    public void goLocaleMusic() {
        UploadMusicActivity.launchForResult(this);
    }

    /**
     * Switches the pick to no music. If a song was picked, it unchecks that row, pauses playback
     * and collapses the song's category, then checks the EmptyMusic row. The view is unclickable
     * while the list changes.
     */
    public void noSelectMusic(View view, EmptyMusic music) {
        view.setClickable(false);
        if (object != null && object instanceof RMusic) {
            int position = adapter.getData().indexOf(object);
            RMusic mRMusic = (RMusic) object;
            mRMusic.setCheck(false);
            mRMusic.setPlaying(false);
            mRMusic.setPrepare(false);
            adapter.setData(position, mRMusic);
            // Playback is paused so nothing keeps playing once no background music is chosen.
            pausePlayer();
            MCategory mRMusicCategory = mRMusic.getmCategory();
            // Removing the row at tempPosition + 1 once per song relies on the expanded songs
            // sitting directly after their header. For example, a header at index 4 with three
            // songs drops rows 5, 6 and 7.
            int tempPosition = adapter.getData().indexOf(mRMusicCategory);
            if (mRMusicCategory.isExpand()) {
                List<RMusic> tempList = mRMusicCategory.getList();
                tempPosition = adapter.getData().indexOf(mRMusicCategory);
                if (!EmptyUtils.isEmpty(tempList)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        adapter.getData().remove(tempPosition + 1);
                    }
                    adapter.notifyItemRangeRemoved(tempPosition + 1, tempList.size());
                }
            }
            mRMusicCategory.setCheck(false);
            mRMusicCategory.setPlaying(false);
            mRMusicCategory.setPrepare(false);
            mRMusicCategory.setExpand(false);
            // tempPosition was found before the removals, and removing rows after the header does
            // not shift it.
            adapter.setData(tempPosition, mRMusicCategory);
        }
        music.setCheck(true);
        object = music;
        view.setClickable(true);
    }

    /**
     * Expands or collapses a category header. With no previous click it only expands. A second
     * click on the same header toggles it. A click on another header collapses the previous one
     * and expands the new one. mCategory is updated last.
     */
    public void onCategoryClick(View view, MCategory category) {
        view.setClickable(false);
        if (mCategory == null) {
            int position = adapter.getData().indexOf(category);
            List<RMusic> tempList = category.getList();
            // A header already expanded by rebuildData is only re-marked here, so its songs are
            // not inserted twice.
            if (!category.isExpand() && !EmptyUtils.isEmpty(tempList)) {
                List<Object> list = new ArrayList<>(tempList);
                adapter.addData(position + 1, list);
            }
            category.setExpand(true);
            adapter.setData(position, category);
        } else {
            List<Object> data = adapter.getData();
            if (mCategory == category) {
                int position = data.indexOf(category);
                List<RMusic> tempList = category.getList();
                boolean hasMatch = false;
                if (!EmptyUtils.isEmpty(tempList)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        // On collapse, the header copies the playing and preparing state of its
                        // first checked song, so the collapsed header can still show that song's
                        // playback.
                        if (category.isExpand()) {
                            if (!hasMatch && tempList.get(i).isCheck()) {
                                hasMatch = true;
                                category.setPrepare(tempList.get(i).isPrepare());
                                category.setPlaying(tempList.get(i).isPlaying());
                            }
                            data.remove(position + 1);
                        } else {
                            category.setPlaying(false);
                            category.setPrepare(false);
                            // Expanding inserts the songs in order, directly after the header.
                            data.add(position + 1 + i, tempList.get(i));
                        }
                    }
                    if (category.isExpand()) {
                        category.setExpand(false);
                        adapter.notifyItemRangeRemoved(position + 1, tempList.size());
                    } else {
                        category.setExpand(true);
                        adapter.notifyItemRangeInserted(position + 1, tempList.size());
                    }
                }
                // The header is marked checked only when it was collapsed over the picked song;
                // expanding always clears the mark.
                category.setCheck(hasMatch);
                adapter.setData(position, category);
            } else {
                // The previous header is collapsed first. Its checked song's state is copied onto
                // it even when it was already collapsed.
                int preIndex = data.indexOf(mCategory);
                List<RMusic> preList = mCategory.getList();
                boolean hasMatch = false;
                if (!EmptyUtils.isEmpty(preList)) {
                    for (int i = 0; i < preList.size(); i++) {
                        if (!hasMatch && preList.get(i).isCheck()) {
                            hasMatch = true;
                            mCategory.setPlaying(preList.get(i).isPlaying());
                            mCategory.setPrepare(preList.get(i).isPrepare());
                        }
                        if (mCategory.isExpand()) {
                            data.remove(preIndex + 1);
                        }
                    }
                    if (mCategory.isExpand()) {
                        adapter.notifyItemRangeRemoved(preIndex + 1, preList.size());
                    }
                }
                mCategory.setExpand(false);
                mCategory.setCheck(hasMatch);
                adapter.setData(preIndex, mCategory);

                // Looked up again because removing the previous category's songs shifts every
                // later row up.
                int position = adapter.getData().indexOf(category);
                List<RMusic> tempList = category.getList();
                if (!category.isExpand() && !EmptyUtils.isEmpty(tempList)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        data.add(position + 1 + i, tempList.get(i));
                    }
                    adapter.notifyItemRangeInserted(position + 1, tempList.size());
                }
                category.setCheck(false);
                category.setExpand(true);
                category.setPrepare(false);
                category.setPlaying(false);
                adapter.setData(position, category);
            }
        }

        mCategory = category;
        view.setClickable(true);
    }

    /**
     * Makes rMusic the pick and plays it. The previous pick is unchecked. A different song that is
     * playing is stopped first, while the same song is left alone so that startPlayer can toggle
     * it. Any header marked checked is then cleared, since the pick has moved to rMusic.
     */
    public void onRMusicClick(View view, RMusic rMusic) {
        UmengEvent.addArticleEvent(getActivity(), "action_article_send_edite_music_select");
        view.setClickable(false);
        if (object != null) {
            if (object instanceof EmptyMusic) {
                EmptyMusic preEmptyMusic = (EmptyMusic) object;
                preEmptyMusic.setCheck(false);
            } else {
                RMusic preRMusic = (RMusic) object;
                int preIndex = adapter.getData().indexOf(preRMusic);
                // Example: clicking the playing song again skips the stop. startPlayer then sees
                // the same URL and a playing player and pauses it, and a further click resumes it.
                if (preRMusic.isPlaying() && preRMusic != rMusic) {
                    stopPlayer();
                }
                preRMusic.setPlaying(false);
                preRMusic.setPrepare(false);
                preRMusic.setCheck(false);
                adapter.setData(preIndex, preRMusic);
            }
        }

        // Only the first checked header is cleared, then the loop ends.
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object temp = adapter.getData().get(i);
            if (temp instanceof MCategory) {
                MCategory category = (MCategory) temp;
                if (category.isCheck()) {
                    category.setCheck(false);
                    category.setPlaying(false);
                    category.setPrepare(false);
                    adapter.setData(i, category);
                    break;
                }
            }
        }
        rMusic.setCheck(true);
        startPlayer(rMusic);
        object = rMusic;

        view.setClickable(true);
    }


    @Override
    protected void onPause() {
        // Preview audio pauses when the screen leaves the foreground.
        pausePlayer();
        super.onPause();
    }

    /**
     * Creates the player on first use.
     */
    private void startPlayer(RMusic rMusic) {
        if (player == null) {
            player = new BDCloudMediaPlayer(this);
        }
        if (rMusic.getUrl().equals(voicePath)) {
            int index = adapter.getData().indexOf(rMusic);
            if (player.isPlaying()) {
                player.pause();
                rMusic.setPlaying(false);
            } else {
                player.start();
                rMusic.setPlaying(true);
            }
            adapter.setData(index, rMusic);
        } else {
            load(rMusic);
        }
    }

    /**
     * Points the player at the song's URL and starts preparing it asynchronously. voicePath is set
     * first, so the next click on this song toggles playback instead of reloading. The three
     * listeners are replaced on each load, so their callbacks update only the song loaded last.
     */
    private void load(RMusic rMusic) {
        try {
            voicePath = rMusic.getUrl();
            player.reset();
            player.setDataSource(rMusic.getUrl());
            player.setLooping(false);
            player.prepareAsync();
            rMusic.setPrepare(true);
            player.setOnPreparedListener(mp -> {
                rMusic.setPrepare(false);
                rMusic.setPlaying(true);
                int index = adapter.getData().indexOf(rMusic);
                // The index is -1 when the song's category is collapsed, so only a row that is in
                // the list gets refreshed.
                if (index > -1) {
                    adapter.setData(index, rMusic);
                }
                mp.start();
            });

            player.setOnCompletionListener(mp -> {
                // Rewinds, so a later start plays from the beginning.
                mp.seekTo(0L);
                rMusic.setPlaying(false);
                int index = adapter.getData().indexOf(rMusic);
                if (index > -1) {
                    adapter.setData(index, rMusic);
                }
                MCategory category = rMusic.getmCategory();
                index = adapter.getData().indexOf(category);
                category.setPlaying(false);
                adapter.setData(index, category);
            });

            // Clears the preparing and playing flags on both the song and its header, so neither
            // keeps showing progress after a failure.
            player.setOnErrorListener((mp, what, extra) -> {
                rMusic.setPlaying(false);
                rMusic.setPrepare(false);
                int index = adapter.getData().indexOf(rMusic);
                if (index > -1) {
                    adapter.setData(index, rMusic);
                }
                MCategory category = rMusic.getmCategory();
                index = adapter.getData().indexOf(category);
                category.setPlaying(false);
                category.setPrepare(false);
                adapter.setData(index, category);
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayer() {
        // Does nothing before the first playback, since the player is created on first use.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void stopPlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Frees the player, which exists only if a song was played.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 205 is passed on as this screen's own result and the screen closes.
        // The id gets the resid_ prefix (for example, resId 42 becomes resid_42), and the path is
        // returned as downUrl.
        if (requestCode == 205 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("musicId", "resid_" + data.getStringExtra("resId"));
            intent.putExtra("musicName", data.getStringExtra("name"));
            intent.putExtra("downUrl", data.getStringExtra("path"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
