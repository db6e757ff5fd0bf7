/*
 * Binds the fragment's @BindView fields and @OnClick method to views from the inflated layout, and
 * later undoes that. The constructor looks up each required view by ID, checks its type, assigns
 * it to the fragment's package-visible fields, and installs debouncing click listeners that call
 * onViewClicked. unbind nulls those fields, detaches both listeners and drops the target. A second
 * unbind throws.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ClassDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The target is set to null by unbind, which is how a repeated unbind is detected.
     */
    private ClassDetailsFragment target;

    /**
     * These hold the two clickable views so unbind can detach their listeners after the fragment's
     * fields are cleared.
     */
    private View view2131757857;
    private View view2131758230;

    @UiThread
    public ClassDetailsFragment_ViewBinding(final ClassDetailsFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails with an exception naming the field if the ID
        // is absent or of the wrong type, so the layout must contain every one of these views.
        target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
        target.tvStudentNum = Utils.findRequiredViewAsType(source, R.id.tv_student_num, "field 'tvStudentNum'", TextView.class);
        target.tvParentNum = Utils.findRequiredViewAsType(source, R.id.tv_parent_num, "field 'tvParentNum'", TextView.class);
        target.tvTeacherNum = Utils.findRequiredViewAsType(source, R.id.tv_teacher_num, "field 'tvTeacherNum'", TextView.class);
        target.studentParentRecyclerView = Utils.findRequiredViewAsType(source, R.id.student_parent_recycler_view, "field 'studentParentRecyclerView'", PinnedSectionListView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.layout_add_student_parent, "field 'layoutAddStudentParent' and method 'onViewClicked'");
        target.layoutAddStudentParent = Utils.castView(view, R.id.layout_add_student_parent, "field 'layoutAddStudentParent'", RelativeLayout.class);
        view2131757857 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap does
        // not start the same activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The edit layout has a listener but no field, so only the listener is stored for later
        // removal.
        view = Utils.findRequiredView(source, R.id.layout_edit, "method 'onViewClicked'");
        view2131758230 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassDetailsFragment target = this.target;
        // A repeated unbind throws IllegalStateException instead of silently clearing things
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvClassName = null;
        target.tvStudentNum = null;
        target.tvParentNum = null;
        target.tvTeacherNum = null;
        target.studentParentRecyclerView = null;
        target.layoutAddStudentParent = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment held by
        // the views.
        view2131757857.setOnClickListener(null);
        view2131757857 = null;
        view2131758230.setOnClickListener(null);
        view2131758230 = null;
    }
}
