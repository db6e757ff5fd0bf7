/*
 * Builds a page-control bar from R.layout.view_control and turns taps on its buttons and page
 * strip into calls on one OnControlListener that the owner sets. Construction inflates the layout,
 * finds and wires the views in initView, lets the subclass adjust them in setView, then sizes them
 * in resetViewSize. The owner drives the page strip through setPages and setIndex, which update
 * the shared ControlAdapter and the "n/N" label; a Handler swaps the open strip back to the label
 * three seconds after the last touch. setBoardResource and hideBoardResource enable or dim the
 * resource buttons from resource counts, choosing separate picture and video buttons or one
 * combined button by NewVersion.isLow240().
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ControlAdapter;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * Abstract only through setView; subclasses must supply it, and every other member works as
 * written here.
 */
public abstract class ControlView extends RelativeLayout {

    private final String TAG = "ControlView";
    protected Context mContext;

    /**
     * Null until setOnControlListener is called; until then taps on listener buttons do nothing,
     * while the resource button, the page label and the long-press vibration still work.
     */
    protected OnControlListener listener;

    public void setOnControlListener(OnControlListener listener){
        this.listener = listener;
    }

    /**
     * onLast, onNext and onIndex come from the page buttons and strip, onPic and onVideo from the
     * per-type buttons, onSend and onSendGroup from tap and long press on send, and onPPTList from
     * the list button; onPPTLast, onPPTNext and onPPTIndex are not called from this class.
     */
    public interface OnControlListener {
        void onLast();

        void onNext();

        void onIndex(int index);

        void onPic();

        void onVideo();

        void onSend();

        void onSendGroup();

        void onPPTList();

        void onPPTLast();

        void onPPTNext();

        void onPPTIndex(int index);
    }

    protected View layoutResource;
    private View rootView;
    protected TextView video;
    protected TextView pic;
    protected TextView resource;
    protected TextView pptlist;
    private View layoutPage;
    protected MenuViewItem send;
    protected MenuViewItem next;
    protected MenuViewItem last;
    protected TextView tvPageIndex;
    protected RecyclerView listView;
    /**
     * Kept as a field so setIndex can scroll the horizontal strip it lays out.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the page count and the current page; its item count is the N in the "n/N" label.
     */
    protected ControlAdapter mAdapter;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs inside the base constructor after initView and before resetViewSize, so the views are
     * already found but the subclass's own field initializers have not run yet.
     */
    public abstract void setView();

    private void init() {
        // Inflating with a null parent drops the layout_ attributes of the root element; addView
        // then gives it default RelativeLayout params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_control, null);
        addView(rootView);

        initView();
        setView();

        resetViewSize();
    }

    /**
     * Called from the constructor, so an override runs before the subclass is fully built.
     */
    public void initView() {
        layoutResource = rootView.findViewById(R.id.layout_resource);
        video = (TextView) rootView.findViewById(R.id.btn_video);
        pic = (TextView) rootView.findViewById(R.id.btn_pic);
        resource = (TextView) rootView.findViewById(R.id.tv_res);
        pptlist = (TextView) rootView.findViewById(R.id.tv_pptlist);
        layoutPage = rootView.findViewById(R.id.layout_page);
        send = (MenuViewItem) rootView.findViewById(R.id.btn_send);
        next = (MenuViewItem) rootView.findViewById(R.id.btn_nextpage);
        last = (MenuViewItem) rootView.findViewById(R.id.btn_lastpage);
        last.setBackgroundResource(R.drawable.drawable_board_last);
        listView = (RecyclerView) rootView.findViewById(R.id.hlv_pages);
        tvPageIndex = (TextView) rootView.findViewById(R.id.tv_pageindex);

        // Several visibilities set here are overwritten further down: the label ends up VISIBLE
        // and pptlist ends up GONE.
        tvPageIndex.setVisibility(INVISIBLE);

        send.setVibratorAble(false);

        // All resource buttons start disabled and half transparent until setBoardResource reports
        // resources.
        setResourceType(0);
        pptlist.setVisibility(View.INVISIBLE);


        setVideoType(0);
        setPicType(0);

        // Older versions get separate picture and video buttons, newer ones a single resource
        // button; setBoardResource repeats this same choice.
        if (NewVersion.isLow240()) {
            pic.setVisibility(View.VISIBLE);
            video.setVisibility(View.VISIBLE);
            resource.setVisibility(GONE);
        } else {
            pic.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            resource.setVisibility(View.VISIBLE);
        }

        pptlist.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        listView.setLayoutManager(linearLayoutManager);

        mAdapter = new ControlAdapter(mContext);
        mAdapter.setCurColor("#4a6345");
        listView.setAdapter(mAdapter);

        // Any touch on the strip restarts the three-second hide timer; returning false lets the
        // RecyclerView still scroll and deliver item clicks.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPageList();
                return false;
            }
        });
        // A click inside ButtonClickutil's fast-double-click window shows a toast instead of
        // calling the listener; send, video, pic, next and last use the same guard.
        mAdapter.setOnItemClickListener(new ControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onIndex(position);
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
            }
        });

        // The current class must already be set in AppData when this view is built, since its
        // authority code is read here. INVISIBLE keeps send's space in the layout, unlike GONE.
        boolean sendAnthority = OptConfig.sendBroadAuthority(AppData.getData().getCurrentClass().getAuthorityCode());

        if (sendAnthority) {
            send.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(INVISIBLE);
        }

        send.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onSend();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Vibrates for 100 ms and calls onSendGroup with no double-click guard; returning true
        // consumes the press, so the click handler does not also fire.
        send.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                vibrator.vibrate(100);
                if (listener != null) {
                    listener.onSendGroup();
                }

                return true;
            }
        });

        video.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onVideo();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        pic.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onPic();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        resource.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // While screen projection is recording, the resource screen is not opened and a
                // toast is shown instead; the click is tracked on both paths.
                if (ScreenBroadcastService.isRecordOn) {
                    CCToast.toastOnce(mContext.getString(R.string.please_stop_projection_first));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                mContext.startActivity(new Intent(mContext, ResourceActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Unlike the other listener buttons, pptlist has no fast-double-click guard.
        pptlist.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPPTList();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onNext();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        last.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick()) {
                        listener.onLast();
                    } else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Tapping the label opens the strip the same way a touch on the strip does.
        tvPageIndex.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showPageList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // N here is whatever the new adapter reports before setPages is called; the strip stays
        // hidden and only appears through showPageList.
        String strText = "1/" + mAdapter.getItemCount();
        tvPageIndex.setText(strText);
        listView.setVisibility(INVISIBLE);
        tvPageIndex.setVisibility(VISIBLE);
        setResourceType(0);
    }


    protected void setBackGroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void reset() {

    }

    /**
     * Negative sizes count as zero, e.g. setPages(-3) stores 0. Zero hides the label, but a
     * positive size does not show it again; setIndex does that while the strip is closed.
     */
    public void setPages(int size) {
        Log.d(TAG, "setPages: size=" + size);

        if (size < 0) {
            size = 0;
        }

        if (size == 0) {
            tvPageIndex.setVisibility(INVISIBLE);
        }

        mAdapter.setSize(size);
    }

    public void setIndex(int index) {
        Log.d(TAG, "setIndex: index=" + index);
        // Clamps to the last page; with 0 pages the index becomes -1 and nothing changes. Example:
        // 5 pages and index 7 give index 4 and the label "5/5".
        if (index > mAdapter.getItemCount() - 1) {
            index = mAdapter.getItemCount() - 1;
        }

        if (index != -1) {
            mAdapter.setCurIndex(index);
            // Errors from the layout manager are logged and swallowed so the label still updates;
            // the first and last visible positions are only logged.
            try {
                int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                Log.d(TAG, "setIndex: firstPosition=" + firstPosition + " lastPosition=" + lastPosition);
                // Offset is measured from the list's start edge: half the screen width minus
                // ViewUtil.x(50), so the chosen page is pushed in toward the middle of the screen
                // instead of sitting at the left edge.
                int offset = ViewUtil.screen_w(mContext) / 2 - ViewUtil.x(mContext, 50);

                linearLayoutManager.scrollToPositionWithOffset(index, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The label is one-based: index 0 of 5 pages shows "1/5".
            String strText = (index + 1) + "/" + mAdapter.getItemCount();
            if (mAdapter.getItemCount() == 0) {
                tvPageIndex.setVisibility(INVISIBLE);
            } else {
                tvPageIndex.setText(strText);
                // The label is not shown while the strip is open; hidePageList shows it when the
                // strip closes.
                if (listView.getVisibility() != VISIBLE) {
                    tvPageIndex.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Sizes and margins are passed to ViewUtil in design units.
     */
    public void resetViewSize() {
        ViewUtil.size_y(mContext, 755, 644, layoutPage);
        ViewUtil.margins_y(mContext, 0, 37, 0, 0, layoutPage);


        ViewUtil.size_y(mContext, 320, 320, next);
        ViewUtil.size_y(mContext, 178, 160, send);
        ViewUtil.margins_y(mContext, -16, 0, 0, 0, send);
        ViewUtil.size_y(mContext, 199, 176, last);
        ViewUtil.margins_y(mContext, 0, -6, 0, 0, last);

        // The cast needs layoutResource's parent to give it MarginLayoutParams. Its width is half
        // of the screen width left after ViewUtil.y(320), the same value used to size the next
        // button.
        ViewGroup.MarginLayoutParams layoutLayoutParans = (MarginLayoutParams) layoutResource.getLayoutParams();
        layoutLayoutParans.width = (ViewUtil.screen_w(mContext) - ViewUtil.y(mContext, 320)) / 2;
        layoutResource.setLayoutParams(layoutLayoutParans);

        ViewUtil.margins_y(mContext, 0, 117, 0, 0, layoutResource);

        ViewUtil.size_y(mContext, 160, 160, pic);
        ViewUtil.margins_y(mContext, 0, 0, 0, 20, pic);
        ViewUtil.font(mContext, 30, pic);

        ViewUtil.size_y(mContext, 160, 160, video);
        ViewUtil.margins_y(mContext, 0, 0, 0, 20, video);
        ViewUtil.font(mContext, 30, video);

        ViewUtil.size_y(mContext, 160, 160, resource);
        ViewUtil.margins_y(mContext, 0, 0, 0, 20, resource);
        ViewUtil.font(mContext, 30, resource);

        ViewUtil.size_y(mContext, 160, 160, pptlist);
        ViewUtil.margins_y(mContext, 0, 0, 0, 20, resource);
        ViewUtil.font(mContext, 30, pptlist);


        ViewUtil.size_y(mContext, 0, 100, listView);


        ViewUtil.size_y(mContext, 100, 60, tvPageIndex);
        ViewUtil.font(mContext, 24, tvPageIndex);


    }

    public void setSendVisibility(int vis) {
    }

    /**
     * A null boardResource leaves every button as it is.
     */
    public void setBoardResource(EventBoardResource boardResource) {

        //板书教学中，只判断图片、视频资源，其他资源统一以资源为入口
        if (boardResource != null) {
            // Counted type codes are 1; 2 and 3 together; 4; 5; and 7, and resources of any other
            // code enable nothing. Example: two of type 1 and one of type 5 enable the resource
            // button on newer versions (sum 3), while older versions enable pic and dim video
            // (count 0).
            int numImage = boardResource.getTypeNum(1);
            int numVideo = boardResource.getTypeNum(2) + boardResource.getTypeNum(3);
            int numAudio = boardResource.getTypeNum(4);
            int numPPT = boardResource.getTypeNum(5);
            int numHTML = boardResource.getTypeNum(7);

            if (!NewVersion.isLow240()) {
                pic.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                resource.setVisibility(View.VISIBLE);
                setResourceType(numImage + numVideo + numAudio + numPPT + numHTML);
            } else {
                pic.setVisibility(View.VISIBLE);
                video.setVisibility(View.VISIBLE);
                resource.setVisibility(View.GONE);
                setPicType(numImage);
                setVideoType(numVideo);
            }
        }


    }

    /**
     * Disables and dims all three buttons without changing which of them are visible.
     */
    public void hideBoardResource() {
        setPicType(0);
        setVideoType(0);
        setResourceType(0);
    }

    /**
     * Only zero disables the button and sets alpha 0.5; any other count, even a negative one,
     * enables it at full alpha. setVideoType and setResourceType follow the same rule.
     */
    private void setPicType(int num) {
        pic.setEnabled(((num == 0) ? false : true));
        pic.setAlpha(((num == 0) ? 0.5f : 1.0f));
    }

    private void setVideoType(int num) {
        video.setEnabled((num == 0) ? false : true);
        video.setAlpha(((num == 0) ? 0.5f : 1.0f));
    }

    private void setResourceType(int num) {
        resource.setEnabled((num == 0) ? false : true);
        resource.setAlpha(((num == 0) ? 0.5f : 1.0f));
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the thread that constructs the view, so hidePageList runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    /**
     * 滑动页码,N秒后自动消失
     */
    private void showPageList() {
        listView.setVisibility(VISIBLE);
        tvPageIndex.setVisibility(INVISIBLE);

        // Removing before posting makes repeated touches push the hide to three seconds after the
        // last touch instead of queuing several hides.
        mHandler.removeCallbacks(hidePageList);
        mHandler.postDelayed(hidePageList, 3 * 1000);
    }

    /**
     * Undoes showPageList: hides the strip and shows the "n/N" label.
     */
    private Runnable hidePageList = new Runnable() {
        @Override
        public void run() {
            listView.setVisibility(INVISIBLE);
            tvPageIndex.setVisibility(VISIBLE);
        }
    };

    /**
     * Has no effect on older versions, which use the per-type buttons instead.
     */
    public void showPPTList() {
        if (!NewVersion.isLow240()) {
            pptlist.setVisibility(View.VISIBLE);
        }
    }

    public void hidePPTList() {
        pptlist.setVisibility(View.GONE);
    }
}
