/*
 * A toolbar for marking up pages. It shows buttons for pencil, spotlight, laser and send, plus a
 * page counter. Pressing pencil or spotlight plays a two-phase animation: the main buttons fade
 * out while a panel of colour or shape choices slides in, and the back buttons reverse it. Each
 * tap goes to the one OnMarkClickListener, if one is set, as a status flag and/or a chosen index.
 * The current mode has no field of its own: it is read back from the selected state and visibility
 * of the child views.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

/**
 * The only child is the inflated layout. Mode checks such as isPencil, reset and the close guards
 * read ivMarkPencil/ivMarkLight selection and the visibility of layoutCancel and layoutPencilMain,
 * so changing those flags elsewhere changes what these methods decide.
 */
public class MarkBoardView extends RelativeLayout{
    private final String TAG = "MarkBoardView";
    private Context mContext;
    private View rootView;
    private ImageView ivMarkSend, ivMarkLight, ivMarkPencil, ivMarkLaser, ivBack, ivRed, ivBlue, ivGreen, ivWhite, ivBlack, ivLightBack, ivCircle, ivRect, ivCancel, ivClear;
    private TextView tvMarkExpand;
    private View layoutPencil, layoutPencilMain, layoutPencilColor, layoutCancel, layoutLightShape;
    /**
     * The four AnimatorSets are built on first use and reused after that, so the sizes read from
     * ViewUtil.y when each is built stay fixed for the life of the view.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;
    private AnimatorSet animatorSetLightStart;
    private AnimatorSet animatorSetLightEnd;
    /**
     * Pencil indexes 1 to 5 map to red, blue, green, white and black in setPencilType. Light index
     * 0 is the rectangle, and any other value is the circle. The defaults are red (1) and
     * rectangle (0).
     */
    private int defaultPencil = 1;
    private int pencilIndex = defaultPencil;
    private int defaultLight = 0;
    private int lightIndex = defaultLight;

    private OnMarkClickListener onMarkClickListener;
    /**
     * True while the pencil button is selected, and also while layoutCancel is visible.
     * layoutCancel stays VISIBLE from startPencilAnim until animatorSetEnd finishes, so this still
     * reports true during the closing animation.
     */
    public boolean isPencil(){
        return ivMarkPencil.isSelected() || layoutCancel.getVisibility() == View.VISIBLE;
    }

    public boolean isLaser(){
        return ivMarkLaser.isSelected();
    }
    public void resetSize(int rootPaddingLeft, int rootPaddingTop){
    }

    /**
     * Every click handler checks this for null before calling it, so the view works with no
     * listener and just skips the callbacks.
     */
    public void setOnMarkClickListener(OnMarkClickListener onMarkClickListener) {
        this.onMarkClickListener = onMarkClickListener;
    }

    public MarkBoardView(Context context){
        this(context, null);
    }

    public MarkBoardView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    /**
     * Order matters here. addView gives the child RelativeLayout.LayoutParams (inflating with a
     * null parent leaves it none), and initViewSize casts to that type. initView must also run
     * first, because initViewSize uses the fields it fills in.
     */
    public MarkBoardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;

        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_mark_board, null);
        this.addView(rootView);
        initView();
        initViewSize();
    }

    /**
     * Looks up every child, sets RoundDrawable backgrounds, hides the expand label and the
     * undo/clear row, applies the default colour and shape, and then attaches one click handler
     * per button.
     */
    private void initView(){
        layoutPencil = rootView.findViewById(R.id.layout_pencil);
        layoutPencil.setBackgroundDrawable(new RoundDrawable());
        layoutPencilMain = rootView.findViewById(R.id.layout_pencil_main);
        ivMarkSend = (ImageView) rootView.findViewById(R.id.iv_mark_send);
        ivMarkPencil = (ImageView) rootView.findViewById(R.id.iv_mark_pencil);
        ivMarkLight = (ImageView) rootView.findViewById(R.id.iv_mark_spotlight);
        ivMarkLaser = (ImageView) rootView.findViewById(R.id.iv_mark_laser);
        layoutPencilColor = rootView.findViewById(R.id.layout_pencil_color);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivRed = (ImageView) rootView.findViewById(R.id.iv_red);
        ivBlue = (ImageView) rootView.findViewById(R.id.iv_blue);
        ivGreen = (ImageView) rootView.findViewById(R.id.iv_green);
        ivWhite = (ImageView) rootView.findViewById(R.id.iv_white);
        ivBlack = (ImageView) rootView.findViewById(R.id.iv_black);
        layoutLightShape = rootView.findViewById(R.id.layout_light_shape);
        ivLightBack = (ImageView) rootView.findViewById(R.id.iv_light_back);
        ivCircle = (ImageView) rootView.findViewById(R.id.iv_circle);
        ivRect = (ImageView) rootView.findViewById(R.id.iv_rect);
        tvMarkExpand = (TextView) rootView.findViewById(R.id.tv_mark_expand);
        tvMarkExpand.setBackgroundDrawable(new RoundDrawable());
        tvMarkExpand.setVisibility(INVISIBLE);
        layoutCancel = rootView.findViewById(R.id.layout_cancel);
        layoutCancel.setBackgroundDrawable(new RoundDrawable());
        ivCancel = (ImageView) rootView.findViewById(R.id.iv_mark_cancel);
        ivClear = (ImageView) rootView.findViewById(R.id.iv_mark_clear);
        layoutCancel.setVisibility(INVISIBLE);

        //默认选中
        ivMarkPencil.setSelected(false);
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);
        // First every colour is cleared, then setPencilType selects only the pencilIndex colour
        // and sets the matching pencil icon. At start-up that is red.
        setPencilType(pencilIndex);
        setLightType(lightIndex);

        //事件
        ivMarkPencil.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggles the pencil. The listener gets the new state first, then the current
                // colour index, so it knows the colour even if none is picked later.
                boolean isSelected = !ivMarkPencil.isSelected();
                ivMarkPencil.setSelected(isSelected);
                if (onMarkClickListener != null){
                    onMarkClickListener.onPencil(isSelected);
                    onMarkClickListener.onPencil(pencilIndex);
                }
                // Opening the pencil panel clears laser selection. Deselecting here only sends the
                // callbacks and plays no closing animation; closing is done by endPencilAnim.
                if (isSelected){
                    startPencilAnim();
                    ivMarkLaser.setSelected(false);
                }
                // Each handler ends by passing the clicked view to
                // SensorsDataAutoTrackHelper.trackViewOnClick, after the listener callbacks have
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener gets onPencil(false) here. If endPencilAnim's guards pass, it sends
                // onPencil(false) a second time.
                if (onMarkClickListener != null){
                    onMarkClickListener.onPencil(false);
                }
                endPencilAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivMarkSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null){
                    onMarkClickListener.onSend();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivMarkLight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Works like the pencil toggle: the state goes out first, then the shape index.
                // Opening also deselects the laser, but the pencil selection is left as it is.
                boolean isSelected = !ivMarkLight.isSelected();
                ivMarkLight.setSelected(isSelected);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLight(isSelected);
                    onMarkClickListener.onLight(lightIndex);
                }
                if (isSelected){
                    startLightAnim();
                    ivMarkLaser.setSelected(false);//与激光互斥
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivMarkLaser.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The laser toggles alone and clears neither pencil nor spotlight. The other two
                // buttons are the ones that clear it.
                boolean isSelected = !ivMarkLaser.isSelected();
                ivMarkLaser.setSelected(isSelected);
                if (onMarkClickListener != null){
                    onMarkClickListener.onLaser(isSelected);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvMarkExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The label hides itself after it reports the click, and it comes back through
                // setVisibility, setTvMarkExpandVisible or the end of the pencil closing
                // animation.
                if (onMarkClickListener != null){
                    onMarkClickListener.onExpand();
                }
                tvMarkExpand.setVisibility(INVISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null){
                    onMarkClickListener.onUndo();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (onMarkClickListener != null){
                    onMarkClickListener.onClear();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //笔的颜色
        ivRed.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The colour handlers below all follow this pattern. Tapping the colour that is
                // already current does nothing, so the listener only hears about real changes. For
                // example, tapping blue while index 1 is set changes it to 2, updates the pencil
                // icon and sends onPencil(2).
                if (pencilIndex != 1){
                    pencilIndex = 1;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (pencilIndex != 2){
                    pencilIndex = 2;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (pencilIndex != 3){
                    pencilIndex = 3;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (pencilIndex != 4){
                    pencilIndex = 4;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null){
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (pencilIndex != 5){
                    pencilIndex = 5;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null){
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //聚光
        ivLightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Closes the shape panel. The listener gets onLight(false) here and again from
                // endLightAnim if its guards pass.
                if (onMarkClickListener != null){
                    onMarkClickListener.onLight(false);
                }
                endLightAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // As with the colours, re-tapping the current shape sends nothing. Circle stores 1
                // and rectangle stores 0, which setLightType reads as "0 means rectangle, anything
                // else means circle".
                if (lightIndex != 1){
                    lightIndex = 1;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null){
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivRect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (lightIndex != 0){
                    lightIndex = 0;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null){
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Sizes each child through ViewUtil helpers with fixed numbers. The panel widths set here (380
     * for layoutPencil, 480 for the colour row, 260 for the shape row) are the same numbers the
     * animations use for slide distances and width targets.
     */
    private void initViewSize(){
        //顶部根布局
        int rootViewHeight = ViewUtil.y(mContext, 80);
        // This cast is valid because the constructor added rootView to this RelativeLayout before
        // calling here.
        RelativeLayout.LayoutParams rootViewParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootViewParams.width = ViewUtil.screen_w(mContext);
        rootViewParams.height = rootViewHeight;
        rootView.setLayoutParams(rootViewParams);
        ViewUtil.y(mContext, 80);
        ViewUtil.y(mContext, 15);
        ViewUtil.y(mContext, 20);
        //笔
        ViewUtil.size_y(mContext, 380, 0, layoutPencil);
        ViewUtil.size_y(mContext, 80, 80, ivMarkPencil);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkPencil);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkPencil);
        //灯
        ViewUtil.size_y(mContext, 80, 80, ivMarkLight);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLight);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLight);
        //激光
        ViewUtil.size_y(mContext, 80, 80, ivMarkLaser);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLaser);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLaser);
        //发送
        ViewUtil.size_y(mContext, 80, 80, ivMarkSend);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkSend);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkSend);

        //展开
        ViewUtil.size_y(mContext, 130, 80, tvMarkExpand);
        ViewUtil.font(mContext, 32, tvMarkExpand);

        //颜色
        ViewUtil.size_y(mContext, 480, 0, layoutPencilColor);
        ViewUtil.size_y(mContext, 80, 80, ivBack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBack);

        ViewUtil.size_y(mContext, 80, 80, ivRed);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRed);

        ViewUtil.size_y(mContext, 80, 80, ivBlue);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlue);

        ViewUtil.size_y(mContext, 80, 80, ivGreen);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivGreen);

        ViewUtil.size_y(mContext, 80, 80, ivWhite);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivWhite);

        ViewUtil.size_y(mContext, 80, 80, ivBlack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlack);
        //聚光项
        ViewUtil.size_y(mContext, 260, 0, layoutLightShape);
        ViewUtil.size_y(mContext, 80, 80, ivLightBack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivLightBack);

        ViewUtil.size_y(mContext, 80, 80, ivCircle);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivCircle);

        ViewUtil.size_y(mContext, 80, 80, ivRect);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRect);
        ViewUtil.margins_y(mContext, 0, 0, 20, 0, ivRect);

        //底部
        ViewUtil.size_y(mContext, 216, 80, layoutCancel);
        ViewUtil.padding_y(mContext, 40, 0, 40, 0, layoutCancel);
        ViewUtil.size_y(mContext, 80, 80, ivCancel);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivCancel);
        ViewUtil.size_y(mContext, 80, 80, ivClear);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivClear);
    }

    /**
     * Clears all five colour marks, then selects one and swaps the pencil icon to match. A type
     * outside 1..5 leaves every colour unselected and keeps the current icon.
     */
    private void setPencilType(int type){
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);
        switch (type){
            case 1:
                ivRed.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_red);
                break;
            case 2:
                ivBlue.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_blue);
                break;
            case 3:
                ivGreen.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_green);
                break;
            case 4:
                ivWhite.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_white);
                break;
            case 5:
                ivBlack.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_black);
                break;
        }
    }

    /**
     * Only 0 selects the rectangle, and any other int selects the circle, so exactly one shape is
     * always marked.
     */
    private void setLightType(int type){
        ivCircle.setSelected(false);
        ivRect.setSelected(false);
        switch (type){
            case 0:
                ivRect.setSelected(true);
                break;
            default:
                ivCircle.setSelected(true);
                break;
        }
    }

    /**
     * Puts the colour row and undo row at alpha 0 before starting, so they don't show at full
     * opacity before their fade-in, and shows the expand label at alpha 1 so it can fade out.
     */
    private void startPencilAnim(){
        tvMarkExpand.setVisibility(VISIBLE);
        tvMarkExpand.setAlpha(1);
        layoutPencilColor.setVisibility(VISIBLE);
        layoutPencilColor.setAlpha(0);
        layoutCancel.setVisibility(VISIBLE);
        layoutCancel.setAlpha(0);
        if (animatorSetStart == null){
            ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1, 0);
            // Widens layoutPencil from ViewUtil.y(387) to ViewUtil.y(480) by writing each animated
            // int into its layout params on every frame, which relays out the panel as it grows.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(ViewUtil.y(mContext, 387), ViewUtil.y(mContext, 480));
            valueAnimator.setInterpolator(new LinearInterpolator());//加入插值器
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    Log.i(TAG, "onAnimationUpdate: " + valueAnimator.getAnimatedValue());
                    RelativeLayout.LayoutParams layoutPencilRootParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    layoutPencilRootParams.width = (Integer) valueAnimator.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvMarkExpand, "alpha", 1, 0);
            AnimatorSet animatorSet0 = new AnimatorSet();/*初始化动画集合*/
            animatorSet0.playTogether(objectAnimator0, objectAnimator2);/*动画同时执行*/
            animatorSet0.setDuration(100);
            // Moves the colour row from minus its own width (480 in ViewUtil.y units) to 0, so it
            // slides in from the left while it fades from 0 to 1.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", -ViewUtil.y(mContext, 480), 0);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 0, 1);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(layoutCancel, "alpha", 0, 1);
            AnimatorSet animatorSet1 = new AnimatorSet();/*初始化动画集合*/
            animatorSet1.playTogether(valueAnimator, objectAnimator1, objectAnimator3, objectAnimator4);/*动画同时执行*/
            animatorSet1.setDuration(100);
            animatorSetStart = new AnimatorSet();/*初始化动画集合*/
            // Phase one fades out the main buttons and the expand label. Phase two then grows the
            // panel and brings in the colour and undo rows. The parent's setDuration(200) is
            // applied to each child set and replaces their 100, so each phase runs 200 ms, about
            // 400 ms in total.
            animatorSetStart.playSequentially(animatorSet0, animatorSet1);/*动画顺序执行*/
            animatorSetStart.setDuration(200);
            animatorSetStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // At the end, the faded main buttons and label become INVISIBLE, and layoutCancel
                // is made VISIBLE, which keeps isPencil true.
                @Override
                public void onAnimationEnd(Animator animator) {
                    layoutPencilMain.setVisibility(INVISIBLE);
                    tvMarkExpand.setVisibility(INVISIBLE);
                    layoutCancel.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSetStart.start();
    }

    /*状态校对自适应*/
    public void endPencilAnim(){
        // Three guards apply in order. It does nothing while the opening animation runs, when
        // neither the pencil is selected nor the undo row visible, and while a closing animation
        // is already under way.
        if (animatorSetStart != null && animatorSetStart.isRunning()) {
            return;
        }
        if (!(ivMarkPencil.isSelected() || layoutCancel.getVisibility() == VISIBLE )){
            return;
        }
        if (animatorSetEnd != null && (animatorSetEnd.isRunning() || animatorSetEnd.isStarted())){
            return;
        }
        // Closing clears the pencil selection, but layoutCancel stays VISIBLE until the animation
        // ends, so isPencil stays true until then.
        if (onMarkClickListener != null) {
            onMarkClickListener.onPencil(false);
        }
        ivMarkPencil.setSelected(false);
        layoutCancel.setVisibility(VISIBLE);
        layoutCancel.setAlpha(1);
        tvMarkExpand.setVisibility(VISIBLE);
        layoutCancel.setAlpha(0);
        layoutPencilMain.setVisibility(VISIBLE);
        layoutPencilMain.setAlpha(0);
        if (animatorSetEnd == null) {
            // This is the reverse of the opening width change: from ViewUtil.y(480) back to
            // ViewUtil.y(387).
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(ViewUtil.y(mContext, 480), ViewUtil.y(mContext, 387));
            valueAnimator.setInterpolator(new LinearInterpolator());//加入插值器
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Log.i(TAG, "onAnimationUpdate: " + valueAnimator.getAnimatedValue());
                    RelativeLayout.LayoutParams layoutPencilRootParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    layoutPencilRootParams.width = (Integer) valueAnimator.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", 0, - ViewUtil.y(mContext, 480));
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 1, 0);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(layoutCancel, "alpha", 1, 0);
            ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(tvMarkExpand, "alpha", 0, 1);
            AnimatorSet animatorSet1 = new AnimatorSet();/*初始化动画集合*/
            animatorSet1.playTogether(objectAnimator1, objectAnimator3, objectAnimator4, objectAnimator5, valueAnimator);/*动画同时执行*/
            animatorSet1.setDuration(100);
            ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1);
            AnimatorSet animatorSet0 = new AnimatorSet();/*初始化动画集合*/
            animatorSet0.playTogether(objectAnimator0);/*动画同时执行*/
            animatorSet0.setDuration(100);
            animatorSetEnd = new AnimatorSet();/*初始化动画集合*/
            // The order is the reverse of opening. First the colour row slides out, the panel
            // narrows and the label fades in, all together. Then the main buttons fade back in. As
            // with the open, each phase takes the parent's 200 ms.
            animatorSetEnd.playSequentially(animatorSet1, animatorSet0);/*动画顺序执行*/
            animatorSetEnd.setDuration(200);
            animatorSetEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // Hiding layoutCancel here is what finally makes isPencil false once the close has
                // finished.
                @Override
                public void onAnimationEnd(Animator animator) {
                    tvMarkExpand.setVisibility(VISIBLE);
                    layoutCancel.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSetEnd.start();
    }


    /**
     * Unlike the pencil open, this leaves the expand label and undo row alone. It only swaps the
     * main buttons for the shape row.
     */
    private void startLightAnim(){
        layoutLightShape.setVisibility(VISIBLE);
        layoutLightShape.setAlpha(0);
        if (animatorSetLightStart == null){
            ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1, 0);
            // This one narrows layoutPencil, from ViewUtil.y(380) down to ViewUtil.y(260), to fit
            // the two shape buttons. The pencil open widens it instead.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(ViewUtil.y(mContext, 380), ViewUtil.y(mContext, 260));
            valueAnimator.setInterpolator(new LinearInterpolator());//加入插值器
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    Log.i(TAG, "onAnimationUpdate: " + valueAnimator.getAnimatedValue());
                    RelativeLayout.LayoutParams layoutPencilRootParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    layoutPencilRootParams.width = (Integer) valueAnimator.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            AnimatorSet animatorSet0 = new AnimatorSet();/*初始化动画集合*/
            animatorSet0.playTogether(objectAnimator0);/*动画同时执行*/
            animatorSet0.setDuration(100);
            // Slides the shape row in from minus its 260-unit width while it fades in, in step
            // with the width change.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layoutLightShape, "translationX", -ViewUtil.y(mContext, 260), 0);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 0, 1);
            AnimatorSet animatorSet1 = new AnimatorSet();/*初始化动画集合*/
            animatorSet1.playTogether(valueAnimator, objectAnimator1, objectAnimator3);/*动画同时执行*/
            animatorSet1.setDuration(100);
            animatorSetLightStart = new AnimatorSet();/*初始化动画集合*/
            animatorSetLightStart.playSequentially(animatorSet0, animatorSet1);/*动画顺序执行*/
            animatorSetLightStart.setDuration(200);
            animatorSetLightStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // layoutPencilMain turning INVISIBLE here is one half of the condition
                // endLightAnim uses to tell that the shape row is still open.
                @Override
                public void onAnimationEnd(Animator animator) {
                    layoutPencilMain.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSetLightStart.start();
    }

    /*状态校对自适应*/
    public void endLightAnim(){
        // The guards match endPencilAnim's: no close while opening or already closing, and only
        // when the light button is selected or its strip is still open over the main buttons.
        if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) {
            return;
        }
        if (!(ivMarkLight.isSelected() || (layoutPencilMain.getVisibility() != VISIBLE && layoutCancel.getVisibility() != VISIBLE))){
            return;
        }
        if (animatorSetLightEnd != null && (animatorSetLightEnd.isRunning() || animatorSetLightEnd.isStarted())){
            return;
        }
        if (onMarkClickListener != null){
            onMarkClickListener.onLight(false);
        }
        // Makes the main buttons visible but transparent, so the second phase can fade them in
        // from 0 after the shape row has left.
        ivMarkLight.setSelected(false);
        layoutPencilMain.setVisibility(VISIBLE);
        layoutPencilMain.setAlpha(0);
        if (animatorSetLightEnd == null) {
            // Restores layoutPencil from ViewUtil.y(260) to ViewUtil.y(380), the width set in
            // initViewSize.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(ViewUtil.y(mContext, 260), ViewUtil.y(mContext, 380));
            valueAnimator.setInterpolator(new LinearInterpolator());//加入插值器
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Log.i(TAG, "onAnimationUpdate: " + valueAnimator.getAnimatedValue());
                    RelativeLayout.LayoutParams layoutPencilRootParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    layoutPencilRootParams.width = (Integer) valueAnimator.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layoutLightShape, "translationX", 0, - ViewUtil.y(mContext, 260));
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 1, 0);
            AnimatorSet animatorSet1 = new AnimatorSet();/*初始化动画集合*/
            animatorSet1.playTogether(objectAnimator1, objectAnimator3, valueAnimator);/*动画同时执行*/
            animatorSet1.setDuration(100);
            ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1);
            AnimatorSet animatorSet0 = new AnimatorSet();/*初始化动画集合*/
            animatorSet0.playTogether(objectAnimator0);/*动画同时执行*/
            animatorSet0.setDuration(100);
            animatorSetLightEnd = new AnimatorSet();/*初始化动画集合*/
            // The shape row slides out and the panel widens first. Then the main buttons fade in.
            // Each phase takes the parent's 200 ms.
            animatorSetLightEnd.playSequentially(animatorSet1, animatorSet0);/*动画顺序执行*/
            animatorSetLightEnd.setDuration(200);
            animatorSetLightEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // Nothing is reset here. layoutPencilMain was already made VISIBLE before the
                // start, and the shape row is left translated off to the left at alpha 0.
                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSetLightEnd.start();
    }

    /**
     * 重置
     */
    public void reset(){
        // isPencil is computed once, before endPencilAnim changes anything. Inside this branch it
        // is true, so the later lines set the pencil to unselected and send onPencil(false), even
        // if endPencilAnim already did both or returned early from a guard.
        boolean isPencil = ivMarkPencil.isSelected() || layoutCancel.getVisibility() == VISIBLE;
        if (isPencil){
            endPencilAnim();
            ivMarkPencil.setSelected(!isPencil);
            if (onMarkClickListener != null) {
                onMarkClickListener.onPencil(!isPencil);
            }
        }
    }

    /**
     * Returns the last colour chosen, 1 to 5, starting at 1. Closing the pencil doesn't change it.
     */
    public int getPencilIndex(){
        return pencilIndex;
    }

    /**
     * Showing the toolbar brings back the page label unless pencil mode is active. In pencil mode,
     * the open panel keeps it hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && !isPencil()){
            //显示展开按钮
            tvMarkExpand.setVisibility(VISIBLE);
        }
    }

    public void setTvMarkExpandVisible(int visible){
        tvMarkExpand.setVisibility(visible);
    }

    /**
     * position is zero-based. For example, position 0 with 5 pages shows "1/5".
     */
    public void setPages(int pages, int position){
        tvMarkExpand.setText((position+1) + "/" + pages);
    }

    /**
     * There are two overloads of pencil and light. The boolean forms report the panel being turned
     * on or off, and the int forms report the chosen colour (1 to 5) or shape (0 or 1).
     */
    public interface OnMarkClickListener {
        void onPencil(boolean status);
        void onPencil(int index);
        void onLaser(boolean status);
        void onLight(boolean status);
        void onLight(int index);
        void onSend();
        void onExpand();
        void onUndo();
        void onClear();
    }
}
