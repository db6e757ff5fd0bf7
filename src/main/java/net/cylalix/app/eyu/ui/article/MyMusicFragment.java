/*
 * Lists the user's uploaded music from a paged server request, lets the user tap a row to preview
 * it on one looping MediaPlayer, and reports the chosen track over the event bus. doBusiness wires
 * the upload button, adapter and load-more, then loadMusic fetches a page and buildResult parses
 * it into Audio rows that either replace or extend the list. Row state (checked, preparing,
 * playing) lives on the Audio objects, and lastClickPos points at the active row. convert draws
 * from those flags, while onItemClick, the prepared callback, onPause and onEvent change them and
 * then notify. pageNum and totalPage steer setRefreshComplete.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.MusicInfoEvent;
import edu.cylalix.net.article.models.Audio;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 我的音乐
 */

public class MyMusicFragment extends BaseMusicFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private MediaPlayer player;
    /**
     * Source currently set on the player; a click only toggles pause and play when the clicked
     * row's path equals it.
     */
    private String loadedPath;
    /**
     * Adapter position of the active row, or -1 before any selection; buildResult may also set it
     * to a preselected row.
     */
    private int lastClickPos = -1;
    private static final int UPLOAD_MUSIC_REQUEST_CODE = 101;
    /**
     * pageNum is the 1-based page last requested; totalPage comes from the server's totalCount and
     * stays 0 until a page arrives.
     */
    private int pageNum = 1, pageSize = 20, totalPage;
    MyMusicFragmentAdapter adapter;
    /**
     * Id of an already chosen track, compared on the first page against "resid_" plus each row's
     * fid.
     */
    String musicId;

    @Override
    public void doBusiness() {
        // A missing "musicId" key leaves musicId null, which the preselect check treats as empty.
        musicId = getArguments().getString("musicId");
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadMusicActivity.class);
                startActivityForResult(intent, UPLOAD_MUSIC_REQUEST_CODE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyMusicFragmentAdapter(R.layout.adapter_locale_music_item);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(createEmptyView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        loadMusic();
    }

    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from UploadMusicActivity reloads; a cancelled upload keeps the
        // current list.
        if (requestCode == UPLOAD_MUSIC_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Starts again from the first page so the fresh list replaces the data.
            pageNum = 1;
            loadMusic();
        }
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewstub_no_music, null);
        return view;
    }

    /**
     * Draws Audio rows and is its own item click listener, so playback control sits next to the
     * row flags it changes.
     */
    class MyMusicFragmentAdapter extends BaseQuickAdapter<Audio, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public MyMusicFragmentAdapter(int layoutResId) {
            super(layoutResId);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Audio item) {
            // The divider view is hidden only on the row at adapter position 0 and shown on every
            // other row.
            helper.setGone(R.id.line, helper.getAdapterPosition() != 0);
            TextView mName = helper.getView(R.id.m_name);
            TextView mDisplayName = helper.getView(R.id.m_display_name);
            ImageView mCheck = helper.getView(R.id.m_check);
            GifImageView mPlay = helper.getView(R.id.m_play);
            mName.setText(item.getName());
            mDisplayName.setText(item.getDisplayName());
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the selection moves.
            if (item.isChecked()) {
                mCheck.setVisibility(View.VISIBLE);
            } else {
                mCheck.setVisibility(View.INVISIBLE);
            }
            // The indicator shows in both busy states; the two checks below pick the GIF, and if
            // both flags were set the loading GIF, set second, would be the one shown.
            if (item.isPlaying() || item.isPreparing()) {
                mPlay.setVisibility(View.VISIBLE);
            } else {
                mPlay.setVisibility(View.INVISIBLE);
            }
            try {
                if (item.isPlaying()) {
                    GifDrawable gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.music_playing);
                    mPlay.setImageDrawable(gifDrawable);
                }
                if (item.isPreparing()) {
                    GifDrawable gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.loading);
                    mPlay.setImageDrawable(gifDrawable);
                }
            } catch (IOException e) {
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // One player is created lazily and shared by every row; it is released in onDestroy.
            if (player == null) {
                player = new MediaPlayer();
            }
            final Audio audio = mData.get(position);
            if (lastClickPos != -1) {
                // Toggle case: the same row again, its source already on the player, preparation
                // finished. Tapping a playing row pauses it and clears playing; tapping again
                // resumes it.
                if (position == lastClickPos && audio.getPath().equals(loadedPath) && !audio.isPreparing()) {
                    mData.get(lastClickPos).setChecked(true);
                    mData.get(lastClickPos).setPreparing(false);
                    boolean flag = mData.get(lastClickPos).isPlaying();
                    if (flag) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    mData.get(lastClickPos).setPlaying(!flag);
                } else {
                    try {
                        player.reset();
                        player.setDataSource(audio.getPath());
                        loadedPath = audio.getPath();
                        player.setLooping(true);
                        // prepareAsync() returns at once; playback starts in the prepared listener
                        // registered below.
                        player.prepareAsync();
                    } catch (IOException e) {
                    }
                    // The old row is cleared first; when position equals lastClickPos, the next
                    // three lines then mark that same row as preparing.
                    mData.get(lastClickPos).setChecked(false);
                    mData.get(lastClickPos).setPreparing(false);
                    mData.get(lastClickPos).setPlaying(false);
                    mData.get(position).setChecked(true);
                    mData.get(position).setPreparing(true);
                    mData.get(position).setPlaying(false);
                }
            } else {
                try {
                    player.reset();
                    player.setDataSource(audio.getPath());
                    loadedPath = audio.getPath();
                    player.setLooping(true);
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mData.get(position).setChecked(true);
                mData.get(position).setPreparing(true);
                mData.get(position).setPlaying(false);
            }
            // Stored before the prepared listener is set, because that listener reads lastClickPos
            // when it fires instead of capturing position.
            lastClickPos = position;
            // The listener is replaced on every click; it starts playback and flips the active row
            // from preparing to playing.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mData.get(lastClickPos).setPreparing(false);
                    mData.get(lastClickPos).setPlaying(true);
                    notifyDataSetChanged();
                }
            });
            // Redraws at once so the clicked row shows the loading GIF while preparation runs.
            notifyDataSetChanged();
            MusicInfoEvent event = new MusicInfoEvent();
            // The id uses the same "resid_" plus fid form that musicId is matched against in
            // buildResult.
            event.id = "resid_" + audio.getFid();
            event.name = audio.getName();
            event.downUrl = audio.getPath();
            EventBusWrapper.post(event);
            EventBusWrapper.post("mymusicfragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a player that is actually playing is paused; the active row's flags are cleared so
        // it no longer shows the playing GIF.
        if (player != null && player.isPlaying()) {
            player.pause();
            if (lastClickPos != -1 && adapter != null) {
                adapter.getData().get(lastClickPos).setPreparing(false);
                adapter.getData().get(lastClickPos).setPlaying(false);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
            // Clearing loadedPath means the first click on a newly created player takes the reload
            // branch rather than the toggle branch.
            loadedPath = null;
        }
    }

    private void loadMusic() {
        // The body nests paging under "page" and filters under "query", as in {page:{curPage,
        // numPerPage}, query:{isFolder, title, userId, tagName, format}}.
        Map<String, Object> page = new HashMap<String, Object>();
        page.put("curPage", pageNum);
        page.put("numPerPage", pageSize);
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("isFolder", "1");
        query.put("title", "");
        query.put("userId", getJyUser().getPersonid());
        query.put("tagName", new String[]{});
        query.put("format", "FMT03");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("query", query);
        // Runs on the io scheduler and delivers on the main thread, so buildResult can update the
        // adapter directly; a read or parse exception is only printed, and the load-more state is
        // not settled.
        HttpApi.Instanse().getArticleService(getJyUser().getCmsGatewayUrl())
                .musicList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            buildResult(rsp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void buildResult(String rsp) throws Exception {
        JSONObject jsonObject = new JSONObject(rsp);
        String code = jsonObject.optString("result");
        // Only a "result" of "000000" is processed; any other code, a missing data object or an
        // empty list skips the adapter and goes straight to setRefreshComplete.
        if ("000000".equals(code)) {
            JSONObject obj = jsonObject.optJSONObject("data");
            if (!EmptyUtils.isEmpty(obj)) {
                int pageCount = obj.optInt("totalCount");
                // Dividing as double lets a partial last page count: totalCount 45 with pageSize
                // 20 gives ceil(2.25) = 3 pages, and 0 gives 0.
                totalPage = (int) Math.ceil(pageCount / (double) pageSize);
                JSONArray array = obj.optJSONArray("list");
                if (!EmptyUtils.isEmpty(array)) {
                    List<Audio> audios = new ArrayList<>();
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        if (EmptyUtils.isEmpty(object)) {
                            continue;
                        }
                        Audio audio = new Audio();
                        String title = object.optString("title");
                        // Titles split at the last hyphen: "Song-Band" gives name "Song" and
                        // displayName "Band", "A-B-C" gives "A-B" and "C", and a title without a
                        // hyphen becomes the name alone.
                        if (EmptyUtils.isEmpty(title) || !title.contains("-")) {
                            audio.setName(title);
                        } else {
                            String name = title.substring(0, title.lastIndexOf("-"));
                            audio.setName(name);
                            String displayName = title.substring(title.lastIndexOf("-") + 1);
                            audio.setDisplayName(displayName);
                        }
                        audio.setFid(object.optString("resId"));
                        audio.setPath(getJyUser().getCmsFtUrl() + "/cms-ft/downloadRes?resId=" + object.optString("resId"));
                        audios.add(audio);
                    }
                    // Only the first page can preselect: the first row whose "resid_" plus fid
                    // equals musicId becomes checked and lastClickPos, and "mymusicfragment" is
                    // posted once for it.
                    if (pageNum == 1) {
                        for (int i = 0; i < audios.size(); i++) {
                            if (!EmptyUtils.isEmpty(musicId) && musicId.startsWith("resid_")
                                    && musicId.equals("resid_" + audios.get(i).getFid())) {
                                lastClickPos = i;
                                audios.get(i).setChecked(true);
                                EventBusWrapper.post("mymusicfragment");
                                break;
                            }
                        }
                        adapter.setNewData(audios);
                    } else {
                        adapter.addData(audios);
                    }
                }
            }
        }
        setRefreshComplete();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum advances even past totalPage. With totalPage 3, a request at pageNum 3 makes it
        // 4, no request is sent, and setRefreshComplete ends load more.
        pageNum++;
        if (pageNum <= totalPage) {
            loadMusic();
        } else {
            setRefreshComplete();
        }
    }

    protected void setRefreshComplete() {
        if (adapter != null) {
            if (adapter.isLoading()) {
                // Load more ends with its footer hidden when the list is empty or every page has
                // been fetched; otherwise only the spinner closes.
                if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPage) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Outside a load-more pass, load more stays enabled while pageNum <= totalPage.
                // After page 1 of 1 it stays on, and the next request finds page 2 beyond the
                // total and ends it; with totalPage 0 it is disabled at once.
                adapter.setEnableLoadMore(!(pageNum > totalPage));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("musicdbfragment".equals(msg)) {
            if (!EmptyUtils.isEmpty(adapter) && lastClickPos != -1) {
                adapter.getData().get(lastClickPos).setPlaying(false);
                adapter.getData().get(lastClickPos).setPreparing(false);
                adapter.getData().get(lastClickPos).setChecked(false);
                adapter.notifyDataSetChanged();
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }
}
