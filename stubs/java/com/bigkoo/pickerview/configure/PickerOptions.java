// Stand-in for Android-PickerView PickerOptions: the settings a builder collects for a picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public int bgColorWheel = Color.WHITE;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public float lineSpacingMultiplier = 1.6f;
    public int textSizeContent = 18;
    public int option1;
    public boolean isDialog;
    public boolean isRestoreItem;
    public ViewGroup decorView;
}
