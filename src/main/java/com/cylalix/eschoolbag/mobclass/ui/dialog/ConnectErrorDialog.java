/*
 * Shows a fixed-width connection-failure prompt that only the close icon or its single action
 * button can dismiss. The constructor inflates the layout, caches the views and rescales their
 * sizes, margins and text through ViewUtil. show(String) compares the device's current Wi-Fi name
 * with the expected SSID and picks one of four states: Wi-Fi off, unknown SSID, same network or
 * different network. For that state it sets the icon, texts and button action, then displays the
 * dialog. Each button action dismisses the dialog after opening either the system Wi-Fi settings
 * or the FAQ screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.FAQActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.WifiUtil;
import com.cylalix.eschoolbag.mobclass.view.DialogWifiAnim;

/**
 * 连接错误提示框
 */
public class ConnectErrorDialog extends Dialog {
    /**
     * Kept so the click handlers can start activities and the constructor can scale dimensions
     * with the same context.
     */
    private Context mContext;

    /* 控件 */
    private ImageView viewClose;
    private ImageView ivIcon;
    private DialogWifiAnim animWifi;
    private TextView tvTitle;
    private View layoutWifi;
    private TextView tvMessage;
    private View layoutWifiInfo;
    private View iconWifi;
    private TextView tvWifi;
    private Button btnConnect;

    public ConnectErrorDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        // The content view must be set before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.dialog_connect_error);
        // The window width is set to 480 scaled units and written back through setAttributes,
        // because changing the returned params alone does not resize the window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        layoutParams.width = ViewUtil.x(getContext(), 480);
        getWindow().setAttributes(layoutParams);
        // Back key and outside touches are ignored, so the user has to choose the close icon or
        // the action button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewClose = findViewById(R.id.view_close);
        ivIcon = findViewById(R.id.iv_connect_icon);
        animWifi = findViewById(R.id.anim_wifi);
        // Hidden at start; show(String) switches between this animation and ivIcon depending on
        // whether Wi-Fi is connected.
        animWifi.setVisibility(View.GONE);
        tvTitle = findViewById(R.id.tv_connect_title);
        layoutWifi = findViewById(R.id.layout_connect_wifi);
        tvMessage = findViewById(R.id.tv_connect_message);
        layoutWifiInfo = findViewById(R.id.layout_connect_wifi_info);
        iconWifi = findViewById(R.id.view_connect_wifi_icon);
        tvWifi = findViewById(R.id.tv_connect_wifi);
        btnConnect = findViewById(R.id.btn_connect);

        // The close icon only dismisses; the Sensors Data call afterwards reports the click for
        // analytics.
        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 适配
        LinearLayout.LayoutParams viewCloseLayoutParams = (LinearLayout.LayoutParams) viewClose.getLayoutParams();
        // The cast assumes the close view sits in a LinearLayout, and moving it to another parent
        // type would throw ClassCastException. Every size goes through ViewUtil.x so it scales the
        // same way as the dialog width.
        viewCloseLayoutParams.width = ViewUtil.x(mContext, 48);
        viewCloseLayoutParams.height = ViewUtil.x(mContext, 48);
        viewCloseLayoutParams.topMargin = ViewUtil.x(mContext, 30);
        viewCloseLayoutParams.rightMargin = ViewUtil.x(mContext, 30);
        viewClose.setLayoutParams(viewCloseLayoutParams);
        viewClose.setPadding(ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6),
                ViewUtil.x(mContext, 6));

        LinearLayout.LayoutParams ivIconLayoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        ivIconLayoutParams.width = ViewUtil.x(mContext, 400);
        ivIconLayoutParams.height = ViewUtil.x(mContext, 161);
        // The negative margin pulls the image 30 scaled units upward so it overlaps the close row.
        ivIconLayoutParams.topMargin = ViewUtil.x(mContext, -30);
        ivIcon.setLayoutParams(ivIconLayoutParams);

        LinearLayout.LayoutParams animWifiLayoutParams = (LinearLayout.LayoutParams) animWifi.getLayoutParams();
        animWifiLayoutParams.topMargin = ViewUtil.x(mContext, 41);
        animWifiLayoutParams.height = ViewUtil.x(mContext, 121);
        animWifi.setLayoutParams(animWifiLayoutParams);

        LinearLayout.LayoutParams tvTitleLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        tvTitleLayoutParams.topMargin = ViewUtil.x(mContext, 26);
        tvTitleLayoutParams.bottomMargin = ViewUtil.x(mContext, 16);
        tvTitle.setLayoutParams(tvTitleLayoutParams);
        // TextView.setTextSize(float) reads the value as sp, so ViewUtil.font must return a size
        // in that unit.
        tvTitle.setTextSize(ViewUtil.font(mContext, 42));

        LinearLayout.LayoutParams layoutWifiInfoLayoutParams = (LinearLayout.LayoutParams) layoutWifiInfo.getLayoutParams();
        layoutWifiInfoLayoutParams.topMargin = ViewUtil.x(mContext, 20);
        layoutWifiInfo.setLayoutParams(layoutWifiInfoLayoutParams);

        LinearLayout.LayoutParams tvMessageLayoutParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        tvMessageLayoutParams.bottomMargin = ViewUtil.x(mContext, 16);
        tvMessage.setLayoutParams(tvMessageLayoutParams);
        tvMessage.setTextSize(ViewUtil.font(mContext, 28));

        LinearLayout.LayoutParams iconWifiLayoutParams = (LinearLayout.LayoutParams) iconWifi.getLayoutParams();
        iconWifiLayoutParams.width = ViewUtil.x(mContext, 51);
        iconWifiLayoutParams.height = ViewUtil.x(mContext, 36);
        iconWifiLayoutParams.rightMargin = ViewUtil.x(mContext, 16);
        iconWifi.setLayoutParams(iconWifiLayoutParams);

        tvWifi.setTextSize(ViewUtil.font(mContext, 28));

        // Unlike the views above, the button's params are cast to RelativeLayout.LayoutParams,
        // matching its parent in the layout.
        RelativeLayout.LayoutParams btnConnectLayoutParams = (RelativeLayout.LayoutParams) btnConnect.getLayoutParams();
        btnConnectLayoutParams.width = ViewUtil.x(mContext, 258);
        btnConnectLayoutParams.height = ViewUtil.x(mContext, 98);
        btnConnectLayoutParams.topMargin = ViewUtil.x(mContext, 36);
        btnConnectLayoutParams.bottomMargin = ViewUtil.x(mContext, 36);
        btnConnect.setLayoutParams(btnConnectLayoutParams);
        btnConnect.setTextSize(ViewUtil.font(mContext, 30));
    }

    /**
     * 显示.
     *
     * @param ssid SSID, 未知: null
     */
    public void show(final String ssid) {
        // An empty or null name means no Wi-Fi connection, which leads to the "open Wi-Fi" branch
        // at the end.
        final String wifi = WifiUtil.getConnectionWifiName(mContext);
        if (!TextUtils.isEmpty(wifi)) {
            ivIcon.setVisibility(View.VISIBLE);
            animWifi.setVisibility(View.GONE);

            // With a known target SSID, the title is the same either way; only the comparison
            // below decides the hint and the button action.
            if (!TextUtils.isEmpty(ssid)) {
                ivIcon.setImageResource(R.drawable.icon_connect_error_wifi);
                tvTitle.setText(R.string.connect_failed);
                // The device is already on the expected network (for example ssid "ClassA" and
                // wifi "ClassA"), so the network is not the cause: the SSID row is hidden and the
                // button opens the FAQ instead of settings.
                if (ssid.equals(wifi)) {
                    layoutWifiInfo.setVisibility(View.GONE);
                    btnConnect.setText(R.string.connect_wifi2);
                    btnConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, FAQActivity.class));
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    // On a different network, the SSID row shows the network the user must join,
                    // and the button leads to the Wi-Fi settings.
                    layoutWifiInfo.setVisibility(View.VISIBLE);
                    tvMessage.setText(R.string.please_connect_wifi_retry);
                    tvWifi.setText(ssid);
                    btnConnect.setText(R.string.connect_wifi);
                    btnConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            gotoWifiSetting();
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                // With no target SSID, there is no name to display, so the SSID row is hidden and
                // a generic "same Wi-Fi" hint is shown.
                ivIcon.setImageResource(R.drawable.icon_connect_error_unknown);
                tvTitle.setText(R.string.connect_failed);
                tvMessage.setText(R.string.make_sure_same_wifi);
                layoutWifiInfo.setVisibility(View.GONE);

                btnConnect.setText(R.string.connect_wifi);
                btnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        gotoWifiSetting();
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            // With Wi-Fi off, the animation replaces the static icon and the button takes the user
            // to the settings to turn Wi-Fi on.
            ivIcon.setVisibility(View.GONE);
            animWifi.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.please_open_wifi);
            tvMessage.setText(R.string.need_open_wifi);
            layoutWifiInfo.setVisibility(View.GONE);
            btnConnect.setText(R.string.open_wifi);
            btnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    gotoWifiSetting();
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // This goes through the guarded override, so calling show(String) on a visible dialog
        // rebinds its views without showing it again.
        show();
    }

    /**
     * 跳到WiFi设置界面.
     */
    private void gotoWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void show() {
        // Calling this again while the dialog is visible does nothing.
        if (!isShowing()) {
            super.show();
        }
    }
}
