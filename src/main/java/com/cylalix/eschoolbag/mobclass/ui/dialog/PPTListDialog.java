/*
 * Shows a full-screen, non-cancelable list of PPT entries over a blurred background. setData keeps
 * only the entries whose isIsShow() is false and shifts the list down more when there are fewer
 * items. A tap on an item notifies the OnPPTListener, records the selection and dismisses. show()
 * skips the dialog entirely when only one entry exists and forceShow is off: it opens that entry
 * itself the first time and stays silent once it is selected. dismiss() releases the blur that
 * Blur.display set up.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.ui.adapter.PPTListAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.List;

/**
 * PPT列表对话框.
 */
public class PPTListDialog extends Dialog {
    private final String TAG = "PPTListDialog";
    private Context mContext;

    /* 列表 */
    private PPTListAdapter pptListAdapter;

    /* PPT监听 */
    private OnPPTListener listener;

    /* 强制显示 */
    private boolean forceShow = false;

    /* 控件 */
    private View viewRoot;
    private TextView tvTips;
    private ListView lvPPTList;
    private TextView btnClose;


    /**
     * Only btnClose or an item tap can close the dialog, since cancel and outside touches are
     * disabled below.
     */
    public PPTListDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_pptlist);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        /* 模糊背景 */
        viewRoot = findViewById(R.id.layout_root);
        // The blur is applied here and again in show(), so the background reflects the screen at
        // display time.
        Blur.display(mContext, viewRoot);

        tvTips = findViewById(R.id.tv_tips);
        btnClose = findViewById(R.id.btn_close);
        lvPPTList = findViewById(R.id.lv_ppt_list);

        // The adapter holds the list data and the selected position, which show() reads later.
        pptListAdapter = new PPTListAdapter(mContext);
        lvPPTList.setAdapter(pptListAdapter);

        lvPPTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + pptListAdapter.getItem(position).getName());
                if (listener != null) {
                    // The listener is optional; the selection is recorded and the dialog closed
                    // even when none is set.
                    listener.onPPTOpen(pptListAdapter.getItem(position));
                }
                // Recording the position lets a later show() on a one-item list know that the item
                // was already opened.
                pptListAdapter.setSelectedPosition(position);
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 重新适配
        ViewUtil.font(mContext, 42, tvTips);
        ViewUtil.margins_y(mContext, 0, 90, 0, 0, tvTips);

        // The width is 640 scaled units.
        ViewUtil.size(mContext, 640, 0, lvPPTList);

        // The divider uses the y scale, like the list's top margin set in setData.
        lvPPTList.setDividerHeight(ViewUtil.y(mContext, 30));

        ViewUtil.size_y(mContext, 266, 138, btnClose);
        ViewUtil.margins_y(mContext, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mContext, 42, btnClose);
    }

    /**
     * The same filter as setData, as a static helper that returns a new list. A null pptList, or a
     * null list from getPPTInfoo(), throws NullPointerException.
     */
    public static List<PPTInfooBean> getValueList(final PPTList pptList) {
        List<PPTInfooBean> list = new ArrayList<PPTInfooBean>();
        for (int i = 0; i < pptList.getPPTInfoo().size(); i++) {
            if (!pptList.getPPTInfoo().get(i).isIsShow()) {
                list.add(pptList.getPPTInfoo().get(i));
            }
        }
        return list;
    }

    /**
     * 设置数据.
     *
     * @param pptList PPT列表
     */
    public void setData(final PPTList pptList) {
        /* 设置数据并且剔除不显示的ppt */
        List<PPTInfooBean> list = new ArrayList<PPTInfooBean>();
        for (int i = 0; i < pptList.getPPTInfoo().size(); i++) {
            if (!pptList.getPPTInfoo().get(i).isIsShow()) {
                list.add(pptList.getPPTInfoo().get(i));
            }
        }
        // The adapter receives the filtered list, so positions in onItemClick index this list, not
        // pptList.
        pptListAdapter.setDatas(list);

        // 动态设置列表的位置
        if (list.size() == 1 || list.size() == 2) {
            ViewUtil.margins_y(mContext, 0, 250, 0, 0, lvPPTList);
        } else if (list.size() == 3) {
            ViewUtil.margins_y(mContext, 0, 210, 0, 0, lvPPTList);
        } else if (list.size() == 4) {
            ViewUtil.margins_y(mContext, 0, 150, 0, 0, lvPPTList);
        } else if (list.size() == 5) {
            ViewUtil.margins_y(mContext, 0, 80, 0, 0, lvPPTList);
        } else if (list.size() > 5) {
            ViewUtil.margins_y(mContext, 0, 40, 0, 20, lvPPTList);
        }
    }

    /**
     * 设置PPT监听.
     *
     * @param listener 监听器
     */
    public void setOnPPTListener(OnPPTListener listener) {
        this.listener = listener;
    }

    /**
     * 设置强制显示PPT列表.
     *
     * @param forceShow true - 不管多少个都要显示；false - 只包含一个PPT时不显示
     */
    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // Example: one entry, no forceShow and selection -1 opens entry 0 through the
            // listener, marks it selected and returns without showing. A second call with the
            // selection at 0 also returns. Any other count, or forceShow, falls through to the
            // display.
            if (!forceShow && pptListAdapter.getCount() == 1) {
                if (pptListAdapter.getSelectedPosition() == -1) {
                    /* 没有选中的，那么选中第一个 */
                    if (listener != null) {
                        listener.onPPTOpen(pptListAdapter.getItem(0));
                    }
                    pptListAdapter.setSelectedPosition(0);
                    return;
                } else if (pptListAdapter.getSelectedPosition() == 0) {
                    /* 已有选中的就不用显示了 */
                    return;
                }
            }
            /* 模糊上个对话框的背景 */
            Blur.display(mContext, viewRoot);

            super.show();
        }
    }

    @Override
    public void dismiss() {
        // The blur is released after the window is gone, pairing each Blur.display with a release.
        super.dismiss();

        Blur.release();
    }

    /**
     * onPPTOpen receives the chosen PPTInfooBean, either from an item tap or from the single-entry
     * shortcut in show().
     */
    public interface OnPPTListener {
        void onPPTOpen(final PPTInfooBean ppt);

        void onPPTClose();
    }
}
