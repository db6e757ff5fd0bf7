/*
 * Drives a spotlight screen on the PC's board from the phone. On open it sends StartMark and shows
 * a loading dialog until a MarkBoardBean arrives on the main thread. That reply points SendService
 * at the current class IP and the reply's operation port, closes the dialog and sends a
 * MarkBoardState setting. Taps on the two shape icons change lightIndex and resend the setting
 * over MainSocket. A MarkErrorMessage ends the screen, and onDestroy sends EndMark on every exit
 * path.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkStartBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkTypeBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.spotlight.SpotLightView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 板书聚光灯
 * 主要流程：
 * 1. 发送开启
 * 2. 得到端口，建立连接
 * 2. 建立连接后，发送设置指令
 * 3. 退出，发送关闭
 */
public class SpotLightActivity extends BaseActivity {
    /**
     * Value 0 stands for the rectangle, so the screen opens with the rectangle icon selected.
     */
    private int defaultLight = 0;

    private View viewRoot;
    private View viewTitle;
    private View viewBack;
    private TextView tvTitle;
    private SpotLightView spotLightView;
    private View layoutShape;
    private ImageView ivCircle;
    private ImageView ivRect;

    /**
     * Copied from defaultLight when the object is built. setLightType reads 0 as rectangle and any
     * other value as circle, and sendData() sends the value as the shape type.
     */
    private int lightIndex = defaultLight;
    private int model = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotlight);
        EventAgent.onEvent(EventID.SPOTLIGHT);
    }

    @Override
    protected void initParams() {
        // getIntExtra returns 0 when the intent has no "model" extra.
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);

        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        spotLightView = findViewById(R.id.view_spotlight);
        layoutShape = findViewById(R.id.layout_light_shape);
        ivCircle = findViewById(R.id.iv_circle);
        ivRect = findViewById(R.id.iv_rect);
        ivCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Acts only when the shape changes, so a repeated tap on the circle sends nothing
                // again. The click is still tracked.
                if (lightIndex != 1) {
                    lightIndex = 1;
                    setLightType(lightIndex);
                    sendData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivRect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same guard for the rectangle: lightIndex goes from 1 to 0, the icons are
                // updated, and type 0 is sent.
                if (lightIndex != 0) {
                    lightIndex = 0;
                    setLightType(lightIndex);
                    sendData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Brings the icons in line with the starting lightIndex before the user taps anything.
        setLightType(lightIndex);

        //没有loading框，不好看
        loadingDialog = new LoadingDialog(mInstance, R.style.Loading);
        // Stays up until onEventMainThread(MarkBoardBean) dismisses it. If an error arrives first,
        // finish() closes the screen instead.
        loadingDialog.show();

        // Older PC versions get StartMark with a second argument of 0, newer ones get 3.
        if (NewVersion.isLow250()) {
            byte[] data = GsonUtils.getByte(CommandProtocol.StartMark,
                    new MarkStartBean(1, 0));
            sendData(data);
        } else {
            byte[] data = GsonUtils.getByte(CommandProtocol.StartMark,
                    new MarkStartBean(1, 3));
            sendData(data);
        }
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size_y(mInstance, 0, 120, layoutShape);
        ViewUtil.size(mInstance, 80, 80, ivRect);
        ViewUtil.size(mInstance, 80, 80, ivCircle);
        ViewUtil.margins_y(mInstance, 50, 0, 0, 0, ivCircle);
    }

    /**
     * Both icons are cleared first so that exactly one stays selected. For example, index 1 (or
     * any value other than 0) selects the circle.
     */
    private void setLightType(int index) {
        ivCircle.setSelected(false);
        ivRect.setSelected(false);
        if (index == 0) {
            ivRect.setSelected(true);
        } else {
            ivCircle.setSelected(true);
        }
    }

    /**
     * Sends MarkBoardState with the current lightIndex as the shape type over the main socket.
     */
    private void sendData() {
        // Goes straight through MainSocket instead of the inherited sendData(byte[]). It uses the
        // same MarkTypeBean code 3 as the MarkBoardBean handler, so only the type differs, e.g. 1
        // after a circle tap.
        MarkTypeBean.SettingBean settingBean = new MarkTypeBean
                .SettingBean();
        settingBean.setType(lightIndex);
        byte[] data = GsonUtils.getByte(CommandProtocol.MarkBoardState,
                new MarkTypeBean(3, settingBean));
        MainSocket.getSocket().sendData(data);
    }

    /**
     * 服务通知
     */
    private MarkBoardBean boardBean;
    /**
     * Created in initView. The null check in the MarkBoardBean handler guards against an event
     * arriving before that.
     */
    private LoadingDialog loadingDialog;

    /**
     * Runs on the main thread and ignores null beans. Each non-null reply initialises SendService
     * again with the latest port.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkBoardBean bean) {
        if (bean != null) {
            boardBean = bean;
            // The host comes from the class currently held in AppData, and the port comes from the
            // PC's reply.
            SendService.getServices().init(AppData.getData().getCurrentClass().getClassIp(),
                    boardBean.getOperationListenerPort());
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            MarkTypeBean.SettingBean settingBean = new MarkTypeBean
                    .SettingBean();
            // 为了显示方便，始终为矩形
            settingBean.setType(0);
            // Does not change lightIndex, so the icon selection stays as it was.
            byte[] data = GsonUtils.getByte(CommandProtocol.MarkBoardState,
                    new MarkTypeBean(3, settingBean));
            MainSocket.getSocket().sendData(data);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkErrorMessage bean) {
        if (bean != null) {
            toast(bean.getResultMsg());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the blur first, then send EndMark so the spotlight closes whenever the activity
        // is destroyed, including after an error.
        Blur.release();
        // 退出后，关闭聚光灯
        byte[] data = GsonUtils.getByte(CommandProtocol.EndMark);
        sendData(data);
    }

    @Override
    public void onBackPressed() {
        // Also reached through the title's back view, so both ways out end in finish and
        // onDestroy.
        super.onBackPressed();
    }
}
