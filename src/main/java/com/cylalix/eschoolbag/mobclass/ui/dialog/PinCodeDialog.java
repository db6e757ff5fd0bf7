/*
 * Shows a full-screen dialog asking for a class's connection PIN, with the class name from the
 * ClassSuperBean. The connect button compares the typed text with the bean's remote-control PIN.
 * On a match it notifies the listener, saves the code in preferences if the record row is ticked,
 * and closes. On a mismatch it shows a toast, shakes the input while the device vibrates, and
 * clears the field afterwards. Blur.display in the constructor is paired with Blur.release in the
 * overridden dismiss, so every way of closing goes through that release.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

/**
 * <p/>
 * Description:  输入连接密码对话框
 */
public class PinCodeDialog extends Dialog {

    private final String TAG = "PinCodeDialog";
    private Context mContext;
    private View viewRoot;
    private RelativeLayout window_lyt;
    private TextView notice_title;
    private TextView classname;
    private LinearLayout record_lyt;
    private CheckBox checBox_record;
    private TextView textview_connect;
    private ImageView image_close;
    private EditText editText_code;
    private ClassSuperBean classSuperBean;
    private PinCodeListener listener;
    private boolean forceShow = false;//强制显示配对

    public PinCodeDialog(Context context, ClassSuperBean classSuperBean) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        this.classSuperBean = classSuperBean;
        setContentView(R.layout.dialog_pincode);
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        viewRoot = findViewById(R.id.layout_root);
        // Applied once per dialog; the matching Blur.release runs in dismiss, including when the
        // dialog is closed by back or an outside touch.
        Blur.display(mContext, viewRoot);
        window_lyt = (RelativeLayout) findViewById(R.id.window_lyt);
        image_close = (ImageView) findViewById(R.id.image_close);
        notice_title = (TextView) findViewById(R.id.notice_title);
        classname = (TextView) findViewById(R.id.classname);
        editText_code = (EditText) findViewById(R.id.editText_code);
        record_lyt = (LinearLayout) findViewById(R.id.record_lyt);
        checBox_record = (CheckBox) findViewById(R.id.checBox_record);
        textview_connect = (TextView) findViewById(R.id.textview_connect);

        notice_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        classname.setText(classSuperBean.getClassName());
        textview_connect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The checkbox ignores its own taps, so the whole record row acts as the toggle and the
        // state cannot flip twice from one tap.
        checBox_record.setClickable(false);
        record_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = checBox_record.isChecked();
                checBox_record.setChecked(!isCheck);
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textview_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputcode = editText_code.getText().toString();
                // Only the length is logged, so the code itself never reaches the log.
                Log.i(TAG, "inputcode length:" + inputcode.length());
                // String.equals is exact and case-sensitive; if the bean returns a null PIN, every
                // input is rejected.
                if (inputcode != null && inputcode.equals(PinCodeDialog.this.classSuperBean.getRemoteControlPincode())) {
                    // onbackCode always runs before onPass. Without a listener both are skipped,
                    // but saving and closing still happen.
                    if (listener != null) {
                        listener.onbackCode(inputcode);
                        listener.onPass();
                    }
                    // The preference key is the teacher id plus a fixed suffix, so each teacher
                    // keeps one saved PIN and a later save overwrites it.
                    if (checBox_record.isChecked()) {
                        PreferencesUtil.setStringData(mContext,
                                PinCodeDialog.this.classSuperBean.getTeacherId() + "：pincode",
                                inputcode);
                    }
                    dismiss();
                } else {
                    CCToast.toast(AppContext.getString(R.string.pincode_error));
                    startErrorInputAnim();
                }
            }
        });
    }

    /**
     * 密码输错专门动画
     */
    private void startErrorInputAnim() {
        // Keyframes 0→15→0→15→0 px of horizontal shift over 50 ms. setRepeatCount(20) gives 21
        // runs, so the shake lasts about 1050 ms.
        ObjectAnimator shakeTime = ObjectAnimator.ofFloat(editText_code, "translationX", 0f, 15f, 0f, 15f, 0f).setDuration(50);
        shakeTime.setRepeatCount(20);
        shakeTime.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeTime.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared only when the shake ends, so the wrong code stays visible
                // while it moves.
                editText_code.setText("");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clearing also on cancel means an interrupted shake still empties the field.
                editText_code.setText("");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        shakeTime.start();

        try {
            // Vibrates for 1000 ms, roughly as long as the shake. Any exception, such as a null
            // service, is caught so the shake and toast are unaffected.
            Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks for a correct PIN; onbackCode receives the matched code.
     */
    public interface PinCodeListener {
        void onPass();

        void onbackCode(String code);
    }

    public void setPinCodeListener(PinCodeListener listener) {
        this.listener = listener;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * Every close path goes through here, so the blur is released after the window is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Blur.release();
    }
}
