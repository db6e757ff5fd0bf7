/*
 * Shows a full-screen overlay that teaches long-press editing with a tip and a hand image. The dim
 * behind the window is cleared, so the screen underneath stays visible. The constructor inflates
 * the layout, sizes the window to the screen, rescales the views through ViewUtil and makes any
 * tap on the root view dismiss the dialog. The overridden show() only displays it when it is not
 * already visible.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 长按编辑帮助提示对话框.
 */
public class LongClickEditHelpDialog extends Dialog {
    private Context mContext;

    /* 控件 */
    private View layoutRoot;
    private View layoutTips;
    private View ivIcon;
    private TextView tvTip;
    private View ivHand;


    public LongClickEditHelpDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_longclick_edit_help);
        // MATCH_PARENT in both directions, so the root view, and with it the tap-to-dismiss area,
        // covers the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);

        Window dialogWindow = getWindow();
        // Without this the theme's dim would darken the content the tip refers to.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The style supplies the enter and exit animations of the window.
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);

        layoutRoot = findViewById(R.id.layout_root);
        layoutTips = findViewById(R.id.layout_tips);
        ivIcon = findViewById(R.id.iv_icon);
        tvTip = findViewById(R.id.tv_tips);
        ivHand = findViewById(R.id.iv_help_hand);

        // 适配
        ViewUtil.margins_x(mContext, 0, 60, 0, 0, layoutTips);
        ViewUtil.size_x(mContext, 36, 36, ivIcon);
        ViewUtil.font(mContext, 34, tvTip);
        ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTip);

        // The hand image is 110 by 218 scaled units, offset 380 from the left and 100 from the top
        // so that it points into the content below.
        ViewUtil.size_x(mContext, 110, 218, ivHand);
        ViewUtil.margins_x(mContext, 380, 100, 0, 0, ivHand);

        // Any tap on the full-screen root dismisses the tip; setCancelable is not changed here, so
        // the back key also closes it.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void show() {
        // A repeated call while visible is ignored.
        if (!isShowing()) {
            super.show();
        }
    }
}
