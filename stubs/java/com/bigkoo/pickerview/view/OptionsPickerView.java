// Stand-in for Android-PickerView OptionsPickerView (one column): a bottom sheet over the decor view with the
// caller's title layout and a wheel of the items; returnData reports the wheel's row.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions mOptions;
    private final FrameLayout mRoot;
    private final WheelView mWheel;
    private Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    public OptionsPickerView(PickerOptions options) {
        mOptions = options;
        mRoot = new FrameLayout(options.context);
        mRoot.setBackgroundColor(0x60000000);
        mRoot.setOnClickListener(v -> dismiss());
        LinearLayout sheet = new LinearLayout(options.context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(options.bgColorWheel);
        sheet.setClickable(true);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, sheet, false);
            sheet.addView(custom);
            if (options.customListener != null) options.customListener.customLayout(custom);
        }
        mWheel = new WheelView(options.context);
        mWheel.setCyclic(false);
        mWheel.setDividerColor(options.dividerColor);
        mWheel.setTextColorCenter(options.textColorCenter);
        mWheel.setTextColorOut(options.textColorOut);
        mWheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        mWheel.setTextSize(options.textSizeContent);
        sheet.addView(mWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPicker(List<T> optionsItems) {
        mWheel.setAdapter(new ArrayWheelAdapter<>(optionsItems));
        mWheel.setCurrentItem(mOptions.option1);
    }

    public void show() {
        if (isShowing()) return;
        // Without a decor view this falls back to a Dialog, while the library attaches the picker
        // to the activity's window decor view.
        if (mOptions.isDialog || mOptions.decorView == null) {
            mDialog = new Dialog(mOptions.context);
            mDialog.setContentView(mRoot);
            mDialog.setOnDismissListener(d -> onDismissed());
            mDialog.show();
        } else {
            mOptions.decorView.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return mRoot.getParent() != null;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (isShowing()) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            onDismissed();
        }
    }

    private void onDismissed() {
        mDialog = null;
        if (mRoot.getParent() != null) ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        // The wheel goes back to row 0 on close unless isRestoreItem is set. In Android-PickerView
        // that flag instead resets the linked wheels to their first row when a wheel before them
        // changes.
        if (!mOptions.isRestoreItem) mWheel.setCurrentItem(0);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
    }

    /** Reports the highlighted row to the builder's select listener. */
    public void returnData() {
        if (mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(mWheel.getCurrentItem(), 0, 0, mRoot);
        }
    }

    public OptionsPickerView<T> setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }
}
