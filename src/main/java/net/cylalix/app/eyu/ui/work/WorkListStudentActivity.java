/*
 * Hosts WorkStudentFragment in a FrameLayout built in code that fills the whole screen.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The student's (or parent's) list of the works, guidance and tests given to him ({@link WorkStudentFragment}).
 */
public class WorkListStudentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction attaches by container id, so the code-made layout needs a
        // generated one.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the earlier fragment itself, and adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new WorkStudentFragment()).commit();
        }
    }
}
