/*
 * A blocking first-start dialog built in code with no layout file: a title, a body listing
 * storage, camera, microphone, location and phone-state use, and one button. Tapping the button
 * dismisses the dialog and then calls the listener, which is the only way forward.
 */
package net.cylalix.app.eyu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-start notice of the permissions the app asks for and why; "下一步" goes on (to the
 * privacy policy). It cannot be dismissed otherwise.
 */
public class PermissionsDetialDialog extends Dialog {

    /**
     * Callback run after the button closes the dialog.
     */
    public interface Listener {
        void confirm();
    }

    public PermissionsDetialDialog(Context context, final Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling is off and touch-outside is off, so the back key and taps beside the dialog
        // do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Density turns dp into pixels: 20 dp at density 2.0 gives 40 px of padding.
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half the rest, since the 48 dp button row below already adds
        // space.
        root.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(context);
        title.setText("权限说明");
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView body = new TextView(context);
        body.setText("为了给您提供完整的服务，应用将申请以下权限：\n\n"
                + "存储：保存和上传图片、音视频和文件；\n"
                + "相机：拍照、扫码和录制视频；\n"
                + "麦克风：录制语音和作业音频；\n"
                + "位置：发送位置消息；\n"
                + "电话状态：识别设备，保障账号安全。\n\n"
                + "您可以在系统设置中随时关闭这些权限。");
        body.setTextSize(14);
        body.setTextColor(0xFF666666);
        body.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(body);
        TextView next = new TextView(context);
        next.setText("下一步");
        next.setTextSize(16);
        next.setTextColor(0xFF4991E1);
        next.setGravity(Gravity.CENTER);
        next.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so whatever the listener shows next
            // appears on a clear screen; a null listener just closes it.
            dismiss();
            if (listener != null) {
                listener.confirm();
            }
        });
        // The button row spans the width at 48 dp high, e.g. 144 px at density 3.0.
        root.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));
        setContentView(root);
    }
}
