/*
 * Builds a bottom options picker for one list, with a custom bar holding a title, a cancel button
 * and a confirm button, and it remembers the chosen index between builds. Callers set the title,
 * start index and listener first, then call getOptionsPickerView. That method builds the picker,
 * loads the list, tints the status bar and returns the picker for the caller to show. Confirming
 * stores the wheel index and passes it to the listener, and closing the picker by either button
 * restores the status bar.
 */
package net.cylalix.app.eyu.views.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.picker.listener.OnSingleSelectionListener;

public class SingleSelectionOptionsPickerView<T> {


    private OptionsPickerView<T> optionsPickerView;

    /**
     * Index the wheel opens at, read once at build time and updated on each confirm. For example,
     * confirming item 3 makes the next build start at 3.
     */
    private int selectPosition;

    private String title;

    private OnSingleSelectionListener singleSelectionListener;

    public void setTitle(String title) {this.title = title;}

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setSingleSelectionListener(OnSingleSelectionListener singleSelectionListener) {
        this.singleSelectionListener = singleSelectionListener;
    }

    public OptionsPickerView<T> getOptionsPickerView(Context context, Activity activity, List<T> dataList) {
        // The library passes the first-column index as options1; only that column matters, since
        // setPicker gets a single list.
        optionsPickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            selectPosition = options1;
            if (singleSelectionListener != null) singleSelectionListener.selectionPosition(options1);
        }).setLayoutRes(R.layout.layout_single_selection_picker_view, v -> {
            TextView tvCancel = v.findViewById(R.id.tv_cancel);
            TextView tvConfig = v.findViewById(R.id.tv_config);
            TextView tvTitle = v.findViewById(R.id.tv_title);

            // title is read when the library sets up this custom layout, so setTitle must be
            // called before getOptionsPickerView.
            tvTitle.setText(title);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // optionsPickerView is assigned once build returns, and clicks can only come
                    // after that, so the field is set by the time this runs.
                    optionsPickerView.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            tvConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // returnData sends the current wheel position to the select callback above,
                    // which stores it and notifies the listener before the picker closes.
                    optionsPickerView.returnData();
                    optionsPickerView.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }).setBgColor(Color.parseColor("#ffffff"))
                .setDividerColor(Color.parseColor("#d9d9d9"))
                .setTextColorCenter(Color.parseColor("#000000"))
                .setTextColorOut(Color.parseColor("#9b9b9b"))
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(24)
                .setSelectOptions(selectPosition)
                .isDialog(false)
                .isRestoreItem(true)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        optionsPickerView.setPicker(dataList);
        // 弹窗显示时调暗状态栏，关闭时恢复
        ImmersionBar.with(activity).statusBarColor(R.color.app_color, 0.38f).fitsSystemWindows(true).init();

        optionsPickerView.setOnDismissListener(o -> {
            ImmersionBar.with(activity).statusBarColor(R.color.app_color, 0f).fitsSystemWindows(true).init();
        });
        return optionsPickerView;
    }


}
