/*
 * Binds LookReplyActivity's view fields and input handlers from a root view, and releases them
 * later. The constructor finds each view by id and assigns it to the matching activity field. It
 * also attaches click or touch listeners that call the activity's onViewClick or onViewTouch. The
 * views that carry listeners are kept here as well, so unbind can detach them. unbind must be
 * called once, after binding; a second call throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class LookReplyActivity_ViewBinding implements Unbinder {
  private LookReplyActivity target;

  private View btnKeyboardView;
  private View voicePanelView;
  private View shadowView;
  private View btnEmoticonView;

  @UiThread
  public LookReplyActivity_ViewBinding(LookReplyActivity target) {
    // The window's decor view is the root, so every id below is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public LookReplyActivity_ViewBinding(LookReplyActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
    // A required lookup fails with an error built from the given description when the id is
    // absent. If a layout change drops any of these ids, binding stops at that point.
    View view = Utils.findRequiredView(source, R.id.btn_keyboard, "field 'btnKeyboard' and method 'onViewClick'");
    target.btnKeyboard = Utils.castView(view, R.id.btn_keyboard, "field 'btnKeyboard'", ImageButton.class);
    btnKeyboardView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onViewClick. The
    // keyboard and emoticon buttons share that handler, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_panel, "field 'voicePanel' and method 'onViewTouch'");
    target.voicePanel = Utils.castView(view, R.id.voice_panel, "field 'voicePanel'", TextView.class);
    voicePanelView = view;
    // The handler's result goes back to Android: true consumes the touch, and false lets the
    // view's own touch handling run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouch(p0, p1);
      }
    });
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EmojiEditText.class);
    target.textPanel = Utils.findRequiredViewAsType(source, R.id.text_panel, "field 'textPanel'", LinearLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", TextView.class);
    target.chatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'chatInput'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.voiceSending = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSending'", VoiceSendingView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shadow, "field 'shadow' and method 'onViewTouch'");
    // shadow is kept as a plain View. It shares onViewTouch with the voice panel, and the handler
    // receives the touched view.
    target.shadow = view;
    shadowView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onViewTouch(p0, p1);
      }
    });
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RecyclerView.class);
    target.bottomUi = Utils.findRequiredViewAsType(source, R.id.bottom_ui, "field 'bottomUi'", FrameLayout.class);
    target.emoticonPanel = Utils.findRequiredViewAsType(source, R.id.emoticonPanel, "field 'emoticonPanel'", EmojiGroupView.class);
    // The emoticon button binds only a click method and has no field on the activity, so it is
    // reached only through btnEmoticonView.
    view = Utils.findRequiredView(source, R.id.btnEmoticon, "method 'onViewClick'");
    btnEmoticonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields are, so any later call hits the guard and throws.
    LookReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the bound views.
    target.root = null;
    target.actionBar = null;
    target.btnKeyboard = null;
    target.voicePanel = null;
    target.input = null;
    target.textPanel = null;
    target.btnSend = null;
    target.chatInput = null;
    target.recyclerView = null;
    target.voiceSending = null;
    target.praise = null;
    target.shadow = null;
    target.menu = null;
    target.bottomUi = null;
    target.emoticonPanel = null;

    // The listeners are removed so the views no longer hold the anonymous listener objects, each
    // of which captures the activity.
    btnKeyboardView.setOnClickListener(null);
    btnKeyboardView = null;
    voicePanelView.setOnTouchListener(null);
    voicePanelView = null;
    shadowView.setOnTouchListener(null);
    shadowView = null;
    btnEmoticonView.setOnClickListener(null);
    btnEmoticonView = null;
  }
}
