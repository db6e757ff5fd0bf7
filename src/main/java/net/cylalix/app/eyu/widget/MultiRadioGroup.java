/*
 * Keeps a single checked id across radio buttons at any depth by walking the view tree. Every
 * button found gets the shared child listener. When a button becomes checked, check(id) walks the
 * tree again, checking only the matching button, and tells the listener if the id changed. The
 * updating flag stops the button callbacks fired during a walk from starting another walk. After
 * inflation, and for each added child, the walk runs in discovery mode: it attaches listeners and
 * records an already checked button as checkedId without notifying.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose buttons may sit inside nested layouts (e.g. several rows): checking one
 * button unchecks the others and tells the listener the checked button's id.
 */
public class MultiRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True while a walk is setting buttons, so the child listener ignores the changes the walk
     * itself causes.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        // Unchecks are ignored; only the newly checked button drives the update.
        if (!isChecked || updating) {
            return;
        }
        check(button.getId());
    };

    public MultiRadioGroup(Context context) {
        super(context);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void check(int id) {
        // The walk runs first, so every button's state matches before the id is stored and the
        // listener is told.
        updating = true;
        forEachButton(this, id);
        updating = false;
        // The listener fires only on a real change, so checking the already checked button stays
        // silent.
        if (id != checkedId) {
            checkedId = id;
            if (listener != null) {
                listener.onCheckedChanged(this, id);
            }
        }
    }

    private void forEachButton(ViewGroup group, int checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton rb = (RadioButton) child;
                // Setting the listener replaces any other checked-change listener the button had.
                rb.setOnCheckedChangeListener(childListener);
                if (checked != View.NO_ID) {
                    rb.setChecked(rb.getId() == checked);
                } else if (rb.isChecked()) {
                    checkedId = rb.getId();
                }
            } else if (child instanceof ViewGroup) {
                forEachButton((ViewGroup) child, checked);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updating = true;
        // Buttons declared in XML are found once inflation is done.
        forEachButton(this, View.NO_ID);
        updating = false;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updating = true;
        // Buttons nested in an added group are discovered here; a button added directly only gets
        // the listener, so its checked state is recorded on the next walk.
        if (child instanceof ViewGroup) {
            forEachButton((ViewGroup) child, View.NO_ID);
        } else if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(childListener);
        }
        updating = false;
    }
}
