/*
 * Connects FileManageActivity's view fields to the views under a given root and forwards
 * checked-state changes of the all, wx and qq radio buttons to the activity's onCheckedChange. The
 * one-argument constructor uses the window's decor view as the root. unbind reverses the work by
 * nulling the fields and detaching the listeners, and it can succeed only once per binding.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class FileManageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private FileManageActivity target;

  /**
   * Each of these keeps one listened radio button, so unbind can still detach its listener after
   * the activity's own field has been nulled.
   */
  private View view2131297159;

  private View view2131297416;

  private View view2131297345;

  @UiThread
  public FileManageActivity_ViewBinding(FileManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileManageActivity_ViewBinding(final FileManageActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the view is missing or has the
    // wrong type.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    // The same pattern repeats for wx and qq: the listener forwards the button and its new checked
    // state to onCheckedChange, then reports the change to the analytics helper.
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onCheckedChange'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", RadioButton.class);
    view2131297159 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "field 'wx' and method 'onCheckedChange'");
    target.wx = Utils.castView(view, R.id.wx, "field 'wx'", RadioButton.class);
    view2131297416 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onCheckedChange'");
    target.qq = Utils.castView(view, R.id.qq, "field 'qq'", RadioButton.class);
    view2131297345 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileManageActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first; the listeners are removed afterwards through the
    // stored view references.
    target.info = null;
    target.viewPager = null;
    target.actionBar = null;
    target.tabLayout = null;
    target.shadow = null;
    target.all = null;
    target.wx = null;
    target.qq = null;
    target.confirm = null;

    ((CompoundButton) view2131297159).setOnCheckedChangeListener(null);
    view2131297159 = null;
    ((CompoundButton) view2131297416).setOnCheckedChangeListener(null);
    view2131297416 = null;
    ((CompoundButton) view2131297345).setOnCheckedChangeListener(null);
    view2131297345 = null;
  }
}
