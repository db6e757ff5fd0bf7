/*
 * Shows the videos found in board resource events and lets the user select one and play, pause,
 * stop, maximise or minimise it. initView wires the controls and sends RequestUpdateBoard. Each
 * EventBoardResource event rebuilds videoInfos from its type 2 and 3 items and posts message 0 to
 * mHandler 500 ms later; that message refreshes the adapter and picks or restores the selection.
 * The control buttons send commands through a VideoPlayCommond created on first use and change
 * mVideoInfo's local state at once. They also set isAutoUpdate so the next refresh does not redraw
 * over that state. MutualBean events pass a start request to the same command object, but only for
 * module 10.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.VideoPlayCommond;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ViewVideoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description：查看视频
 */
public class ViewVideoActivity extends BaseActivity {

    /**
     * Raw item list from the latest EventBoardResource event; each event replaces the whole list,
     * and a null list is kept as is.
     */
    private List<EventBoardResource.DesignItemModel> models = new ArrayList<>();
    /**
     * Only the video items, cleared and refilled in place on each event; its positions must match
     * the adapter rows, because onItemClick and the handler index into it by row.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();

    /**
     * Created on first use by the item click, refresh, control or mutual handlers; each of those
     * checks for null before creating it.
     */
    private VideoPlayCommond mCommond;
    /**
     * The selected video; null until a row is clicked or the first refresh selects one, and every
     * control action toasts and returns while it is null.
     */
    private VideoInfo mVideoInfo;

    private View viewTitle;
    private View viewBack;
    private TextView tvTitle;

    private ImageView ivPlay;
    private ImageView ivMax;
    private ImageView ivSwitch;
    private SeekBar sbSound;
    private ListView lvVideos;

    private ViewVideoAdapter mAdapter;

    private int lastSelectProgress = -1;
    /**
     * Last value reported by the sound SeekBar; it is only stored here, and the bar itself is
     * hidden in initView.
     */
    private int selectProgress = 0;

    private CommonDialog mCommonHintDialog;

    // 本地刚操作过视频，下一次收到的刷新不覆盖当前状态
    private boolean isAutoUpdate = false;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {

        viewTitle = (View) findViewById(R.id.layout_title);
        viewBack = (View) this.findViewById(R.id.view_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        // The back area just closes the screen, so onDestroy still runs its stop and minimise
        // commands.
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitle.setText(R.string.play_video);
        ivPlay = (ImageView) this.findViewById(R.id.iv_control_play);
        ivMax = (ImageView) this.findViewById(R.id.iv_control_max);
        ivSwitch = (ImageView) this.findViewById(R.id.iv_control_switch);
        sbSound = (SeekBar) this.findViewById(R.id.sb_control_sounds);
        lvVideos = (ListView) this.findViewById(R.id.lv_control_list);

        // All three control buttons share this guard: a click that ButtonClickutil reports as a
        // fast double click shows a toast and sends nothing.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ButtonClickutil.isFastDoubleClick() == false) {
                    doPlay();
                } else {
                    CCToast.toastOnce(R.string.click_too_fast2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivMax.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ButtonClickutil.isFastDoubleClick() == false) {
                    doMax();
                } else {
                    CCToast.toastOnce(R.string.click_too_fast2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ButtonClickutil.isFastDoubleClick() == false) {
                    doSoundSwitch();
                } else {
                    CCToast.toastOnce(R.string.click_too_fast2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The sound switch and volume bar start hidden; their listeners are still attached, so
        // making them visible is enough to enable them.
        ivSwitch.setVisibility(View.INVISIBLE);
        sbSound.setVisibility(View.INVISIBLE);

        mAdapter = new ViewVideoAdapter(mInstance);
        lvVideos.setAdapter(mAdapter);

        MobclickAgent.onEvent(mInstance, "chakanshipin");
        
        // Selecting a row highlights it, makes it the current video and sends SelectVideo, but
        // leaves the button icons unchanged until a control is used or a refresh runs.
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelect(position);
                mVideoInfo = videoInfos.get(position);
                if (mCommond == null) {
                    mCommond = new VideoPlayCommond();
                }
                mCommond.SelectVideo(mVideoInfo);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        sbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                log("停止滑动");
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                log("开始滑动");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log("正在滑动 progress = " + progress);
                selectProgress = progress;
            }
        });

        mCommonHintDialog = new CommonDialog(mInstance);

        // Sent last, after the adapter exists; the list itself is filled only by the
        // EventBoardResource subscriber below.
        sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));

    }

    /**
     * Message 0 is posted 500 ms after each board event; messages are handled on the main thread,
     * where the adapter is updated.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mAdapter.setDatas(videoInfos);
                    // getSelectPosition returns -1 when no row has been chosen yet, which selects
                    // the branch that picks a default video.
                    int index = mAdapter.getSelectPosition();
                    if (index != -1) {
                        // After a local button press, the next refresh skips updateView once and
                        // clears the flag, so the optimistic icon stays on screen until a later
                        // event.
                        if(isAutoUpdate){
                            log("receive videoinfo2 : 克隆");
                            isAutoUpdate = false;
                        }else{
                            updateView(videoInfos.get(index));
                        }
                    } else {
                        // 未选中时默认选中正在播放的视频，否则选第一个
                        index = 0;
                        // Example: statuses [0, 2, 1] give index 2; if no item has status 1, index
                        // stays 0 and the first video is chosen.
                        int size = videoInfos.size();
                        for (int i = 0; i < size; i++) {
                            if (videoInfos.get(i).playStatus == 1) {
                                index = i;
                                break;
                            }
                        }
                        // The default choice is treated like a user click: it becomes mVideoInfo,
                        // is highlighted, and SelectVideo is sent.
                        mVideoInfo = videoInfos.get(index);
                        updateView(mVideoInfo);
                        mAdapter.setSelect(index);
                        if (mCommond == null) {
                            mCommond = new VideoPlayCommond();
                        }
                        mCommond.SelectVideo(mVideoInfo);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void resetViewSize() {
        // Scales the title bar height, the title font (34) and the play (220) and max (108)
        // buttons through ViewUtil, using the width-based x() helper for both sides so the buttons
        // stay square.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        RelativeLayout.LayoutParams ivPlayLayoutParams = (RelativeLayout.LayoutParams) ivPlay
                .getLayoutParams();
        ivPlayLayoutParams.width = ViewUtil.x(mInstance, 220);
        ivPlayLayoutParams.height = ViewUtil.x(mInstance, 220);
        ivPlay.setLayoutParams(ivPlayLayoutParams);
        RelativeLayout.LayoutParams ivMaxLayoutParams = (RelativeLayout.LayoutParams) ivMax
                .getLayoutParams();
        ivMaxLayoutParams.width = ViewUtil.x(mInstance, 108);
        ivMaxLayoutParams.height = ViewUtil.x(mInstance, 108);
        ivMax.setLayoutParams(ivMaxLayoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);

    }

    /**
     * Maps playStatus to the play button icon: 0 and 2 show play, and 1 shows stop for type 3
     * videos or pause for others; ivMax shows minimise while full screen, maximise otherwise.
     */
    private void updateView(VideoInfo data) {
        switch (data.playStatus) {
            case 0:
                ivPlay.setBackgroundResource(R.drawable.icon_video_control_play);
                break;
            case 1:
                if (mVideoInfo.type == 3) {
                    ivPlay.setBackgroundResource(R.drawable.icon_video_control_stop);
                } else {
                    ivPlay.setBackgroundResource(R.drawable.icon_video_control_pause);
                }
                break;
            case 2:
                ivPlay.setBackgroundResource(R.drawable.icon_video_control_play);
                break;
            default:
                break;
        }

        if (data.isFullScreen) {
            ivMax.setBackgroundResource(R.drawable.icon_video_control_viewmin);
        } else {
            ivMax.setBackgroundResource(R.drawable.icon_video_control_viewmax);
        }
    }

    /**
     * When IsMutual is set, the action waits until the user confirms a dialog naming the running
     * module and the module to start; without that flag it runs at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MutualBean mutualBean) {
        if (mutualBean != null) {
            CCLog.d(TAG + " 接收到PC发送的互斥命令");
            if (mutualBean.IsMutual) {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips),
                        MutualUtil.getCommandName(mutualBean.RunningModule),
                        MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        mCommonHintDialog.dismiss();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                // With no conflict, RunningModule is set to 0 before the bean is forwarded.
                mutualBean.RunningModule = 0;
                doToStartModule(mutualBean);
            }
        }
    }

    /**
     * Only a ToStartModule value of 10 is acted on; any other value is ignored here.
     */
    private void doToStartModule(MutualBean mutualBean) {
        if (mutualBean.ToStartModule == 10) {
            if (mCommond == null) {
                mCommond = new VideoPlayCommond();
            }
            mCommond.executeMutual(mutualBean);
        }
    }

    @Override
    protected void onDestroy() {

        // On exit, a playing video is sent StopVideo and reset to status 0, and a full-screen one
        // is minimised, so the remote player is left stopped and windowed.
        if (mVideoInfo != null) {
            if (mVideoInfo.playStatus == 1) {
                mCommond.StopVideo(mVideoInfo);
                mVideoInfo.playStatus = 0;
            }
            if (mVideoInfo.isFullScreen) {
                mCommond.MinimizeVidel(mVideoInfo);
                mVideoInfo.isFullScreen = false;
            }
        }
        // Blocks for 200 ms after those commands are issued and before teardown continues; an
        // interrupt is ignored.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }


    /**
     * Runs on the main thread, so it may change videoInfos and post to mHandler without extra
     * locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBoardResource datas) {

        log("onEventMainThread EventPicDatas");
        if (datas != null) {
            models = datas.getDesignItemModel();
            log("onEventMainThread EventPicDatas models.size=" + (models == null ? 0 : models.size()));

            // A null or empty item list changes nothing; videoInfos keeps its old contents.
            if (models != null && models.size() > 0) {
                videoInfos.clear();
                // The counter starts at 1 and increases for every video item, even one with its
                // own name. Example: three videos where only the second has additionalInfo "X" are
                // named with 1, "X", 3.
                int videoIndex = 1;
                for (EventBoardResource.DesignItemModel item : models) {
                    if (item.getType() == 2 || item.getType() == 3) {
                        // 视频
                        VideoInfo info = new VideoInfo();
                        info.selfId = item.getSelfId();
                        info.additionalInfo = String.format(getString(R.string.video), 
                                videoIndex++);
                        if (!TextUtils.isEmpty(item.getAdditionalInfo())) {
                            info.additionalInfo = item.getAdditionalInfo();
                        }
                        info.boardId = item.getBoardId();
                        info.playStatus = item.getPlayerStatus();
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // null or any other text gives false.
                        info.isFullScreen = Boolean.parseBoolean(item.getIsFullScreen());
                        info.type = item.getType();
                        videoInfos.add(info);
                        // The current selection is matched by both selfId and boardId; clone is
                        // called on it only when no local action is pending (isAutoUpdate false).
                        if (mVideoInfo != null){
                            if (mVideoInfo.selfId.equals(info.selfId) && mVideoInfo.boardId.equals(info.boardId)) {
                                log("receive videoinfo2 : " + mVideoInfo.toString() + " isAutoUpdate="+isAutoUpdate);
                                if(!isAutoUpdate){
                                    log("receive videoinfo2 : 克隆");
                                    mVideoInfo.clone(info);
                                }
                            }
                        }
                    }
                }
                log("receive videoinfo : videoInfos.size=" + videoInfos.size());
                // The refresh is delayed by 500 ms. Several events in that time each post their
                // own message, and each one reads videoInfos as it stands when the message runs.
                if(videoInfos.size()>0) {
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }else{
                    toast(getString(R.string.no_video));
                    // Removing pending message 0 before finishing stops the handler from reading
                    // an emptied list, where videoInfos.get(0) would throw.
                    mHandler.removeMessages(0);
                    finish();
                }
            }
        }
    }

    /**
     * Cycles the status: 0 sends ResumeVideo and sets 1. Status 1 sends StopVideo and sets 2 for
     * type 3, or sends PauseVideo and sets 0 otherwise. Status 2 sends StartVideo and sets 1.
     * Example: a type 3 video goes 2 → 1 → 2.
     */
    private void doPlay() {
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }

        if (mCommond == null) {
            mCommond = new VideoPlayCommond();
        }
        log("doPlay mVideoInfo.playStatus=" + mVideoInfo.playStatus);
        switch (mVideoInfo.playStatus) {
            case 0:
                mCommond.ResumeVideo(mVideoInfo);
                mVideoInfo.playStatus = 1;
                break;
            case 1:
                if (mVideoInfo.type == 3) {
                    mCommond.StopVideo(mVideoInfo);
                    mVideoInfo.playStatus = 2;
                } else {
                    mCommond.PauseVideo(mVideoInfo);
                    mVideoInfo.playStatus = 0;
                }
                break;
            case 2:
                mCommond.StartVideo(mVideoInfo);
                mVideoInfo.playStatus = 1;
                break;
            default:
                break;
        }
        // Marks the local state as newer than the next board event, so that event does not pass
        // its data to clone and the following refresh skips its redraw.
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate="+isAutoUpdate);
        updateView(mVideoInfo);

    }

    /**
     * Toggles full screen by sending MinimizeVidel or MaximizeVideo and flipping isFullScreen
     * locally before the board confirms it.
     */
    private void doMax() {
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }
        log("doMax mVideoInfo.isFullScreen=" + mVideoInfo.isFullScreen);
        if (mCommond == null) {
            mCommond = new VideoPlayCommond();
        }
        if (mVideoInfo.isFullScreen) {
            mCommond.MinimizeVidel(mVideoInfo);
            mVideoInfo.isFullScreen = false;
        } else {
            mCommond.MaximizeVideo(mVideoInfo);
            mVideoInfo.isFullScreen = true;
        }
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate="+isAutoUpdate);
        updateView(mVideoInfo);
    }

    /**
     * Picks OpenSound or CloseSound from the isFullScreen flag and flips that flag, then redraws
     * the icons.
     */
    private void doSoundSwitch() {
        if (mVideoInfo == null) {
            CCToast.toastOnce(getString(R.string.please_choose_video_first));
            return;
        }
        if (mCommond == null) {
            mCommond = new VideoPlayCommond();
        }
        if (mVideoInfo.isFullScreen) {
            mCommond.OpenSound(mVideoInfo);
            mVideoInfo.isFullScreen = false;
        } else {
            mCommond.CloseSound(mVideoInfo);
            mVideoInfo.isFullScreen = true;
        }
        isAutoUpdate = true;
        log("receive videoinfo : " + mVideoInfo.toString() + " isAutoUpdate="+isAutoUpdate);
        updateView(mVideoInfo);
    }

}
