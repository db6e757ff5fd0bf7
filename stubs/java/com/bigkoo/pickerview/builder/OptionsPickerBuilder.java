// Stand-in for Android-PickerView OptionsPickerBuilder: collects the settings of an options picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions mOptions = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions.context = context;
        mOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        mOptions.layoutRes = res;
        mOptions.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColorWheel) {
        mOptions.bgColorWheel = bgColorWheel;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        mOptions.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColorOut) {
        mOptions.textColorOut = textColorOut;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        mOptions.textSizeContent = textSizeContent;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        mOptions.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        mOptions.isRestoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        mOptions.decorView = decorView;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mOptions);
    }
}
