/*
 * Connects EditMemberActivity's fields to views found by id in a given root view. It also routes
 * clicks from seven of those views to the activity's single onViewClicked(View), which then has to
 * tell them apart by the view it receives. The constructor must run on the UI thread before the
 * fields are used. unbind reverses every assignment and listener, and it may be called only once.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.TitleBar;

public class EditMemberActivity_ViewBinding implements Unbinder {
  private EditMemberActivity target;

  /**
   * Clickable views are kept here so that unbind can detach their listeners. Two of them have no
   * matching field on the target.
   */
  private View genderTvView;
  private View titleTvView;
  private View subjectTvView;
  private View setDepartmentLlView;
  private View typeTvView;
  private View delMemberTvView;
  private View resetMemberTvView;

  @UiThread
  public EditMemberActivity_ViewBinding(EditMemberActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMemberActivity_ViewBinding(final EditMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // requested class, so a layout change fails here rather than later with a null.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    // Views that are both fields and click sources are looked up once, then cast, stored and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.gender_tv, "field 'genderTv' and method 'onViewClicked'");
    target.genderTv = Utils.castView(view, R.id.gender_tv, "field 'genderTv'", TextView.class);
    genderTvView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, which guards against double taps opening pickers twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", TextView.class);
    target.postEt = Utils.findRequiredViewAsType(source, R.id.post_et, "field 'postEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
    target.titleTv = Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
    titleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject_tv, "field 'subjectTv' and method 'onViewClicked'");
    target.subjectTv = Utils.castView(view, R.id.subject_tv, "field 'subjectTv'", TextView.class);
    subjectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_department_ll, "field 'setDepartmentLl' and method 'onViewClicked'");
    target.setDepartmentLl = Utils.castView(view, R.id.set_department_ll, "field 'setDepartmentLl'", LinearLayout.class);
    setDepartmentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.departmentLl = Utils.findRequiredViewAsType(source, R.id.department_ll, "field 'departmentLl'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.type_tv, "field 'mTypeTv' and method 'onViewClicked'");
    target.mTypeTv = Utils.castView(view, R.id.type_tv, "field 'mTypeTv'", TextView.class);
    typeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPostDivider = Utils.findRequiredView(source, R.id.post_divider, "field 'mPostDivider'");
    target.mPostLl = Utils.findRequiredViewAsType(source, R.id.post_ll, "field 'mPostLl'", LinearLayout.class);
    target.mTitleDivider = Utils.findRequiredView(source, R.id.title_divider, "field 'mTitleDivider'");
    target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'mTitleLl'", LinearLayout.class);
    target.mSubjectDivider = Utils.findRequiredView(source, R.id.subject_divider, "field 'mSubjectDivider'");
    target.mSubjectLl = Utils.findRequiredViewAsType(source, R.id.subject_ll, "field 'mSubjectLl'", LinearLayout.class);
    // Delete and reset are wired for clicks only and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.del_member_tv, "method 'onViewClicked'");
    delMemberTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_member_tv, "method 'onViewClicked'");
    resetMemberTvView = view;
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
    EditMemberActivity target = this.target;
    // A second unbind finds target already null and throws, which exposes double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields releases its view references after teardown.
    target.nameEt = null;
    target.accountEt = null;
    target.genderTv = null;
    target.phoneEt = null;
    target.postEt = null;
    target.titleTv = null;
    target.subjectTv = null;
    target.setDepartmentLl = null;
    target.departmentLl = null;
    target.mTitleBar = null;
    target.mTypeTv = null;
    target.mPostDivider = null;
    target.mPostLl = null;
    target.mTitleDivider = null;
    target.mTitleLl = null;
    target.mSubjectDivider = null;
    target.mSubjectLl = null;

    // Detaching the listeners breaks the link from each view back to the activity through the
    // anonymous listener, and nulling the fields drops this object's own references.
    genderTvView.setOnClickListener(null);
    genderTvView = null;
    titleTvView.setOnClickListener(null);
    titleTvView = null;
    subjectTvView.setOnClickListener(null);
    subjectTvView = null;
    setDepartmentLlView.setOnClickListener(null);
    setDepartmentLlView = null;
    typeTvView.setOnClickListener(null);
    typeTvView = null;
    delMemberTvView.setOnClickListener(null);
    delMemberTvView = null;
    resetMemberTvView.setOnClickListener(null);
    resetMemberTvView = null;
  }
}
