/*
 * Offers two ways to share the screen: controlling the PC from the phone, or projecting the phone.
 * A PC tap broadcasts "action_exitrecord" and marks isControllerPc. If the PC passes the version
 * check, it also sends StartRemotecontroller behind a waiting dialog. The EventRemotecontroller
 * reply starts SDLActivity with the PC's address and ports. Back in this screen, onResume sends
 * EndRemotecontroller once for that tap. A phone tap sets up blur and opens ProjectionActivity260
 * with no transition animation.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.xplayer.SDLActivity;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncScreenActivity extends BaseActivity {
    private LinearLayout layoutPC;
    private ImageView ivPC;
    private TextView tvPC;
    private LinearLayout layoutPhone;
    private ImageView ivPhone;
    private TextView tvPhone;
    /**
     * Built once in initView, shown by startRemotecontroller and dismissed by
     * dealRemotecontroller.
     */
    private WaitingDialog waitingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncscreen);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // Creating the dialog here, before any listener is set, means the click handlers and the
        // event handler never see it null.
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        layoutPC = (LinearLayout) findViewById(R.id.layout_pc);
        ivPC = (ImageView) findViewById(R.id.iv_pc);
        tvPC = (TextView) findViewById(R.id.tv_pc);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        // A 16-unit design radius, scaled by ViewUtil.x. It is shared by both buttons' rounded
        // backgrounds.
        int radius = ViewUtil.x(mInstance, 16);
        StateListDrawable background = new StateListDrawable();
        // The darker colour is used while pressed. The negated attribute matches every state that
        // is not pressed, so the lighter colour is the default.
        background.addState(new int[] {android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        background.addState(new int[] {-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));
        layoutPC.setBackgroundDrawable(background);

        // A new StateListDrawable is built rather than reusing the first, so the two layouts do
        // not share one drawable's pressed state.
        background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        background.addState(new int[] {-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));
        layoutPhone.setBackgroundDrawable(background);

        layoutPC.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Set before the version check, so onResume sends EndRemotecontroller after any PC
                // tap, even when StartRemotecontroller was not sent.
                isControllerPc = true;
                // An exception from the broadcast is caught and printed, so the rest of the tap
                // still runs.
                try {
                    Intent action = new Intent();
                    action.setAction("action_exitrecord");
                    sendBroadcast(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!NewVersion.isLow260()) {
                    startRemotecontroller();
                } else {
                    // 如果pc版本信息正常的情况下 提示升级
                    if (NewVersion.pcVersion != 2330) {
                        CCToast.toast(String.format(Locale.CHINA, getString(R.string.upgrade_pc_to_2_5_5), "2.6.0.0"));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If any step throws, the catch falls back to starting the projection screen with
                // no blur setup and the default transition.
                try{
                    Blur.initBlur(mInstance);
                    startActivity(new Intent(mInstance, ProjectionActivity260.class));
                    //手机投屏 前一个是进入动画，后一个是退出动画
                    overridePendingTransition(0,0);
                }catch (Exception e){
                    startActivity(new Intent(mInstance, ProjectionActivity260.class));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }



    @Override
    protected void resetViewSize() {
        ViewUtil.size_y(mInstance, 450, 300, layoutPC);
        ViewUtil.size_y(mInstance, 120, 120, ivPC);
        ViewUtil.font(mInstance, 42, tvPC);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPC);

        ViewUtil.size_y(mInstance, 450, 300, layoutPhone);
        ViewUtil.margins_y(mInstance, 0, 110, 0, 0, layoutPhone);
        ViewUtil.size_y(mInstance, 124, 124, ivPhone);
        ViewUtil.font(mInstance, 42, tvPhone);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPhone);
    }


    /**
     * Package-private flag, set by the PC button and cleared in onResume.
     */
    boolean isControllerPc = false;
    /*此部分代码是为了处理进入遥控pc功能*/
    private void startRemotecontroller() {
        // The dialog blocks further taps until EventRemotecontroller arrives and
        // dealRemotecontroller dismisses it.
        waitingDialog.show();
        // StartRemotecontroller asks the PC to start remote control; its answer comes back
        // as EventRemotecontroller.
        byte[] hostResp = GsonUtils.getByte(CommandProtocol.StartRemotecontroller);
        // The boolean from the inherited sendData is ignored here. onResume logs it.
        sendData(hostResp);
    }
    /**
     * 接收到启动遥控Pc
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRemotecontroller(EventRemotecontroller eventRemotecontroller) {
        // Runs on the main thread. The dialog is dismissed first, whether or not the reply can be
        // used, so a null or unused reply still clears it before the error toast.
        Log.d(TAG, "dealRemotecontroller: ");
        waitingDialog.dismiss();
        if (eventRemotecontroller != null && eventRemotecontroller.isUsed()) {
            // The four extras carry, in order, the IP, video port, event port and reserve port
            // that SDLActivity reads.
            Intent remoteContoller = new Intent(mInstance, SDLActivity.class);
            remoteContoller.putExtra("remote1", eventRemotecontroller.getIp());
            remoteContoller.putExtra("remote2", eventRemotecontroller.getVideoPort());
            remoteContoller.putExtra("remote3", eventRemotecontroller.getEventPort());
            remoteContoller.putExtra("remote4", eventRemotecontroller.getReservePort());
            startActivity(remoteContoller);
        } else {
            toast("参数错误");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so EndRemotecontroller goes out once per tap on the PC
        // button and not on every resume.
        if (isControllerPc) { //为了防止向pc端创建多余的连接 只有主动进入时才会发送消息
            isControllerPc = false;
            // The send result is only logged. A failure changes nothing here because the flag is
            // already cleared.
            boolean result = sendData(GsonUtils.getByte(CommandProtocol.EndRemotecontroller));
            Log.e(TAG, "sendData  result:" + result);
        }
    }
    /*以上代码是为了处理进入遥控pc功能*/
}
