/*
 * Full-screen picker offering image, video, file and audio choices; a choice calls the matching
 * listener method and then dismisses, while the cancel icon only dismisses. Both constructors size
 * the window to fill the screen with zero decor padding. onCreate inflates and binds the layout,
 * then runs an entrance animation that drops each child of the panel in from above, one after
 * another. Touches outside the content do not close it.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.animator.KickBackAnimator;

public class ClassFileResourceDialog extends Dialog {

    @BindView(R.id.layout_image)
    LinearLayout layoutImage;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    @BindView(R.id.layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.layout_panel)
    LinearLayout layoutPanel;

    OnItemClickListener mItemClickListener;
    Activity activity;

    public ClassFileResourceDialog(@NonNull Activity activity) {
        super(activity, R.style.RC_Dialog);
        this.activity = activity;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

   /**
    * Set only by the two-argument constructor; it stays null when the one-argument constructor is
    * used.
    */
   public String parentId;
    /**
     * Same window setup as the one-argument constructor, plus storing parentId before the
     * attributes are applied.
     */
    public ClassFileResourceDialog(@NonNull Activity activity,String parentId) {
        super(activity, R.style.RC_Dialog);
        this.activity = activity;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.parentId = parentId;


        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_classfile_resource);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initViews();
        // Runs after binding because it reads the children of layoutPanel.
        showAnimator();
    }

    @Override
    public void show() {
        super.show();

    }

    private void initViews() {


    }

    /**
     * Posts one delayed Runnable per panel child on a Handler created on the calling thread. Each
     * Runnable reveals its child and slides it from translationY -800 to 0 over 500 ms, with
     * KickBackAnimator as the evaluator. Delays are 300 + i * 100 ms, so with four children the
     * starts fall at 300, 400, 500 and 600 ms.
     */
    private void showAnimator() {
        Handler mHandler = new Handler();
        for (int i = 0; i < layoutPanel.getChildCount(); i++) {
            final View child = layoutPanel.getChildAt(i);
            // Hidden at once so that no child shows at its final position before its own delayed
            // start.
            child.setVisibility(View.INVISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", -800, 0);
                    fadeAnim.setDuration(500);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(300);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, 300 + i * 100);
        }
    }

    /**
     * A content choice notifies the listener, if one is set, before dismissing; iv_cancel
     * dismisses without any callback.
     */
    @OnClick({R.id.layout_image, R.id.layout_video, R.id.layout_file, R.id.iv_cancel, R.id.layout_mp3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_image:
                if (mItemClickListener != null) {
                    mItemClickListener.onImageClick();
                }
                dismiss();
                break;
            case R.id.layout_video:
                if (mItemClickListener != null) {
                    mItemClickListener.onVideoClick();
                }
                dismiss();
                break;
            case R.id.layout_file:
                if (mItemClickListener != null) {
                    mItemClickListener.onFileClick();
                }
                dismiss();
                break;
            case R.id.layout_mp3:
                if (mItemClickListener != null) {
                    mItemClickListener.onAudioClick();
                }
                dismiss();
                break;

            case R.id.iv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public ClassFileResourceDialog setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        return this;
    }

    /**
     * One callback per content choice; each click on a choice calls exactly one of them, and
     * cancel calls none.
     */
    public interface OnItemClickListener {
        void onImageClick();

        void onVideoClick();

        void onFileClick();

        void onAudioClick();
    }

}
