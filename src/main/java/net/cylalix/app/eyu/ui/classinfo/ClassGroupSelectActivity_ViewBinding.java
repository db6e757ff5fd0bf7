/*
 * Connects ClassGroupSelectActivity to its layout. It looks up each required view by id, stores it
 * in the activity's fields, and routes clicks on groupTv, persionTv and leftBtn to onViewClick
 * through debouncing listeners. The three clickable views are kept so that unbind can detach their
 * listeners later.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ClassGroupSelectActivity_ViewBinding implements Unbinder {
  private ClassGroupSelectActivity target;

  private View groupTvView;
  private View personTvView;
  private View leftBtnView;

  @UiThread
  public ClassGroupSelectActivity_ViewBinding(ClassGroupSelectActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassGroupSelectActivity_ViewBinding(final ClassGroupSelectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.groupTv, "field 'groupTv' and method 'onViewClick'");
    target.groupTv = Utils.castView(view, R.id.groupTv, "field 'groupTv'", TextView.class);
    groupTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The persionTv id fills the personTv field; the description string names both in the error
    // raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.persionTv, "field 'personTv' and method 'onViewClick'");
    target.personTv = Utils.castView(view, R.id.persionTv, "field 'personTv'", TextView.class);
    personTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onViewClick'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", ImageButton.class);
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These three views are bound without click handlers.
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", RecyclerView.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
  }

  /**
   * Clears target first, so a second call throws. It then nulls the activity's view fields and
   * removes the three click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassGroupSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupTv = null;
    target.personTv = null;
    target.leftBtn = null;
    target.tv_count = null;
    target.tv_ok = null;
    target.ll_bottom = null;

    groupTvView.setOnClickListener(null);
    groupTvView = null;
    personTvView.setOnClickListener(null);
    personTvView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
