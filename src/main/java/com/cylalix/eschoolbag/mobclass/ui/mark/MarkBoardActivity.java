/*
 * Runs a full-screen remote whiteboard screen that drives a board session reached at the current
 * class's IP address. Startup sends a start command built from the intent's mode; nothing else is
 * wired until a MarkBoardBean event arrives, whose handler builds one detail fragment per board
 * for the pager, fills the thumbnail list, opens the UDP channel whose received strings go to the
 * current fragment, and starts downloading missing board images through MarkBoardService. Toolbar
 * callbacks from MarkBoardView switch the current fragment's canvas mode and send matching state,
 * undo or clear commands, while page buttons and thumbnail taps only send page requests and
 * MarkBoardPageBean events move the pager. currentFragment is the shared target of drawing and
 * incoming data and has to follow the pager position. Closing the screen stops both connections,
 * sends the end command and saves the canvas record.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.adapter.MarkBoardThumbAdapter;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardIndex;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkCanvasClean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkImageRequest;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.fragment.MarkBoardDetailFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkBoardService;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.MarkBoardView;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.eschoolbag.mobclass.view.spotlight.LaserView;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkBoardActivity extends BaseActivity {
    private MarkBoardView viewMarkMain;
    private SpotLightView spotLightView;
    private LaserView laserView;
    private NoScrollViewPager vpBoard;
    private View viewLeft;
    private View viewRight;
    private ListView lvBoard;
    private TextView tvBack;

    /**
     * Null until the first MarkBoardBean event arrives; the page event handler ignores events
     * while it is null, and undo and clear read the current board id from it.
     */
    private MarkBoardBean boardBean;
    /**
     * One detail fragment per entry of the board data list, so a list index, a pager position and
     * a thumbnail position all name the same board; rebuilt from scratch on every MarkBoardBean
     * event.
     */
    private ArrayList<Fragment> boardFragments;
    private MarkBoardThumbAdapter thumbAdapter;
    private MarkBoardDetailAdapter detailAdapter;
    private MarkBoardService boardService;
    /**
     * The fragment shown by the pager; drawing mode, colour, undo and clear, and all UDP data
     * received are routed to it, so it must be updated whenever the pager page changes.
     */
    private MarkBoardDetailFragment currentFragment;
    /**
     * Mode read from the intent extra "model" (default 0); sent inside the start command and, when
     * it equals 1, turns on canvas record saving.
     */
    private int mark_model = 0;
    private LoadingDialog loadingDialog;
    /**
     * Half of the unused screen width and height around the letterboxed board image, set by
     * calculatePadding and added to control margins in resetViewSize so controls sit over the
     * image rather than the empty bars.
     */
    private int rootPaddingLeft = 0;
    private int rootPaddingTop = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mark_board);
        setPcControledNeedFinish(false);

        EventAgent.onEvent(EventID.MARK);

    }

    @Override
    protected void initParams() {
        mark_model = getIntent().getIntExtra("model", 0);
        // Mode 1 enables saving of the canvas record that the MarkBoardBean handler reads by board
        // guid and onDestroy saves; any other value disables it.
        if (mark_model == 1) {
            CanvasRecord.getRecord().setSave(true);
        } else {
            CanvasRecord.getRecord().setSave(false);
        }
    }

    @Override
    protected void initView() {
        tvBack = (TextView) findViewById(R.id.view_back);
        viewLeft = findViewById(R.id.view_left);
        viewLeft.setBackgroundDrawable(new RoundDrawable());
        viewRight = findViewById(R.id.view_right);
        viewRight.setBackgroundDrawable(new RoundDrawable());
        vpBoard = (NoScrollViewPager) findViewById(R.id.vp_board);
        lvBoard = (ListView) findViewById(R.id.lv_board);
        viewMarkMain = (MarkBoardView) findViewById(R.id.view_mark);
        spotLightView = (SpotLightView) findViewById(R.id.view_spotlight);
        laserView = (LaserView) findViewById(R.id.view_laser);

        // The spotlight overlay stays hidden until onLight(true) shows it.
        spotLightView.setVisibility(View.GONE);
        laserView.setVisibility(View.GONE);

        // Touching an overlay first collapses the thumbnail list and shows the expand toggle
        // again; returning false lets the overlay still handle the touch itself.
        laserView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lvBoard.getVisibility() == View.VISIBLE) {
                        lvBoard.setVisibility(View.INVISIBLE);
                        viewMarkMain.setTvMarkExpandVisible(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        spotLightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lvBoard.getVisibility() == View.VISIBLE) {
                        lvBoard.setVisibility(View.INVISIBLE);
                        viewMarkMain.setTvMarkExpandVisible(View.VISIBLE);
                    }
                }
                return false;
            }
        });


        tvBack.setBackgroundDrawable(new RoundDrawable());
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Gives a 100 ms vibration on press, then hands the event to the view's own onTouchEvent
        // so the click listener below still fires on release.
        viewLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                return v.onTouchEvent(event);
            }
        });
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only asks the remote side for the previous board; the pager is not moved here
                // but when a MarkBoardPageBean event arrives.
                sendData(GsonUtils.getByte(CommandProtocol.PrevMarkBoard));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                return v.onTouchEvent(event);
            }
        });

        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendData(GsonUtils.getByte(CommandProtocol.NextMarkBoard));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The adapter starts empty and gets its data in the MarkBoardBean handler.
        thumbAdapter = new MarkBoardThumbAdapter(mInstance);
        lvBoard.setAdapter(thumbAdapter);

        loadingDialog = new LoadingDialog(mInstance, R.style.Loading);

        // The dialog stays up until the current board's image is found on disk, no image is
        // missing, or a download completes in the MarkBoardBean handler's service callbacks.
        loadingDialog.show();
        sendData(GsonUtils.getByte(CommandProtocol.StartMark, new MarkStartBean(1, mark_model))); //启动白板应用

        viewMarkMain.setOnMarkClickListener(new MarkBoardView.OnMarkClickListener() {
            @Override
            public void onPencil(boolean isPencil) {
                // Pencil mode can be toggled before any board data has arrived, when no fragment
                // exists yet.
                if (currentFragment != null) {
                    currentFragment.setModel(isPencil ? CanvasModel.PEN : CanvasModel.ZOOM);
                }
                // Entering pencil mode also hides the thumbnail list and laser view; leaving it
                // only notifies the remote side, while the fragment was already switched to ZOOM
                // above.
                if (isPencil) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1)));    //进入画笔模式
                    lvBoard.setVisibility(View.INVISIBLE);
                    laserView.setVisibility(View.GONE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0))); //画笔模式结束
                }
            }

            @Override
            public void onPencil(int index) {
                MarkTypeBean.SettingBean bean = new MarkTypeBean.SettingBean();
                // Maps the toolbar pencil index to a hex colour, e.g. index 2 gives "0000FF";
                // index 5 and any unlisted index keep the default black "000000".
                String color = "000000";
                switch (index) {
                    case 5:
                        color = "000000";
                        break;
                    case 1: //红色画笔
                        color = "ff0000";
                        break;
                    case 2: //蓝色画笔
                        color = "0000FF";
                        break;
                    case 3: //绿色画笔
                        color = "00FF00";
                        break;
                    case 4: //白色画笔
                        color = "ffffff";
                        break;
                }
                bean.setColor(color);
                // The same colour string is applied locally and sent remotely, so both canvases
                // draw alike; thickness is always 4.
                currentFragment.setPaintColor(color);
                bean.setThickness(4);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(1, bean)));
            }

            @Override
            public void onLight(boolean isLight) {
                if (isLight) {
                    // Spotlight uses the canvas ZOOM mode so touches on the board do not draw
                    // while the spotlight view is shown.
                    currentFragment.setModel(CanvasModel.ZOOM);
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(3)));
                    lvBoard.setVisibility(View.INVISIBLE);
                    spotLightView.setVisibility(View.VISIBLE);
                    laserView.setVisibility(View.GONE);

                    // The page arrows are hidden while the spotlight is on and shown again when it
                    // is turned off.
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                    spotLightView.setVisibility(View.GONE);
                    viewLeft.setVisibility(View.VISIBLE);
                    viewRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLight(int index) {
                MarkTypeBean.SettingBean bean = new MarkTypeBean.SettingBean();
                // The toolbar index is forwarded unchanged as the spotlight setting type.
                bean.setType(index);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState,
                        new MarkTypeBean(3, bean))); //调节聚光灯
            }

            @Override
            public void onLaser(boolean isLaser) {
                if (isLaser) {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(2)));
                } else {
                    sendData(GsonUtils.getByte(CommandProtocol.MarkBoardState, new MarkTypeBean(0)));
                }
                // The remote state is sent first, then the local canvas switches between LASER and
                // ZOOM to match.
                currentFragment.setModel(isLaser ? CanvasModel.LASER : CanvasModel.ZOOM);
            }

            @Override
            public void onSend() {
                // Unauthorized users only see the authorization dialog; the share command is sent
                // only when authorized.
                if (!isAuthorized()){

                    DialogUtil.showAuthorizedDialog(mInstance);
                }else{
                    DialogUtil.showSendDialog(mInstance);
                    sendData(GsonUtils.getByte(CommandProtocol.MarkSendBoard)); //分享
                }

            }

            @Override
            public void onExpand() {
                // Toggles the thumbnail list between VISIBLE and INVISIBLE.
                if (lvBoard.getVisibility() == View.VISIBLE) {
                    lvBoard.setVisibility(View.INVISIBLE);
                } else {
                    lvBoard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUndo() {
                MarkCanvasClean bean = new MarkCanvasClean(0, boardBean.getCurrentBoardId());
                // Sends type 0 with the path sort one below the fragment's current value, naming
                // the stroke being undone, and then removes that step locally.
                bean.setPathSort(currentFragment.getPathSort() - 1);
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo, bean)); //撤销一步
                if (currentFragment != null) {
                    currentFragment.cancelOneStep();
                }
            }

            @Override
            public void onClear() {
                // Type 1 clears every operation on the current board, both remotely and, when a
                // fragment exists, locally.
                sendData(GsonUtils.getByte(CommandProtocol.MarkBoardUndo,
                        new MarkCanvasClean(1, boardBean.getCurrentBoardId()))); //清除画布所有操作
                if (currentFragment != null) {
                    currentFragment.cancelAllStep();
                }

            }
        });

        lvBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (thumbAdapter != null) {
                    // Highlights the tapped thumbnail at once and requests that board by id; the
                    // pager follows only when a page event comes back.
                    thumbAdapter.setSelectPosition(position);
                    sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(position).getBoardId())));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        lvBoard.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        int firstVisibleItem = lvBoard.getFirstVisiblePosition();
                        int lastVisibleItem = lvBoard.getLastVisiblePosition();
                        Log.d(TAG, "onScrollStateChanged: first=" + firstVisibleItem + " last = " + lastVisibleItem);

                        List<MarkImageRequest> imagelist = new ArrayList<>();
                        for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                            if (!MarkFileUtils.isFileExit(thumbAdapter.getItem(i))) {
                                MarkImageRequest request = new MarkImageRequest(thumbAdapter.getItem(i).getIndex(),
                                        thumbAdapter.getItem(i).getBoardId());
                                imagelist.add(request);
                            }
                        }
                        if (imagelist.isEmpty() == false) {
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        vpBoard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: position = " + position);
                if (thumbAdapter != null) {
                    // Keeps the thumbnail list in step with the pager: the selected row is
                    // highlighted and scrolled to the top if it is outside or only at the edge of
                    // the visible rows, e.g. with rows 3 to 8 visible, positions 3 and 9 scroll
                    // but 5 does not.
                    thumbAdapter.setSelectPosition(position);
                    int firstVisible = lvBoard.getFirstVisiblePosition();
                    int lastVisible = lvBoard.getLastVisiblePosition();
                    if (position <= firstVisible || position > lastVisible) {
                        lvBoard.smoothScrollToPositionFromTop(position, 0);
                    }

                    // Switches the shared currentFragment to the new page and reloads and resets
                    // it before the toolbar's current tool is reapplied.
                    currentFragment = (MarkBoardDetailFragment) boardFragments.get(position);
                    currentFragment.initData();
                    currentFragment.reset();
                    // The new fragment does not inherit the previous one's mode, so the active
                    // pencil colour or laser mode is set again; otherwise it keeps whatever mode
                    // reset leaves.
                    if (viewMarkMain.isPencil()) {
                        currentFragment.setModel(CanvasModel.PEN);
                        String strColor = "000000";
                        // Same index-to-colour mapping as onPencil(int), e.g. index 1 gives
                        // "ff0000" and unlisted indices give black.
                        switch (viewMarkMain.getPencilIndex()) {
                            case 5:
                                strColor = "000000";
                                break;
                            case 1: //红色画笔
                                strColor = "ff0000";
                                break;
                            case 2: //蓝色画笔
                                strColor = "0000FF";
                                break;
                            case 3: //绿色画笔
                                strColor = "00FF00";
                                break;
                            case 4: //白色画笔
                                strColor = "ffffff";
                                break;
                        }
                        currentFragment.setPaintColor(strColor);

                    } else if (viewMarkMain.isLaser()) {
                        currentFragment.setModel(CanvasModel.LASER);
                    }
                } //end if (thumbAdapter != null)
            } //end onPageSelected()

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Hides the controls and then posts the runnable that shows them; the posted runnable runs
        // after the current main-thread work, so back, arrows and toolbar end up visible unless
        // onTouchDown cancels it first.
        onTouchDown();
        onTouchUp(false);

        viewMarkMain.setVisibility(View.INVISIBLE);
        viewLeft.setVisibility(View.INVISIBLE);
        viewRight.setVisibility(View.INVISIBLE);
    }

    public void nextPage() {
        Log.i(TAG, "nextPage: ");

        // Clamps at the last board, e.g. with 3 boards and current item 2 the index stays 2 and
        // the current board id is requested again; the pager itself is not moved here.
        int index = vpBoard.getCurrentItem();
        index++;
        if (index > boardFragments.size() - 1) {
            index = boardFragments.size() - 1;
        }

        // Relies on thumbnail positions matching pager positions to look up the board id.
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(index).getBoardId())));
    }

    public void lastPage() {
        Log.i(TAG, "lastPage: ");
        // Clamps at the first board, so on board 0 the request repeats board 0.
        int index = vpBoard.getCurrentItem();
        index--;
        if (index < 0) {
            index = 0;
        }
        sendData(GsonUtils.getByte(CommandProtocol.PageMarkBoard, new MarkBoardIndex(thumbAdapter.getItem(index).getBoardId())));
    }

    @Override
    public void onBackPressed() {

        // Back first closes the thumbnail list, then ends pencil mode through the toolbar
        // animation, and only otherwise leaves the screen.
        if (lvBoard.getVisibility() == View.VISIBLE) {
            lvBoard.setVisibility(View.INVISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        } else if (viewMarkMain.isPencil()) {
            viewMarkMain.endPencilAnim();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void resetViewSize() {
        // All sizes are scaled through ViewUtil, and the letterbox padding from calculatePadding
        // is added to margins; the same bottom value serves as the toolbar's bottom margin and the
        // back button's top margin.
        int bottom = ViewUtil.y(mInstance, 14) + rootPaddingTop;
        int sideMargin = ViewUtil.y(mInstance, 20) + rootPaddingLeft;

        RelativeLayout.LayoutParams vmParams = (RelativeLayout.LayoutParams) viewMarkMain.getLayoutParams();
        vmParams.leftMargin = sideMargin;
        vmParams.rightMargin = sideMargin;
        vmParams.bottomMargin = bottom;
        viewMarkMain.setLayoutParams(vmParams);

        RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams) lvBoard.getLayoutParams();
        // Only the list width is set; its other layout parameters come from the layout file.
        lvParams.width = ViewUtil.y(mInstance, 254);
        lvBoard.setLayoutParams(lvParams);

        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) tvBack.getLayoutParams();
        backParams.width = ViewUtil.y(mInstance, 130);
        backParams.height = ViewUtil.y(mInstance, 80);
        backParams.leftMargin = sideMargin;
        backParams.topMargin = bottom;
        tvBack.setLayoutParams(backParams);
        tvBack.setTextSize(ViewUtil.font(mInstance, 32));

        // The same scaled padding shrinks the arrow icons inside their 80-unit square backgrounds.
        int padding = ViewUtil.y(mInstance, 20);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) viewLeft.getLayoutParams();
        leftParams.width = ViewUtil.y(mInstance, 80);
        leftParams.height = ViewUtil.y(mInstance, 80);
        leftParams.leftMargin = sideMargin;
        viewLeft.setLayoutParams(leftParams);
        viewLeft.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) viewRight.getLayoutParams();
        rightParams.width = ViewUtil.y(mInstance, 80);
        rightParams.height = ViewUtil.y(mInstance, 80);
        rightParams.rightMargin = sideMargin;
        viewRight.setLayoutParams(rightParams);
        viewRight.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache when the screen goes away.
        Glide.get(mInstance).clearMemory();
        if (boardService != null) {
            // The image service exists only if board data arrived and some image was missing.
            boardService.stopConnect();
        }
        SendService.getServices().stopReceive();
        // Tells the remote side the whiteboard session is over.
        sendData(GsonUtils.getByte(CommandProtocol.EndMark));

        // Persists the canvas record; with saving disabled in initParams the record itself decides
        // what this does.
        CanvasRecord.getRecord().save();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardBean bean) {
        if (bean != null) {
            boardBean = bean;
            // Loads any stored canvas record for this board set, keyed by its guid.
            CanvasRecord.getRecord().read(boardBean.getGuid());

            // The first board's size is used for the laser view and letterbox padding, so an empty
            // data list would fail here.
            laserView.setOpearteSize(boardBean.getDataList().get(0).getBoardWidth(),
                    boardBean.getDataList().get(0).getBoardHeight());

            calculatePadding(boardBean.getDataList().get(0).getBoardWidth(),
                    boardBean.getDataList().get(0).getBoardHeight());

            // Points the UDP send service at the class IP and the operation port from the bean;
            // each received string goes to the current fragment.
            SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(), boardBean.getOperationListenerPort());
            SendService.getServices().setOnServiceListener(new SendService.OnServiceListener() {
                @Override
                public void onRecieve(String result) {
                    dealUDPReceiveData(result);
                }
            });
            SendService.getServices().receive();
            // Sent after receiving starts, so replies to this first message are not missed.
            SendService.getServices().initMessage(); //发送初始化白板命令，以使连接

            // Restores the remote side's current board in the thumbnail list and the toolbar's
            // page counter.
            thumbAdapter.setDatas(boardBean.getDataList());
            thumbAdapter.setSelectPosition(boardBean.getCurrentBoardIndex());
            lvBoard.setSelection(boardBean.getCurrentBoardIndex());
            lvBoard.smoothScrollToPositionFromTop(boardBean.getCurrentBoardIndex(), 0);
            viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());

            // Any fragments from an earlier event are discarded and a fresh list is built in data
            // list order.
            if (boardFragments != null) {
                boardFragments.clear();
                boardFragments = null;
            }
            boardFragments = new ArrayList<>();
            for (int i = 0; i < boardBean.getDataList().size(); i++) {
                MarkBoardImageBean boardImageBean = boardBean.getDataList().get(i);
                MarkBoardDetailFragment fragment = MarkBoardDetailFragment.newInstance(boardImageBean);
                boardFragments.add(fragment);
            }

            FragmentManager fm = getSupportFragmentManager();
            detailAdapter = new MarkBoardDetailAdapter(fm, boardFragments);
            vpBoard.setAdapter(detailAdapter);
            // currentFragment is set directly as well, so drawing commands have a target even when
            // the pager reports no page change for this item.
            vpBoard.setCurrentItem(boardBean.getCurrentBoardIndex());
            currentFragment = (MarkBoardDetailFragment) boardFragments.get(boardBean.getCurrentBoardIndex());

            // Requests every board from index 0 whose image file is missing.
            List<MarkImageRequest> fidImages = getImage(0);
            List<MarkImageRequest> list = new ArrayList<>();
            // Upper bound for the second request: at most five boards starting at the current one,
            // capped at the list size, e.g. 12 boards with current index 9 gives 12 and checks
            // boards 9, 10 and 11.
            int lastIndex = (boardBean.getCurrentBoardIndex() + 5) > boardBean.getDataList().size() ? boardBean.getDataList().size() :
                    (boardBean.getCurrentBoardIndex() + 5); //确保不超过最后一个
            // If the current board's image is already on disk the loading dialog can close now
            // without waiting for downloads.
            if (MarkFileUtils.isFileExit(thumbAdapter.getItem(boardBean.getCurrentBoardIndex())) && loadingDialog != null) {
                loadingDialog.dismiss();
            }
            for (int i = boardBean.getCurrentBoardIndex(); i < lastIndex; i++) {
                if (!MarkFileUtils.isFileExit(thumbAdapter.getItem(i))) {
                    MarkImageRequest request = new MarkImageRequest(thumbAdapter.getItem(i).getIndex(),
                            thumbAdapter.getItem(i).getBoardId());
                    list.add(request);
                }
            }
            // When nothing is missing no image connection is opened at all and the dialog is
            // closed.
            if (fidImages == null || fidImages.isEmpty()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }

            // An existing service is reused across MarkBoardBean events and only gets the new data
            // list and listener.
            if (boardService == null) {
                boardService = new MarkBoardService(AppData.getData().getCurrentClass().getClassIp(), boardBean.getImageListenerPort());
            }
            boardService.setDataList(boardBean.getDataList());
            boardService.setOnConnectListener(new MarkBoardService.OnConnectListener() {
                @Override
                public void onConnect() {
                    // Both lists are sent once the image connection is up; the second may repeat
                    // boards already in the first, since the first starts at index 0.
                    sendData(GsonUtils.getByte(CommandProtocol.GetMarkBoardImages, fidImages));
                    sendData(GsonUtils.getByte(CommandProtocol.GetMarkBoardImages, list));
                }

                @Override
                public void onDisConnect() {

                }

                @Override
                public void onDownloadSuccess(int index) {
                    thumbAdapter.notifyDataSetChanged();
                    if (vpBoard.getCurrentItem() == index) {
                        ((MarkBoardDetailFragment) boardFragments.get(index)).initData();
                    }
                    detailAdapter.notifyDataSetChanged();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
            boardService.startConnect();
        }
    }

    private void dealUDPReceiveData(String result) {
        // UDP data arriving before any fragment exists is dropped.
        if (currentFragment != null) {
            currentFragment.dealUDPReceiveData(result);
        }
    }

    public List<MarkImageRequest> getImage(int currentIndex) {
        // Collects a request for each board from currentIndex to the end whose image file is
        // missing, e.g. with 4 boards and files present for 0 and 2, getImage(0) returns requests
        // for boards 1 and 3.
        List<MarkImageRequest> list = new ArrayList<>();

        int lastIndex = currentIndex + 5;

        for (int i = currentIndex; i < boardBean.getDataList().size(); i++) {
            MarkBoardImageBean boardImageBean = boardBean.getDataList().get(i);
            if (MarkFileUtils.isFileExit(boardImageBean)) {
                continue;
            }
            MarkImageRequest request = new MarkImageRequest(boardImageBean.getIndex(), boardImageBean.getBoardId());
            list.add(request);
        }
        Log.i(TAG, "getImage: requestList.size=" + list.size());


        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardPageBean bean) {
        // Stores the remote side's current board id and index so later undo, clear and page
        // requests use them.
        if (boardBean != null) {
            boardBean.setCurrentBoardId(bean.getCurrentBoardId());
            boardBean.setCurrentBoardIndex(bean.getCurrentBoardIndex());

            // Changing the pager item fires onPageSelected, which swaps currentFragment and
            // reapplies the tool mode.
            vpBoard.setCurrentItem(boardBean.getCurrentBoardIndex());
            viewMarkMain.setPages(boardBean.getDataList().size(), boardBean.getCurrentBoardIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkErrorMessage bean) {
        // Shows the remote error text and closes the screen.
        if (bean != null) {
            toast(bean.getResultMsg());
            finish();
        }
    }

    /**
     * Created lazily by onTouchDown or onTouchUp on the thread that first calls them, and used
     * only to schedule touchUpRunnable.
     */
    private Handler mHandler;

    /**
     * Shows the back button, page arrows and toolbar again; the thumbnail list stays hidden until
     * toggled.
     */
    private Runnable touchUpRunnable = new Runnable() {
        @Override
        public void run() {
            tvBack.setVisibility(View.VISIBLE);
            viewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.VISIBLE);
            viewMarkMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Cancels any pending reshow and hides every control, including the thumbnail list, so they
     * stay hidden until onTouchUp runs.
     */
    public void onTouchDown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(touchUpRunnable);
        tvBack.setVisibility(View.INVISIBLE);
        viewLeft.setVisibility(View.INVISIBLE);
        viewRight.setVisibility(View.INVISIBLE);
        lvBoard.setVisibility(View.INVISIBLE);
        viewMarkMain.setVisibility(View.INVISIBLE);
    }

    /**
     * With isUpNow true a pending reshow is replaced by one 300 ms later, so quick repeated
     * touches keep the controls hidden; false posts it to run as soon as the main thread is free.
     */
    public void onTouchUp(boolean isUpNow) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (isUpNow) {
            mHandler.removeCallbacks(touchUpRunnable);
            mHandler.postDelayed(touchUpRunnable, 300);
        } else {
            mHandler.post(touchUpRunnable);
        }
    }

    /**
     * Fits the board image inside the screen keeping its aspect ratio and centres it, e.g. a
     * 1920x1080 board on a 2048x1536 screen is wider, so it gets width 2048 and height
     * 1080*2048/1920 = 1152, giving left padding 0 and top padding (1536-1152)/2 = 192; both sizes
     * are expected to be positive.
     */
    private void calculatePadding(int imgWidth, int imgHeight) {
        int screenwidth = ViewUtil.screen_w(mInstance);
        int screenheight = ViewUtil.screen_h(mInstance);

        int ivWidth = 0;
        int ivHeight = 0;

        // The wider ratio decides which side fills the screen: a relatively wider image fills the
        // width, otherwise the height.
        if (((float) imgWidth / imgHeight) > ((float) screenwidth / screenheight)) {
            ivWidth = screenwidth;
            ivHeight = (imgHeight * screenwidth) / imgWidth;
        } else {
            ivWidth = (imgWidth * screenheight) / imgHeight;
            ivHeight = screenheight;
        }

        rootPaddingLeft = (screenwidth - ivWidth) / 2;
        rootPaddingTop = (screenheight - ivHeight) / 2;

        // Margins are reapplied with the new padding and the controls are shown once board data is
        // known.
        resetViewSize();
        tvBack.setVisibility(View.VISIBLE);
        viewMarkMain.setVisibility(View.VISIBLE);
        viewLeft.setVisibility(View.VISIBLE);
        viewRight.setVisibility(View.VISIBLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPcControl event) {
        Log.e(TAG, "onEventMainThread: EventPcControl" + event.isPcControled() + isPcControledNeedFinish);
        // When control passes to the PC, a one-time toast is shown and the screen closes through
        // the base class's finish path.
        if (event != null && event.isPcControled()) {
            CCToast.toastOnce(R.string.pc_controlled_please_not_control);
            myFinish();
        }
    }
}
