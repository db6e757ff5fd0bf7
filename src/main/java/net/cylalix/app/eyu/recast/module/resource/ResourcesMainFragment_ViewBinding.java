/*
 * Connects a ResourcesMainFragment to its inflated layout. The constructor looks up each view by
 * resource id under source and stores it in the fragment's fields. It routes clicks on twelve
 * views to the fragment's single onViewClicked(View), and ViewPager page selections to
 * onPageSelected(int). The views that carry listeners are also kept in this object's own fields so
 * unbind() can detach them later. The owner constructs this once the layout exists and calls
 * unbind() once before dropping the views; a second call throws.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ResourcesMainFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind() sets it to null, and a repeated unbind() is detected by this
   * being null.
   */
  private ResourcesMainFragment target;

  /**
   * Views with a listener are held here, not only in the fragment. The last six have no fragment
   * field at all, and the fragment's fields are nulled before the listeners are cleared, so
   * unbind() needs these copies.
   */
  private View btnClassifyView;
  private View tabLeftLayoutView;
  private View tabRightLayoutView;
  private View btnUploadView;
  private View viewPagerView;
  /**
   * removeOnPageChangeListener in unbind() needs this same instance, so it is kept rather than
   * recreated.
   */
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;
  private View enterClassroomBtnView;
  private View btnUploadListarrayView;
  private View btnClose1View;
  private View addtores1View;
  private View btnClose2View;
  private View addtores2View;
  private View addtores3View;
  private View leftBtnView;

  /**
   * Must run on the main thread. Each lookup throws with the given description if the id is
   * missing under source or the view has another type, so a layout change fails here instead of as
   * a later null dereference.
   */
  @UiThread
  public ResourcesMainFragment_ViewBinding(final ResourcesMainFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message. The view is fetched once and used for
    // both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
    target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
    btnClassifyView = view;
    // Each listener captures the final target parameter, not this.target, so it keeps calling into
    // the fragment until unbind() removes it. The debouncing base drops further clicks, on any
    // such listener, until a runnable it posts to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to this same method, so onViewClicked must tell them apart
        // by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    // Views without a listener are found and cast in one step and are not stored here. unbind()
    // only has to null the fragment's field for them.
    target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
    target.tabLeftLine = Utils.findRequiredViewAsType(source, R.id.tab_left_line, "field 'tabLeftLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeftLayout' and method 'onViewClicked'");
    target.tabLeftLayout = Utils.castView(view, R.id.tab_left, "field 'tabLeftLayout'", FrameLayout.class);
    tabLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabRightTv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tabRightTv'", TextView.class);
    target.tabRightLine = Utils.findRequiredViewAsType(source, R.id.tab_right_line, "field 'tabRightLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tab_right, "field 'tabRightLayout' and method 'onViewClicked'");
    target.tabRightLayout = Utils.castView(view, R.id.tab_right, "field 'tabRightLayout'", FrameLayout.class);
    tabRightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only page selection is forwarded. The empty methods below ignore scroll progress and
    // scroll-state changes.
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
    target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
    enterClassroomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
    target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
    target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
    target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
    target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
    target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
    target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
    target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "field 'btnUploadListarray' and method 'onViewClicked'");
    target.btnUploadListarray = Utils.castView(view, R.id.btn_upload_listarray, "field 'btnUploadListarray'", FrameLayout.class);
    btnUploadListarrayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, the views have no fragment field. The description names only the method, and
    // the view is stored only so its listener can be cleared.
    view = Utils.findRequiredView(source, R.id.btn_close1, "method 'onViewClicked'");
    btnClose1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores1, "method 'onViewClicked'");
    addtores1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close2, "method 'onViewClicked'");
    btnClose2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores2, "method 'onViewClicked'");
    addtores2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtores3, "method 'onViewClicked'");
    addtores3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A subclass that overrides unbind() must call this version, or the fragment fields and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourcesMainFragment target = this.target;
    // A second call throws here. Without this check it would hit a NullPointerException on the
    // already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above trips on any later call even if a step
    // below throws.
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected while the fragment lives on.
    // After this, any view access in the fragment sees null.
    target.btnClassify = null;
    target.tabLeftTv = null;
    target.tabLeftLine = null;
    target.tabLeftLayout = null;
    target.tabRightTv = null;
    target.tabRightLine = null;
    target.tabRightLayout = null;
    target.btnUpload = null;
    target.viewPager = null;
    target.titleLayout = null;
    target.enterClassroomBtn = null;
    target.llNetdiskNewDialog1 = null;
    target.llNetdiskNewDialog2 = null;
    target.llNetdiskNewDialog3 = null;
    target.layoutNewResource = null;
    target.mDCIMPicItemLayout = null;
    target.mQQPicItemLayout = null;
    target.notes3 = null;
    target.tvFileSourceTip = null;
    target.tvUploadCount = null;
    target.btnUploadListarray = null;

    // Clearing each listener removes the view's reference to the captured fragment. The view is
    // then dropped from this object as well.
    btnClassifyView.setOnClickListener(null);
    btnClassifyView = null;
    tabLeftLayoutView.setOnClickListener(null);
    tabLeftLayoutView = null;
    tabRightLayoutView.setOnClickListener(null);
    tabRightLayoutView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;
    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    // The removal just above needed this instance, so it is nulled only afterwards. Nulling it
    // first would leave the listener registered.
    viewPagerOnPageChangeListener = null;
    viewPagerView = null;
    enterClassroomBtnView.setOnClickListener(null);
    enterClassroomBtnView = null;
    btnUploadListarrayView.setOnClickListener(null);
    btnUploadListarrayView = null;
    btnClose1View.setOnClickListener(null);
    btnClose1View = null;
    addtores1View.setOnClickListener(null);
    addtores1View = null;
    btnClose2View.setOnClickListener(null);
    btnClose2View = null;
    addtores2View.setOnClickListener(null);
    addtores2View = null;
    addtores3View.setOnClickListener(null);
    addtores3View = null;
    // Any view given a listener in the constructor needs a matching clear-and-null pair here, or
    // its listener keeps the fragment reachable from the view.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
