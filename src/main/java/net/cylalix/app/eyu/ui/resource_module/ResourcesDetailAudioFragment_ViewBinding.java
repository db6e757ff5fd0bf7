/*
 * ButterKnife binding for ResourcesDetailAudioFragment. The constructor finds each view in the
 * inflated layout and writes it into the fragment's fields. It also attaches listeners that
 * forward clicks to onViewClicked and touches to onViewTouch. unbind reverses all of this, and the
 * fragment calls it from onDestroyView through the Unbinder returned by ButterKnife.bind.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvara.NiceVideoPlayer;

import net.cylalix.app.eyu.R;

public class ResourcesDetailAudioFragment_ViewBinding implements Unbinder {
    private ResourcesDetailAudioFragment target;

    /**
     * Kept separately from the target fields so unbind can still detach the listeners after those
     * fields are nulled.
     */
    private View playBtnView;
    private View progressSbView;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public ResourcesDetailAudioFragment_ViewBinding(final ResourcesDetailAudioFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception that names the field when the layout lacks the
        // id, so a layout change surfaces at bind time.
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onViewClicked'");
        target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", ImageView.class);
        playBtnView = view;
        // DebouncingOnClickListener drops a second click that arrives in quick succession, so a
        // double tap does not toggle pause and resume twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current, "field 'currentTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.progress, "field 'progressSb' and method 'onViewTouch'");
        target.progressSb = Utils.castView(view, R.id.progress, "field 'progressSb'", SeekBar.class);
        progressSbView = view;
        // The fragment's return value passes straight through; false lets the SeekBar still
        // process the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onViewTouch(p0, p1);
            }
        });
        target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTimeTv'", TextView.class);
        target.bottomControlLL = Utils.findRequiredViewAsType(source, R.id.bottom_control, "field 'bottomControlLL'", LinearLayout.class);
        target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", FrameLayout.class);
        target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", FrameLayout.class);
        target.niceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.niceVideoPlayer, "field 'niceVideoPlayer'", NiceVideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResourcesDetailAudioFragment target = this.target;
        // Binding can be cleared only once; a second unbind throws. This matches the fragment
        // calling it once per destroyed view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playBtn = null;
        target.currentTimeTv = null;
        target.progressSb = null;
        target.totalTimeTv = null;
        target.bottomControlLL = null;
        target.llComment = null;
        target.llMusic = null;
        target.niceVideoPlayer = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // listener classes.
        playBtnView.setOnClickListener(null);
        playBtnView = null;
        progressSbView.setOnTouchListener(null);
        progressSbView = null;
    }
}
