/*
 * Binds the video detail screen's views to the activity's fields and wires its click and touch
 * handlers, then releases all of it again in unbind. The constructor looks up each view by ID
 * under a root view, casts it to the field's type and stores it on the activity. Seven of those
 * views also get a listener, and each one is kept in a private field so unbind can detach it.
 * unbind may run once per binding: it clears the activity's fields, then removes the listeners.
 */
package net.cylalix.app.eyu.ui.article;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvara.NiceVideoPlayer;

import net.cylalix.app.eyu.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Acts as the "still bound" flag: unbind sets it to null, and a second unbind call then sees
   * null and throws.
   */
  private VideoDetailActivity target;

  /**
   * References to the views that received listeners, held only so unbind can set their listeners
   * back to null.
   */
  private View cancelView;
  private View operateLinearView;
  private View shareView;
  private View commentView;
  private View collectView;
  private View shadowTouchView;
  private View sendView;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Uses the window's decor view as the root, so each ID is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent under source; the description string only names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // Butterknife's debouncing listener drops a second click that arrives before its reset runs on
    // the main thread, so a double tap produces one onViewClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here goes to the same onViewClick, so that method must tell them
        // apart by the view passed in, such as by its ID.
        target.onViewClick(p0);
      }
    });
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.moreOperate = Utils.findRequiredViewAsType(source, R.id.more_operate, "field 'moreOperate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.operate_linear, "field 'operateLinear' and method 'onViewClick'");
    target.operateLinear = Utils.castView(view, R.id.operate_linear, "field 'operateLinear'", LinearLayout.class);
    operateLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClick'");
    target.comment = Utils.castView(view, R.id.comment, "field 'comment'", LinearLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.collectTv = Utils.findRequiredViewAsType(source, R.id.collect_tv, "field 'collectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect, "field 'collect' and method 'onViewClick'");
    target.collect = Utils.castView(view, R.id.collect, "field 'collect'", LinearLayout.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.operateArea = Utils.findRequiredViewAsType(source, R.id.operate_area, "field 'operateArea'", LinearLayout.class);
    // Bound as a plain View with no cast and no listener, unlike shadow_ below, which takes
    // touches.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    view = Utils.findRequiredView(source, R.id.shadow_, "field 'shadow_' and method 'onTouchView'");
    target.shadow_ = view;
    shadowTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's boolean is returned as is, so when it returns true the touch is consumed
        // and does not reach views underneath.
        return target.onTouchView();
      }
    });
    target.praiseAnim = Utils.findRequiredViewAsType(source, R.id.praise_anim, "field 'praiseAnim'", ImageView.class);
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", NiceVideoPlayer.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.editContainer = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'editContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A binding can be cleared only once; calling unbind again fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before anything else, so even if a later step throws, a retry hits the
    // exception above.
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.moreOperate = null;
    target.operateLinear = null;
    target.pageTitle = null;
    target.actionBar = null;
    target.share = null;
    target.commentTv = null;
    target.comment = null;
    target.collectTv = null;
    target.collect = null;
    target.operateArea = null;
    target.shadow = null;
    target.shadow_ = null;
    target.praiseAnim = null;
    target.videoplayer = null;
    target.recycler = null;
    target.animView = null;
    target.send = null;
    target.edit = null;
    target.editContainer = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    operateLinearView.setOnClickListener(null);
    operateLinearView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    shadowTouchView.setOnTouchListener(null);
    shadowTouchView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
