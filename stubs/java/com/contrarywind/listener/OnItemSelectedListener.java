// Stand-in for Android-PickerView's WheelView OnItemSelectedListener (com.contrarywind): the row the wheel stopped on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
