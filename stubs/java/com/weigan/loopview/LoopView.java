// Stand-in for the LoopView fork (com.weigan.loopview): a looping wheel of KeyValue rows showing their values;
// the wheel itself is the Android-PickerView WheelView stand-in.
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class LoopView extends WheelView {
    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setItems(List<KeyValue> items) {
        setAdapter(new ArrayWheelAdapter<>(items));
    }

    public final void setInitPosition(int initPosition) {
        setCurrentItem(initPosition);
    }

    public final int getSelectedItem() {
        return getCurrentItem();
    }

    public final void setListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener == null ? null : listener::onItemSelected);
    }
}
