/*
 * Shows a list of the picture items of a board and lets the user pick one to enlarge. onCreate
 * sends a board-update request, and the board contents come back as an EventBoardResource
 * delivered on the main thread. That handler keeps only the type-1 items in models, which is the
 * same list instance given to ViewImageAdapter. Tapping a row sends EnlargePicture for that item
 * and records the selection in the adapter. A MutualBean event may first ask for confirmation,
 * then resends for the recorded selection. Going back sends StopPictureBrowse.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideoResponse;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ViewImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.progress.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewImageActivity extends BaseActivity {

    private View viewTitle, viewBack;
    private TextView tvTitle;
    private ListView lvImages;
    /**
     * Holds only type-1 items; the adapter is given this instance, so clearing or refilling it
     * changes what the list shows.
     */
    private List<EventBoardResource.DesignItemModel> models = new ArrayList<>();
    private ViewImageAdapter viewImageAdapter;
    private CircularProgressBar mCircularProgressBar;
    /**
     * Created in onCreate and reused for every MutualBean prompt; onDestroy dismisses it and sets
     * it to null.
     */
    private CommonDialog mCommonHintDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        MobclickAgent.onEvent(mInstance,"chakantupian");
        mCommonHintDialog = new CommonDialog(mInstance);
        // The list starts empty and is filled only when the board-resource event arrives after
        // this request.
        sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.view_image);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCircularProgressBar = (CircularProgressBar) findViewById(R.id.main_load_pro);
        lvImages = (ListView) findViewById(R.id.lv_image_list);
        viewImageAdapter = new ViewImageAdapter(mInstance);
        lvImages.setAdapter(viewImageAdapter);
        mCircularProgressBar.setVisibility(View.GONE);
        lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {

                // Pulls a position past the end back to the last index, for example 7 with 5
                // models becomes 4.
                if (positon > models.size() - 1) {
                    positon = models.size() - 1;
                }
                sendData(GsonUtils.getByte(CommandProtocol.EnlargePicture, new SendOpenPicOrVideo(models.get(positon).getBoardId(), models.get(positon).getSelfId(), "1")));
                // The stored position is what doToStartModule later reads, so a mutual-exclusion
                // reply refers to the last tapped item.
                viewImageAdapter.setSelectPosition(positon);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, positon);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // The cast requires the title view's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBoardResource datas) {
        if (datas != null) {
            List<EventBoardResource.DesignItemModel> tempModels = new ArrayList<>();
            if (datas != null && datas.getDesignItemModel().size() > 0) {
                for (EventBoardResource.DesignItemModel item : datas.getDesignItemModel()) {

                    // Items of any other type are dropped, so types 1, 2, 1 leave two items in
                    // tempModels.
                    if (item.getType() == 1) {
                        tempModels.add(item);
                    }
                }
            }
            log("onEventMainThread EventPicDatas tempModels.size=" + tempModels.size());
            // models is filled when empty and refilled when an event brings a different board;
            // models keeps the same list instance handed to the adapter.
            if (models != null && (models.isEmpty() || (!tempModels.isEmpty()
                    && !models.get(0).getBoardId().equals(tempModels.get(0).getBoardId())))) {
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter keeps this instance. When models was empty, this branch also runs for an
                // event with no type-1 items.
                models.clear();
                models.addAll(tempModels);
                if (viewImageAdapter != null) {
                    viewImageAdapter.setData(models);
                }
            } else if (!tempModels.isEmpty()
                    && models.get(0).getBoardId().equals(tempModels.get(0).getBoardId())
                    && models.size() == datas.getDesignItemModel().size()) {
                // Leaves the progress bar untouched. The size is compared with the unfiltered item
                // count: with 3 models from board A, an event from board A carrying 3 items
                // returns here, but one carrying 4 items falls through.
                return;
            }

            // Any other event only hides the progress bar; models is not updated.
            mCircularProgressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MutualBean mutualBean) {
        if (mutualBean != null) {
            CCLog.d("接收到PC发送的互斥命令");
            // Only onConfirm is handled, so nothing is sent until the user confirms.
            if (mutualBean.IsMutual) {
                mCommonHintDialog.setMessage(String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        mCommonHintDialog.dismiss();
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            } else {
                // When there is no conflict, RunningModule is sent as 0 in the response built by
                // doToStartModule.
                mutualBean.RunningModule = 0;
                doToStartModule(mutualBean);
            }
        }
    }

    private void doToStartModule(MutualBean mutualBean) {
        // Only a ToStartModule of 9 leads to a send; every other value does nothing. The board and
        // item ids come from the adapter's selected position.
        if (mutualBean.ToStartModule == 9) {
            sendData(GsonUtils.getByte(CommandProtocol.EnlargePicture, new SendOpenPicOrVideoResponse(models.get(viewImageAdapter.getSelectPosition()).getBoardId(), models.get(viewImageAdapter.getSelectPosition()).getSelfId(), "1", mutualBean.RunningModule, mutualBean.ToStartModule)));
        }
    }


    @Override
    public void onBackPressed() {
        // The activity is finished first, then the stop command is sent with an empty payload; a
        // failed send is not retried or logged.
        super.onBackPressed();
        boolean sent = sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""));
        if (sent) {
            CCLog.d("关闭消息发送成功");
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the shared list the adapter holds and drops the dialog so it does not outlive the
        // window.
        super.onDestroy();
        if (models != null) {
            models.clear();
        }

        if (mCommonHintDialog != null) {
            if (mCommonHintDialog.isShowing()) {
                mCommonHintDialog.dismiss();
            }
            mCommonHintDialog = null;
        }
    }
}
