/*
 * Runs a random-pick screen: on entry it sends OpenPickPerson and then a first StartPick carrying
 * the stored all/online mode, and loops a staggered six-card animation while waiting. The result
 * arrives as an EventChooseName on the main thread, which shows the name or a no-student message
 * and stops the animation. Two fields hold the shared state: picking is true from each StartPick
 * until the result event, and an empty animatorSetList means no draw is running. Tapping the card
 * area starts another draw only in that idle state. Closing sends ClosePickPerson, and pausing
 * stops the animation, which onResume restarts only while picking is still true.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventChooseName;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomStatus;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Function：随机抽人页面
 */

public class RandomActivity extends BaseActivity {
    /**
     * Used only to hand the screen's root view to Blur.display in initView.
     */
    private View viewRoot;

    /**
     * Tap target for a new draw and the parent whose width the cards travel across.
     */
    private View layoutAnim;// 随机动画布局

    private View viewRandom1;
    private View viewRandom2;
    private View viewRandom3;
    private View viewRandom4;
    private View viewRandom5;
    private View viewRandom6;

    private View layoutRandom;// 随机中间布局
    private TextView tvName;
    private Button btnClose;
    private TextView tvTips;

    /**
     * Holds the six running card sets. Emptiness is the idle flag read by the tap handler:
     * stopAnim clears it, startAnim fills it with six.
     */
    private List<AnimatorSet> animatorSetList = new ArrayList<>();

    private View layoutModel;
    private TextView tvAll;
    private TextView tvOnline;
    /**
     * Read from preferences under the key "online" and sent inside every SendRandomStatus.
     * setModel treats any value other than 1 as the all mode.
     */
    private int online;// 0--全部，1--在线
    /**
     * Set before each StartPick and cleared only by the result event, so onResume can tell whether
     * a draw is still waiting after a pause.
     */
    private boolean picking;// 是否在等待抽取结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
        // Both analytics events fire on every creation of the screen, including re-creation, not
        // once per draw.
        MobclickAgent.onEvent(mInstance, "suijitiaoren");
        EventAgent.onEvent(EventID.PICKTIMES);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        // The root view is handed to Blur.display here, and onDestroy calls Blur.release to pair
        // with it.
        Blur.display(mInstance, viewRoot);

        layoutAnim = findViewById(R.id.layout_anim);
        viewRandom1 = findViewById(R.id.view_random1);
        viewRandom2 = findViewById(R.id.view_random2);
        viewRandom3 = findViewById(R.id.view_random3);
        viewRandom4 = findViewById(R.id.view_random4);
        viewRandom5 = findViewById(R.id.view_random5);
        viewRandom6 = findViewById(R.id.view_random6);

        layoutRandom = findViewById(R.id.layout_random);
        tvName = (TextView) findViewById(R.id.tv_name);
        // The name stays hidden until a result arrives, so no stale text shows behind the first
        // draw's animation.
        tvName.setVisibility(View.INVISIBLE);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap restarts the draw: it hides the last name, shows the middle layout, starts the
        // cards and sends a new StartPick with the current mode.
        layoutAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while cards are running are ignored, so at most one StartPick is waiting at
                // a time. The list only empties through stopAnim, which runs on a result, on pause
                // and on back.
                if (animatorSetList == null || animatorSetList.isEmpty()) {
                    tvName.setVisibility(View.INVISIBLE);
                    layoutRandom.setVisibility(View.VISIBLE);
                    startAnim();

                    // 推送随机开始指令
                    picking = true;
                    // picking is set before the send so that a pause and resume before the reply
                    // restarts the animation.
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(online)));
                }
            }
        });

        layoutModel = findViewById(R.id.layout_mode);
        tvAll = (TextView) findViewById(R.id.tv_mode_all);
        tvOnline = (TextView) findViewById(R.id.tv_mode_online);
        layoutModel.setVisibility(View.VISIBLE);
        // Restores the mode chosen on an earlier visit before the first StartPick below reads it.
        online = PreferencesUtil.getIntData(mInstance, "online");
        setModel(online);
        // Each mode tap updates the field, the highlight and the stored preference but sends
        // nothing. The new mode only reaches the other side with the next StartPick.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online = 0;
                setModel(online);
                PreferencesUtil.setIntData(mInstance, "online", online);
            }
        });
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online = 1;
                setModel(online);
                PreferencesUtil.setIntData(mInstance, "online", online);
            }
        });

        // 推送打开随机抽人指令
        sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));

        // 进入先抽一次
        picking = true;
        // OpenPickPerson is sent just before this, so the open command goes out ahead of the
        // automatic first draw. onResume then starts the animation because picking is already
        // true.
        sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(online)));
    }

    /**
     * Moves the highlight background and colour to the selected tab and clears the other one.
     * Background resource 0 removes any drawable.
     */
    private void setModel(int online) {
        if (online == 1) {
            tvOnline.setBackgroundResource(R.drawable.drawable_mode_select);
            tvOnline.setTextColor(getResources().getColor(R.color.color_89d07d));
            tvAll.setBackgroundResource(0);
            tvAll.setTextColor(getResources().getColor(R.color.color_33ffffff));
        } else {
            tvAll.setBackgroundResource(R.drawable.drawable_mode_select);
            tvAll.setTextColor(getResources().getColor(R.color.color_89d07d));
            tvOnline.setBackgroundResource(0);
            tvOnline.setTextColor(getResources().getColor(R.color.color_33ffffff));
        }
    }
    /**
     * Runs on the main thread through the MAIN thread mode, so it can touch views directly. Each
     * result ends the current draw whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventChooseName name) {
        // An empty name is the only case shown as no online student, with the none placeholder in
        // the name view.
        if (TextUtil.isEmpty(name.getName())) {
            tvTips.setText(R.string.no_online_stu);
            tvName.setText(R.string.none);
        } else {
            tvTips.setText(R.string.random_done);
            tvName.setText(name.getName());
        }
        // Clearing picking first means a later onResume will not restart the cards for a draw that
        // has already finished.
        picking = false;
        tvName.setVisibility(View.VISIBLE);
        layoutRandom.setVisibility(View.INVISIBLE);
        stopAnim();
    }

    @Override
    public void onBackPressed() {
        // 推送关闭随机抽人指令
        sendData(GsonUtils.getByte(CommandProtocol.ClosePickPerson));
        // ClosePickPerson is sent before super.onBackPressed so it goes out while the screen is
        // still open.
        super.onBackPressed();
        // Stopping after super still reaches the animators, because stopAnim only uses the list
        // and its sets, not the window.
        stopAnim();
    }

    @Override
    protected void onResume() {
        // onResume also runs on first entry, so the animation starts together with the first
        // StartPick sent from initView, and after a pause it restarts only while a draw is still
        // waiting for its result. The result event stops it again.
        super.onResume();

        //启动动画
        if (picking) {
            startAnim();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources removes the exit transition, so the blurred screen
        // disappears without a slide or fade.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always stops and clears the cards. The picking flag, which this leaves
        // untouched, decides whether onResume restarts them.
        stopAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what Blur.display set up in initView.
        Blur.release();
    }

    /**
     * 停止并移除全部动画
     */
    private void stopAnim() {
        // On an empty list this does nothing, so calling it twice (back and then pause) is
        // harmless.
        if (!animatorSetList.isEmpty()) {
            for (AnimatorSet animatorSet : animatorSetList) {
                // Only running sets are cancelled, but end() below is called on every set whatever
                // its state.
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                animatorSet.end();
            }
            // Clearing the list is what lets the next tap on the card area start a new draw.
            animatorSetList.clear();
        }
    }

    /**
     * 启动动画
     */
    private void startAnim() {
        // Each pass sets the tip back to the in-progress text, which the result handler later
        // replaces.
        tvTips.setText(R.string.randoming);
        float scale = 0.5f;
        float alpha = 0f;
        // The 89 here matches each card's width in resetViewSize, and the 498 for Bx matches the
        // card area's width. Each card therefore starts one card width to the left of its position
        // and travels to the area's width, so both values must change together with those sizes.
        float Ax = -1 * ViewUtil.y(mInstance, 89);
        float Bx = ViewUtil.y(mInstance, 498);
        // Every card is reset to the start pose (Ax, alpha 0, half scale) before any set starts. A
        // delayed card stays invisible until its turn, and every pass starts from the same place
        // whatever pose the last stop left.
        viewRandom1.setTranslationX(Ax);
        viewRandom1.setAlpha(alpha);
        viewRandom1.setScaleX(scale);
        viewRandom1.setScaleY(scale);
        viewRandom2.setTranslationX(Ax);
        viewRandom2.setAlpha(alpha);
        viewRandom2.setScaleX(scale);
        viewRandom2.setScaleY(scale);
        viewRandom3.setTranslationX(Ax);
        viewRandom3.setAlpha(alpha);
        viewRandom3.setScaleX(scale);
        viewRandom3.setScaleY(scale);
        viewRandom4.setTranslationX(Ax);
        viewRandom4.setAlpha(alpha);
        viewRandom4.setScaleX(scale);
        viewRandom4.setScaleY(scale);
        viewRandom5.setTranslationX(Ax);
        viewRandom5.setAlpha(alpha);
        viewRandom5.setScaleX(scale);
        viewRandom5.setScaleY(scale);
        viewRandom6.setTranslationX(Ax);
        viewRandom6.setAlpha(alpha);
        viewRandom6.setScaleX(scale);
        viewRandom6.setScaleY(scale);

        // For each card, translation runs one way from Ax to Bx. Scale goes 0.5 to 1 to 0.5 and
        // alpha goes 0 to 1 to 0, so a card grows and fades in at the middle of its path and is
        // invisible at both ends, hiding the jump back at each repeat.
        ObjectAnimator random1MoveXAnimator1 = ObjectAnimator.ofFloat(viewRandom1, "translationX", Ax, Bx);
        // Repeats forever. The set therefore never finishes by itself, and only stopAnim halts it.
        random1MoveXAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(viewRandom1, "scaleX", scale, 1f, scale);
        scaleXAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(viewRandom1, "scaleY", scale, 1f, scale);
        scaleYAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator1 = ObjectAnimator.ofFloat(viewRandom1, "alpha", alpha, 1f, alpha);
        AlphaAnimator1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator random1MoveXAnimator2 = ObjectAnimator.ofFloat(viewRandom2, "translationX", Ax, Bx);
        random1MoveXAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(viewRandom2, "scaleX", scale, 1f, scale);
        scaleXAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(viewRandom2, "scaleY", scale, 1f, scale);
        scaleYAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator2 = ObjectAnimator.ofFloat(viewRandom2, "alpha", alpha, 1f, alpha);
        AlphaAnimator2.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator random1MoveXAnimator3 = ObjectAnimator.ofFloat(viewRandom3, "translationX", Ax, Bx);
        random1MoveXAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator3 = ObjectAnimator.ofFloat(viewRandom3, "scaleX", scale, 1f, scale);
        scaleXAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator3 = ObjectAnimator.ofFloat(viewRandom3, "scaleY", scale, 1f, scale);
        scaleYAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator3 = ObjectAnimator.ofFloat(viewRandom3, "alpha", alpha, 1f, alpha);
        AlphaAnimator3.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator random1MoveXAnimator4 = ObjectAnimator.ofFloat(viewRandom4, "translationX", Ax, Bx);
        random1MoveXAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator4 = ObjectAnimator.ofFloat(viewRandom4, "scaleX", scale, 1f, scale);
        scaleXAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator4 = ObjectAnimator.ofFloat(viewRandom4, "scaleY", scale, 1f, scale);
        scaleYAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator4 = ObjectAnimator.ofFloat(viewRandom4, "alpha", alpha, 1f, alpha);
        AlphaAnimator4.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator random1MoveXAnimator5 = ObjectAnimator.ofFloat(viewRandom5, "translationX", Ax, Bx);
        random1MoveXAnimator5.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator5 = ObjectAnimator.ofFloat(viewRandom5, "scaleX", scale, 1f, scale);
        scaleXAnimator5.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator5 = ObjectAnimator.ofFloat(viewRandom5, "scaleY", scale, 1f, scale);
        scaleYAnimator5.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator5 = ObjectAnimator.ofFloat(viewRandom5, "alpha", alpha, 1f, alpha);
        AlphaAnimator5.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator random1MoveXAnimator6 = ObjectAnimator.ofFloat(viewRandom6, "translationX", Ax, Bx);
        random1MoveXAnimator6.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleXAnimator6 = ObjectAnimator.ofFloat(viewRandom6, "scaleX", scale, 1f, scale);
        scaleXAnimator6.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator6 = ObjectAnimator.ofFloat(viewRandom6, "scaleY", scale, 1f, scale);
        scaleYAnimator6.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator AlphaAnimator6 = ObjectAnimator.ofFloat(viewRandom6, "alpha", alpha, 1f, alpha);
        AlphaAnimator6.setRepeatCount(ValueAnimator.INFINITE);

        // The duration set on each AnimatorSet applies to all four of its animators, so one pass
        // of a card takes 1200 ms.
        int duration = 1200;
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(random1MoveXAnimator1, scaleXAnimator1, scaleYAnimator1, AlphaAnimator1);
        animatorSet1.setDuration(duration);
        animatorSet1.start();

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(random1MoveXAnimator2, scaleXAnimator2, scaleYAnimator2, AlphaAnimator2);
        animatorSet2.setDuration(duration);
        // Start delays rise by 200 ms per card up to 1000 ms, and six cards times 200 ms equals
        // the 1200 ms pass. The cards are therefore evenly spaced one sixth of a cycle apart. For
        // example, at 1100 ms card 1 is 1100/1200 along its path while card 6 is 100/1200 along.
        // The delay applies only to the first pass, and the repeats then keep that offset.
        animatorSet2.setStartDelay(200);
        animatorSet2.start();

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(random1MoveXAnimator3, scaleXAnimator3, scaleYAnimator3, AlphaAnimator3);
        animatorSet3.setDuration(duration);
        animatorSet3.setStartDelay(400);
        animatorSet3.start();

        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(random1MoveXAnimator4, scaleXAnimator4, scaleYAnimator4, AlphaAnimator4);
        animatorSet4.setDuration(duration);
        animatorSet4.setStartDelay(600);
        animatorSet4.start();

        AnimatorSet animatorSet5 = new AnimatorSet();
        animatorSet5.playTogether(random1MoveXAnimator5, scaleXAnimator5, scaleYAnimator5, AlphaAnimator5);
        animatorSet5.setDuration(duration);
        animatorSet5.setStartDelay(800);
        animatorSet5.start();

        AnimatorSet animatorSet6 = new AnimatorSet();
        animatorSet6.playTogether(random1MoveXAnimator6, scaleXAnimator6, scaleYAnimator6, AlphaAnimator6);
        animatorSet6.setDuration(duration);
        animatorSet6.setStartDelay(1000);
        animatorSet6.start();

        // Clearing before adding keeps the list at exactly this pass's six sets, so stopAnim and
        // the tap check see only them.
        animatorSetList.clear();
        animatorSetList.add(animatorSet1);
        animatorSetList.add(animatorSet2);
        animatorSetList.add(animatorSet3);
        animatorSetList.add(animatorSet4);
        animatorSetList.add(animatorSet5);
        animatorSetList.add(animatorSet6);
    }

    @Override
    protected void resetViewSize() {
        // 给动画布局设置宽高
        RelativeLayout.LayoutParams animLp = (RelativeLayout.LayoutParams) layoutAnim.getLayoutParams();
        // The card area and the middle layout are both sized with 498, the same value startAnim
        // uses for Bx. Each cast assumes the parent is a RelativeLayout and throws
        // ClassCastException otherwise.
        animLp.width = ViewUtil.y(mInstance, 498);
        animLp.height = ViewUtil.y(mInstance, 498);
        layoutAnim.setLayoutParams(animLp);

        // 给随机中间布局设置宽高
        RelativeLayout.LayoutParams randomLp = (RelativeLayout.LayoutParams) layoutRandom.getLayoutParams();
        randomLp.width = ViewUtil.y(mInstance, 498);
        randomLp.height = ViewUtil.y(mInstance, 498);
        layoutRandom.setLayoutParams(randomLp);

        // 给随机滚动控件设置宽高
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewRandom1.getLayoutParams();
        // Every card gets the same 89 by 116 size, and the width value is the one startAnim
        // negates for Ax. If these sizes change, Ax and Bx must change with them.
        params1.width = ViewUtil.y(mInstance, 89);
        params1.height = ViewUtil.y(mInstance, 116);
        viewRandom1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewRandom2.getLayoutParams();
        params2.width = ViewUtil.y(mInstance, 89);
        params2.height = ViewUtil.y(mInstance, 116);
        viewRandom2.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) viewRandom3.getLayoutParams();
        params3.width = ViewUtil.y(mInstance, 89);
        params3.height = ViewUtil.y(mInstance, 116);
        viewRandom3.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) viewRandom4.getLayoutParams();
        params4.width = ViewUtil.y(mInstance, 89);
        params4.height = ViewUtil.y(mInstance, 116);
        viewRandom4.setLayoutParams(params4);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) viewRandom5.getLayoutParams();
        params5.width = ViewUtil.y(mInstance, 89);
        params5.height = ViewUtil.y(mInstance, 116);
        viewRandom5.setLayoutParams(params5);
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) viewRandom6.getLayoutParams();
        params6.width = ViewUtil.y(mInstance, 89);
        params6.height = ViewUtil.y(mInstance, 116);
        viewRandom6.setLayoutParams(params6);

        // 关闭按钮
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
        // Sizes the close button and its text with the same ViewUtil calls as the rest of the
        // layout. The name and tip views get only their font sizes and top margin.
        btnLp.width = ViewUtil.y(mInstance, 266);
        btnLp.height = ViewUtil.y(mInstance, 138);
        btnLp.bottomMargin = ViewUtil.y(mInstance, 52);
        btnClose.setLayoutParams(btnLp);
        btnClose.setTextSize(ViewUtil.font(mInstance, 42));

        // 名字控件字体
        tvName.setTextSize(ViewUtil.font(mInstance, 72));

        // 提示文字
        RelativeLayout.LayoutParams tipsLp = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
        tipsLp.topMargin = ViewUtil.y(mInstance, 188);
        tvTips.setLayoutParams(tipsLp);
        tvTips.setTextSize(ViewUtil.font(mInstance, 42));

        // 模式
        ViewUtil.size_y(mInstance, 367, 80, layoutModel);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, layoutModel);
        ViewUtil.size_y(mInstance, 180, 74, tvAll);
        ViewUtil.font(mInstance, 24, tvAll);
        ViewUtil.margins_y(mInstance, 1, 0, 0, 0, tvAll);
        ViewUtil.size_y(mInstance, 180, 74, tvOnline);
        ViewUtil.font(mInstance, 24, tvOnline);
        ViewUtil.margins_y(mInstance, 0, 0, 1, 0, tvOnline);
    }
}
