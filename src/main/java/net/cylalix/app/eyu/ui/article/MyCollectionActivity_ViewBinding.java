/*
 * Connects MyCollectionActivity's annotated fields and handlers to the views under a root view, by
 * default the window's decor view. Each required view is looked up by id and cast to the field's
 * type, with a message naming the field if it is missing. The cancel and edit views get debounced
 * click listeners that call onViewClick. Both radio buttons get checked-change listeners that call
 * onViewCheckedChange and then report the click to SensorsData tracking. unbind detaches these
 * listeners, clears every field and throws when called a second time.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class MyCollectionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MyCollectionActivity target;

  /**
   * Keeps the cancel view so unbind can remove its click listener.
   */
  private View view2131755360;

  /**
   * Keeps the edit_harvest view so unbind can remove its click listener.
   */
  private View view2131756244;

  /**
   * Keeps the harvest button so unbind can remove its checked-change listener.
   */
  private View view2131756245;

  /**
   * Keeps the resource button so unbind can remove its checked-change listener.
   */
  private View view2131756246;

  @UiThread
  public MyCollectionActivity_ViewBinding(MyCollectionActivity target) {
    // Uses the decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectionActivity_ViewBinding(final MyCollectionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131755360 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_harvest, "field 'editHarvest' and method 'onViewClick'");
    target.editHarvest = Utils.castView(view, R.id.edit_harvest, "field 'editHarvest'", LinearLayout.class);
    view2131756244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.harvest, "field 'harvest' and method 'onViewCheckedChange'");
    target.harvest = Utils.castView(view, R.id.harvest, "field 'harvest'", RadioButton.class);
    view2131756245 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The activity handler runs before tracking, so the tracked view already reflects the
        // handler's setChecked calls.
        target.onViewCheckedChange(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resource, "field 'resource' and method 'onViewCheckedChange'");
    target.resource = Utils.castView(view, R.id.resource, "field 'resource'", RadioButton.class);
    view2131756246 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedChange(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionActivity target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.editHarvest = null;
    target.pageTitle = null;
    target.actionBar = null;
    target.harvest = null;
    target.resource = null;
    target.viewPager = null;

    // Listeners are removed so the views stop calling into the activity after unbind.
    view2131755360.setOnClickListener(null);
    view2131755360 = null;
    view2131756244.setOnClickListener(null);
    view2131756244 = null;
    ((CompoundButton) view2131756245).setOnCheckedChangeListener(null);
    view2131756245 = null;
    ((CompoundButton) view2131756246).setOnCheckedChangeListener(null);
    view2131756246 = null;
  }
}
