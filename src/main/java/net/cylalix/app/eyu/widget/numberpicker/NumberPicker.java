/*
 * Puts the platform NumberPicker inside a FrameLayout and passes range, value, formatter and
 * change listener straight to it, so callers use only this class's own Formatter and listener
 * types.
 */
package net.cylalix.app.eyu.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Number picker of the date and time dialogs (on the platform's NumberPicker): a value between
 * min and max, shown through a formatter, with a listener for changes.
 */
public class NumberPicker extends FrameLayout {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final android.widget.NumberPicker picker;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.NumberPicker(context);
        // Descendants may not take focus, so the inner picker's edit field does not take focus and
        // the value changes by scrolling or tapping.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFormatter(final Formatter formatter) {
        // A null formatter clears the inner one; otherwise the method reference adapts this
        // Formatter to the platform's type.
        picker.setFormatter(formatter == null ? null : formatter::format);
    }

    public void setMinValue(int min) {
        picker.setMinValue(min);
    }

    public void setMaxValue(int max) {
        picker.setMaxValue(max);
    }

    public void setValue(int value) {
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // The lambda reports this wrapper as the picker, not the inner platform view, so listeners
        // get back the object they registered on.
        picker.setOnValueChangedListener(listener == null ? null
                : (p, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
