/*
 * Runs a photo-marking session over a list of board images and mirrors each local action to the
 * class PC as a command sent through sendData. launch passes the board id, the image to open first
 * and the design items. initParams reads them, and initView shows a loading dialog, sends
 * StartMark and wires the toolbar. The MarkBoardBean reply, handled on the main thread, builds one
 * MarkImageDetailFragment per image in the pager. It also starts the receiver that feeds the
 * current fragment and opens a MarkBoardService to download images not yet stored. Most handlers
 * dereference boardBean and currentFragment, which are set only once that reply has arrived.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardIndex;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkCanvasClean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkImageRequest;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkRotateBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.fragment.MarkImageDetailFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.MarkImageView;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkImageActivity extends BaseActivity {

    /**
     * Puts the ids and the design items, wrapped in the Serializable EventBoardResource that
     * initParams reads back, into the intent. It then finishes the caller, so this activity
     * replaces it instead of stacking on top.
     */
    public static void launch(Activity paramActivity, String boardId, String imageId, List<EventBoardResource.DesignItemModel> mData) {
        Intent intent = new Intent(paramActivity, MarkImageActivity.class);
        intent.putExtra("boardId", boardId);
        intent.putExtra("imageId", imageId);
        EventBoardResource eventBoardResource = new EventBoardResource(mData);
        intent.putExtra("boardResource", eventBoardResource);
        paramActivity.startActivity(intent);
        paramActivity.finish();
    }

    private View layoutTitle;
    private BackView viewBack;
    private TextView tvTitle;
    private View layoutCancel;
    private ImageView ivCancel;
    private ImageView ivClear;
    private MarkImageView viewMarkMain;
    private View layoutContent;
    private NoScrollViewPager vpBoard;
    private SpotLightView spotLightView;
    private LoadingDialog loadingDialog;

    private MarkBoardDetailAdapter detailAdapter;
    private ArrayList<Fragment> boardFragments;

    /**
     * Latest board list from the PC. It is null until the first MarkBoardBean reply, and the
     * toolbar, paging and rotation methods dereference it.
     */
    private MarkBoardBean boardBean;
    /**
     * Page fragment that receives canvas-mode changes and incoming operation messages. It is set
     * by the reply handler and by each page selection.
     */
    private MarkImageDetailFragment currentFragment;

    private MarkBoardService boardService;

    private String boardId;
    /**
     * Board id of the page to open. The reply handler matches it against the list, and
     * onPageSelected overwrites it.
     */
    private String imageId;


    /**
     * Sent as the second field of MarkStartBean in StartMark; nothing in this class changes it.
     */
    private int mark_model = 4;
    private List<EventBoardResource.DesignItemModel> mData;
    private Map<String, String> imageNameMap = new HashMap<>(); // 记录导入图片的名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_image);
        setPcControledNeedFinish(false);

        // Records the PHOTOMARK analytics event each time the activity is created.
        EventAgent.onEvent(EventID.PHOTOMARK);
    }

    @Override
    protected void initParams() {
        // Clears the save flag on the CanvasRecord returned by getRecord() before the session
        // starts.
        CanvasRecord.getRecord().setSave(false);
        boardId = getIntent().getStringExtra("boardId");
        imageId = getIntent().getStringExtra("imageId");
        // The extra is read without a null check, so the activity has to be started through
        // launch, which always sets it.
        EventBoardResource eventBoardResource = (EventBoardResource) getIntent().getSerializableExtra("boardResource");
        mData = eventBoardResource.getDesignItemModel();
        // Keys are selfId values. If two items share a selfId, only the last item's additionalInfo
        // is kept.
        for (int i = 0; i < mData.size(); i++) {
            imageNameMap.put(mData.get(i).getSelfId(), mData.get(i).getAdditionalInfo());
        }
    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title); // 题目是按 "当前页/总页" 显示
        layoutCancel = findViewById(R.id.layout_cancel);
        ivCancel = findViewById(R.id.iv_mark_cancel); // 撤销
        ivClear = findViewById(R.id.iv_mark_clear); // 清屏
        viewMarkMain = findViewById(R.id.view_mark);
        layoutContent = findViewById(R.id.layout_content);
        vpBoard = findViewById(R.id.vp_board); // 图片列表
        spotLightView = findViewById(R.id.view_spotlight);

        // The undo/clear row and the spotlight overlay start hidden. The title stays empty until
        // the board list arrives.
        layoutCancel.setVisibility(View.GONE);
        spotLightView.setVisibility(View.GONE);
        tvTitle.setText("");

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog stays up until the reply handler finds the current image already stored,
        // finds nothing to download, or a download succeeds.
        loadingDialog = new LoadingDialog(mInstance, R.style.Loading);
        loadingDialog.show();

        MarkStartBean markStartBean = new MarkStartBean(1, mark_model, boardId, imageId);
        // StartMark asks the class PC to start marking; the reply arrives as a MarkBoardBean
        // event.
        sendData(GsonUtils.getByte(CommandProtocol.StartMark, markStartBean));

        // Each mode toggle changes the current fragment's canvas mode and sends a MarkBoardState
        // command whose type mirrors it: 1 pen, 2 laser, 3 spotlight, and 0 when a mode is
        // switched off.
        viewMarkMain.setOnMarkClickListener(new MarkImageView.OnMarkClickListener() {
            @Override
            public void onPencil(boolean b) {
                if (currentFragment != null) {
                    currentFragment.setModel(b ? CanvasModel.PEN : CanvasModel.ZOOM);
                }
                if (b) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1)));
                    layoutCancel.setVisibility(View.VISIBLE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                    layoutCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPencil(int i) {
                MarkTypeBean.SettingBean setting = new MarkTypeBean.SettingBean();
                String color = "000000";
                switch (i) {
                    case 1:
                        color = "ff0000";
                        break;
                    case 2:
                        color = "0000FF";
                        break;
                    case 3:
                        color = "00FF00";
                        break;
                    case 4:
                        color = "ffffff";
                        break;
                    case 5:
                        color = "000000";
                        break;
                }
                setting.setColor(color);
                currentFragment.setPaintColor(color);
                setting.setThickness(4);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1, setting)));
            }

            @Override
            public void onLight(boolean b) {
                if (b) {
                    currentFragment.setModel(CanvasModel.ZOOM);
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(3)));
                    spotLightView.setVisibility(View.VISIBLE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                    spotLightView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLight(int i) {
                MarkTypeBean.SettingBean setting = new MarkTypeBean.SettingBean();
                setting.setType(i);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(3, setting)));
            }

            @Override
            public void onLaser(boolean b) {
                if (b) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(2)));
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                }
                currentFragment.setModel(b ? CanvasModel.LASER : CanvasModel.ZOOM);
            }

            @Override
            public void onSend() {
                if (!isAuthorized()) {
                    DialogUtil.showAuthorizedDialog(mInstance);
                    return;
                }
                DialogUtil.showSendDialog(mInstance);
                sendData(GsonUtils.getByte(CommandProtocol.MarkSendBoard));
            }

            /**
             * 旋转当前批注并同步旋转角度
             */
            @Override
            public void onRotate() {
                currentFragment.addRotate();
                // The angle is read after addRotate, so the PC receives the already-updated
                // rotation.
                MarkRotateBean markRotateBean = new MarkRotateBean(currentFragment.getRotate());
                sendData(GsonUtils.getByte(CommandProtocol.MarkRotate, markRotateBean));
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo sends type 0 with getPathSort() - 1, so a value of 3 sends 2. It is read
                // before cancelOneStep, so the PC is told which step goes before the local canvas
                // drops it.
                MarkCanvasClean markCanvasClean = new MarkCanvasClean(0, boardBean.getCurrentBoardId());
                markCanvasClean.setPathSort(currentFragment.getPathSort() - 1);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, markCanvasClean));
                if (currentFragment != null) {
                    currentFragment.cancelOneStep();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear sends type 1 for the current board, then wipes every local step.
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, new MarkCanvasClean(1, boardBean.getCurrentBoardId())));
                if (currentFragment != null) {
                    currentFragment.cancelAllStep();
                }
            }
        });

        vpBoard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: position = " + position);
                currentFragment = (MarkImageDetailFragment) boardFragments.get(position);
                currentFragment.initData();
                currentFragment.reset();
                viewMarkMain.reset();
                imageId = boardBean.getDataList().get(position).getBoardId();
                tvTitle.setText((position + 1) + "/" + boardBean.getDataList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onTouchDown hides both views, and onTouchUp(false) posts the runnable that shows them.
        // That runnable runs after initView returns, so the INVISIBLE set next is undone and the
        // toolbar ends up visible.
        onTouchDown();
        onTouchUp(false);

        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * Only asks the PC for the next board; the pager is moved by the MarkBoardPageBean handler.
     * The index is clamped, so on the last of 5 pages (index 4) it requests index 4 again.
     */
    public void nextPage() {
        Log.i(TAG, "nextPage: ");
        int index = vpBoard.getCurrentItem();
        index++;
        if (index > boardFragments.size() - 1) {
            index = boardFragments.size() - 1;
        }
        MarkBoardIndex markBoardIndex = new MarkBoardIndex(boardBean.getDataList().get(index).getBoardId());
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, markBoardIndex));
    }

    /**
     * Same request for the previous board, clamped at 0, so on the first page it requests page 0
     * again.
     */
    public void lastPage() {
        Log.i(TAG, "lastPage: ");
        int index = vpBoard.getCurrentItem();
        index--;
        if (index < 0) {
            index = 0;
        }
        MarkBoardIndex markBoardIndex = new MarkBoardIndex(boardBean.getDataList().get(index).getBoardId());
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, markBoardIndex));
    }

    @Override
    public void onBackPressed() {
        if (viewMarkMain.isPencil()) {
            viewMarkMain.endPencilAnim();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);

        ViewUtil.size_y(mInstance, 80, 80, ivCancel);
        ViewUtil.padding_y(mInstance, 0, 20, 0, 20, ivCancel);
        ViewUtil.size_y(mInstance, 80, 80, ivClear);
        ViewUtil.padding_y(mInstance, 0, 20, 0, 20, ivClear);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 14, viewMarkMain);
        ViewUtil.size_y(mInstance, 0, 1080, layoutContent);

        ViewUtil.size_y(mInstance, 0, 1080, spotLightView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache because the images shown here are no longer needed.
        Glide.get(mInstance).clearMemory();

        // The download service exists only if a reply needed downloads, so it may be null.
        if (boardService != null) {
            boardService.stopConnect();
        }
        SendService.getServices().stopReceive();
        // EndMark tells the PC marking has ended, after the local services are stopped.
        sendData(GsonUtils.getByte(CommandProtocol.EndMark));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardBean data) {
        if (data == null) {
            return;
        }
        boardBean = data;

        // Operation messages come from the class IP on the bean's operation port and are handed to
        // the current fragment through dealUDPReceiveData.
        SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(),
                boardBean.getOperationListenerPort());
        SendService.getServices().setOnServiceListener(new SendService.OnServiceListener() {
            @Override
            public void onRecieve(String data) {
                dealUDPReceiveData(data);
            }
        });
        SendService.getServices().receive();

        // Discards fragments from an earlier reply before building one per data item.
        if (boardFragments != null) {
            boardFragments.clear();
            boardFragments = null;
        }
        boardFragments = new ArrayList<>();
        int currentIndex = 0;
        for (int i = 0; i < boardBean.getDataList().size(); i++) {
            MarkImageDetailFragment markImageDetailFragment = MarkImageDetailFragment
                    .newInstance(boardBean.getDataList().get(i));
            boardFragments.add(markImageDetailFragment);
            // The page to open is the one whose boardId equals imageId. If none matches, the index
            // stays 0.
            if (imageId.equals(boardBean.getDataList().get(i).getBoardId())) {
                currentIndex = i;
            }
        }

        // Tells the toolbar the page count and current index, for example 10 pages opened at index
        // 3.
        viewMarkMain.setPages(boardBean.getDataList().size(), currentIndex);

        FragmentManager fm = getSupportFragmentManager();
        detailAdapter = new MarkBoardDetailAdapter(fm, boardFragments);
        vpBoard.setAdapter(detailAdapter);
        vpBoard.setCurrentItem(currentIndex);
        tvTitle.setText((currentIndex + 1) + "/" + boardBean.getDataList().size());

        // 初始化 当前界面
        currentFragment = (MarkImageDetailFragment) boardFragments.get(currentIndex);

        // 同步获取照片
        List<MarkImageRequest> requestList = getImage(0);


        // 预先获取照片
        List<MarkImageRequest> requestList2 = new ArrayList<>();
        int count = boardBean.getCurrentBoardIndex() + 5;
        if (count > boardBean.getDataList().size()) {
            count = boardBean.getDataList().size();
        }
        // If the current page's image is already stored, the dialog closes at once instead of
        // waiting for a download.
        if (MarkFileUtils.isFileExit(boardBean.getDataList().get(currentIndex)) && loadingDialog != null) {
            loadingDialog.dismiss();
        }

        for (int i = currentIndex; i < count; i++) {
            if (!MarkFileUtils.isFileExit(boardBean.getDataList().get(i))) {
                requestList2.add(new MarkImageRequest(boardBean.getDataList().get(i).getIndex(),
                        boardBean.getDataList().get(i).getBoardId()));
            }
        }


        // getImage(0) lists every image not yet stored. If none is missing, the dialog closes and
        // no download connection is opened.
        if (requestList == null || requestList.isEmpty()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            // The service is created once, on the class IP and the bean's image port. Its data
            // list and listener are replaced on every reply.
            if (boardService == null) {
                boardService = new MarkBoardService(AppData.getData().getCurrentClass().getClassIp(),
                        boardBean.getImageListenerPort());
            }
            boardService.setDataList(boardBean.getDataList());
            boardService.setOnConnectListener(new MarkBoardService.OnConnectListener() {
                // Missing images are requested only after the connection is up, so the PC sends
                // them once the service is connected.
                @Override
                public void onConnect() {
                    // 同步获取照片
                    sendData(GsonUtils.getByte(CommandProtocol.GetMarkBoardImages, requestList));
                }

                @Override
                public void onDisConnect() {

                }

                @Override
                public void onDownloadSuccess(int fid) {
                    if (vpBoard.getCurrentItem() == fid) {
                        MarkImageDetailFragment currentFragment = (MarkImageDetailFragment) boardFragments.get(fid);
                        currentFragment.initData();
                    }
                    detailAdapter.notifyDataSetChanged();

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
            // Connecting happens after the listener is set, so the onConnect callback reaches the
            // new listener.
            boardService.startConnect();
        }
    }

    /**
     * Stores a rotation for the given board in boardBean, so it needs the board list to have
     * arrived.
     */
    public void setBoardRotation(String boardId, float r) {
        boardBean.setBoardRotation(boardId, r);
    }

    /**
     * Messages go to whichever fragment is current and are dropped while none is set.
     */
    private void dealUDPReceiveData(String data) {
        if (currentFragment != null) {
            currentFragment.dealUDPReceiveData(data);
        }
    }

    /**
     * Builds an (index, boardId) request for each item from index to the end of the list whose
     * file is not stored yet. For example, index 0 with 8 items, 3 already stored, returns 5
     * requests.
     */
    public List<MarkImageRequest> getImage(int index) {
        List<MarkImageRequest> list = new ArrayList<>();
        MarkBoardImageBean markBoardImageBean;
        MarkImageRequest markImageRequest;
        int count = index + 5;
        count = boardBean.getDataList().size();
        for (int i = index; i < count; i++) {
            markBoardImageBean = boardBean.getDataList().get(i);
            if (!MarkFileUtils.isFileExit(markBoardImageBean)) {
                markImageRequest = new MarkImageRequest(markBoardImageBean.getIndex(),
                        markBoardImageBean.getBoardId());
                list.add(markImageRequest);
            }
        }
        Log.i(TAG, "getImage: requestList.size=" + list.size());
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardPageBean bean) {
        if (boardBean == null) {
            return;
        }
        boardBean.setCurrentBoardId(bean.getCurrentBoardId());
        boardBean.setCurrentBoardIndex(bean.getCurrentBoardIndex());
        vpBoard.setCurrentItem(boardBean.getCurrentBoardIndex());
        tvTitle.setText((boardBean.getCurrentBoardIndex() + 1) + "/" + boardBean.getDataList().size());
        viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkErrorMessage data) {
        if (data == null) {
            return;
        }
        toast(data.getResultMsg());
        finish();
    }

    // 控制 viewBack 和 viewMarkMain 的隐藏和显示
    private Handler mHandler;
    /**
     * Shows the back button and the toolbar again; only onTouchUp posts it.
     */
    private Runnable touchUpRunnable = new Runnable() {
        @Override
        public void run() {
            viewBack.setVisibility(View.VISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides both views while a touch is down. It also cancels any pending show, so a new touch
     * during the 300 ms delay keeps them hidden.
     */
    public void onTouchDown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(touchUpRunnable);
        viewBack.setVisibility(View.INVISIBLE);
        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * With b true, the views reappear 300 ms after release, replacing any earlier pending show.
     * With b false, the runnable is posted with no delay and no earlier post is cancelled.
     */
    public void onTouchUp(boolean b) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (b) {
            mHandler.removeCallbacks(touchUpRunnable);
            mHandler.postDelayed(touchUpRunnable, 300);
        } else {
            mHandler.post(touchUpRunnable);
        }
    }
}
