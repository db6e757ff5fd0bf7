/*
 * A mark toolbar for a drawing surface: a pencil, spotlight, laser, rotate and send button row,
 * plus two strips that slide in from the left, one for picking a pencil color and one for picking
 * a spotlight shape. Taps change the selected state of the image views and are reported through
 * OnMarkClickListener. Opening a strip fades out layoutPencilMain, then resizes layoutPencil while
 * the strip slides and fades in. Closing runs the same steps in reverse. The color and shape
 * choices live in pencilIndex and lightIndex, and every animation reads and writes layoutPencil's
 * width.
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
 * The toolbar state is held in the selected flags of the image views, not in separate booleans.
 * For example, isPencil reads ivMarkPencil's flag, and endPencilAnim uses that same flag to decide
 * whether the color strip is open.
 */
public class MarkImageView extends RelativeLayout {
    private final String TAG = "MarkImageView";
    private Context mContext;
    private View rootView;
    private View layoutPencil;
    private View layoutPencilMain;
    private ImageView ivMarkSend;
    private ImageView ivMarkRotate;
    private ImageView ivMarkPencil;
    private ImageView ivMarkLight;
    private ImageView ivMarkLaser;
    private View layoutPencilColor;
    private ImageView ivBack;
    private ImageView ivRed;
    private ImageView ivBlue;
    private ImageView ivGreen;
    private ImageView ivWhite;
    private ImageView ivBlack;
    private View layoutLightShape;
    private ImageView ivLightBack;
    private ImageView ivCircle;
    private ImageView ivRect;
    /**
     * This listener may be null. Every handler checks it before calling it, so taps still animate
     * and change selection even when no listener is set.
     */
    private OnMarkClickListener onMarkClickListener;
    /**
     * These four sets start as null. Each is built the first time its start or end method runs and
     * is then reused, so the pixel sizes taken from ViewUtil.y are read only at that first build.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;
    private AnimatorSet animatorSetLightStart;
    private AnimatorSet animatorSetLightEnd;

    /**
     * The initializers run top to bottom. defaultLight has no initializer, so it is 0. That makes
     * pencilIndex 1, which is red, and lightIndex 0, which is the rectangle.
     */
    private int defaultPencil = 1;
    private int defaultLight;
    private int pencilIndex = defaultPencil;
    private int lightIndex = defaultLight;

    public MarkImageView(Context context) {
        this(context, null);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each of the other constructors ends up here.
     */
    public MarkImageView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is inflated with no parent, so it has no LayoutParams until addView gives it
        // the default ones. initViewSize later casts those to RelativeLayout.LayoutParams.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_mark_image, null);
        addView(rootView);

        // initView must run first, because initViewSize sizes the views that initView looks up.
        initView();
        initViewSize();
    }

    /**
     * This is true from the pencil tap that opens the color strip until endPencilAnim or reset
     * clears the flag.
     */
    public boolean isPencil() {
        return ivMarkPencil.isSelected();
    }

    public void setTvMarkExpandVisible(int visible) {
    }

    public void setPages(int pages, int position) {
    }

    public void resetSize(int rootPaddingLeft, int rootPaddingTop) {
    }

    /**
     * Passing null turns off all callbacks. The animations are not affected.
     */
    public void setOnMarkClickListener(OnMarkClickListener onMarkClickListener) {
        this.onMarkClickListener = onMarkClickListener;
    }

    private void initView() {
        layoutPencil = rootView.findViewById(R.id.layout_pencil);
        layoutPencil.setBackgroundDrawable(new RoundDrawable());
        layoutPencilMain = rootView.findViewById(R.id.layout_pencil_main);
        ivMarkSend = (ImageView) rootView.findViewById(R.id.iv_mark_send);
        ivMarkRotate = (ImageView) rootView.findViewById(R.id.iv_mark_roatae);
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

        // Every color starts unselected, so after the next call exactly one color is selected.
        // With the default pencilIndex of 1, that is red, and the pencil icon shows the red
        // drawable.
        ivMarkPencil.setSelected(false);
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);
        setPencilType(pencilIndex);
        // With the default lightIndex of 0, the rectangle is selected and the circle is not.
        setLightType(lightIndex);

        ivMarkPencil.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This flips the pencil's selected flag. A tap that selects it opens the color
                // strip. A tap that deselects it only notifies the listener; it does not close the
                // strip.
                boolean select = !ivMarkPencil.isSelected();
                ivMarkPencil.setSelected(select);
                if (onMarkClickListener != null) {
                    // The listener first gets the on/off state through the boolean overload, then
                    // the current color index through the int overload, in that order.
                    onMarkClickListener.onPencil(select);
                    onMarkClickListener.onPencil(pencilIndex);
                }
                if(select){
                    // Opening pencil mode clears the laser's selected flag. The laser's own
                    // handler does not clear the pencil or the light.
                    ivMarkLaser.setSelected(false);
                    startPencilAnim();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null) {
                    // The listener can get onPencil(false) twice here: once in this line, and
                    // again inside endPencilAnim if its guards pass. If the guards fail, for
                    // example while the opening animation is still running, only this call
                    // happens.
                    onMarkClickListener.onPencil(false);
                }
                endPencilAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMarkSend.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onSend();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMarkRotate.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onRotate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMarkLight.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This mirrors the pencil handler. A tap that selects the spotlight opens the
                // shape strip, and a tap that deselects it only notifies the listener.
                boolean select = !ivMarkLight.isSelected();
                ivMarkLight.setSelected(select);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLight(select);
                    onMarkClickListener.onLight(lightIndex);
                }
                if(select){
                    ivMarkLaser.setSelected(false);
                    startLightAnim();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMarkLaser.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The laser only toggles its flag and reports it. It has no strip and no
                // animation.
                boolean select = !ivMarkLaser.isSelected();
                ivMarkLaser.setSelected(select);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLaser(select);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivRed.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the color that is already chosen does nothing and sends no callback.
                // Otherwise the index is stored, the selection and icon are redrawn, and the
                // listener gets the new index. The same pattern holds for colors 2 to 5 below.
                if (pencilIndex != 1) {
                    pencilIndex = 1;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBlue.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (pencilIndex != 2) {
                    pencilIndex = 2;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivGreen.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (pencilIndex != 3) {
                    pencilIndex = 3;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivWhite.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (pencilIndex != 4) {
                    pencilIndex = 4;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBlack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (pencilIndex != 5) {
                    pencilIndex = 5;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivLightBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLight(false);
                }
                // As on the pencil side, the listener can get onLight(false) twice, because
                // endLightAnim also sends it when its guards pass.
                endLightAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivCircle.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The circle is shape 1 and the rectangle, below, is shape 0. Picking the shape
                // that is already chosen sends nothing.
                if (lightIndex != 1) {
                    lightIndex = 1;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivRect.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (lightIndex != 0) {
                    lightIndex = 0;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViewSize() {
        // The root view is sized by passing 80 and 480 to ViewUtil.y. The values 472, 480 and 260
        // passed below for the strips are the same figures the animations later pass to ViewUtil.y
        // for their widths and slide distances.
        int rootViewHeight = ViewUtil.y(mContext, 80);
        LayoutParams rootViewParams = (LayoutParams) rootView.getLayoutParams();
        rootViewParams.width = ViewUtil.y(mContext, 480);
        rootViewParams.height = rootViewHeight;
        rootView.setLayoutParams(rootViewParams);

        ViewUtil.y(mContext, 80);
        ViewUtil.y(mContext, 15);
        ViewUtil.y(mContext, 20);

        // 472 is the width layoutPencil has when both strips are closed. startPencilAnim grows it
        // from this value, and endLightAnim returns to it.
        ViewUtil.size_y(mContext, 472, 0, layoutPencil);
        ViewUtil.size_y(mContext, 80, 80, ivMarkPencil);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkPencil);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkPencil);

        ViewUtil.size_y(mContext, 80, 80, ivMarkLight);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLight);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLight);

        ViewUtil.size_y(mContext, 80, 80, ivMarkLaser);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLaser);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLaser);

        ViewUtil.size_y(mContext, 80, 80, ivMarkRotate);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkRotate);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkRotate);

        ViewUtil.size_y(mContext, 80, 80, ivMarkSend);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkSend);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkSend);

        // This 480 matches the distance startPencilAnim and endPencilAnim slide the color strip.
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

        // This 260 matches the width and slide distance used by the spotlight animations.
        ViewUtil.size_y(mContext, 260, 0, layoutLightShape);
        ViewUtil.size_y(mContext, 80, 80, ivLightBack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivLightBack);
        ViewUtil.size_y(mContext, 80, 80, ivCircle);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivCircle);
        ViewUtil.size_y(mContext, 80, 80, ivRect);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRect);
        ViewUtil.margins_y(mContext, 0, 0, 20, 0, ivRect);
    }

    /**
     * All five colors are cleared first so that only one stays selected. Indices 1 to 5 select
     * red, blue, green, white and black and set the matching pencil icon. Any other value, such as
     * 0 or 6, leaves no color selected and the icon unchanged.
     */
    private void setPencilType(int pencilIndex) {
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);
        switch (pencilIndex) {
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
            default:
                break;
        }
    }

    /**
     * Only 0 selects the rectangle. Any other value, not just 1, selects the circle.
     */
    private void setLightType(int lightIndex) {
        ivCircle.setSelected(false);
        ivRect.setSelected(false);

        if (lightIndex == 0) {
            ivRect.setSelected(true);
        } else {
            ivCircle.setSelected(true);
        }
    }

    /**
     * The color strip is made visible but fully transparent before the animation starts, so it
     * fades in rather than appearing at once.
     */
    private void startPencilAnim() {
		layoutPencilColor.setVisibility(View.VISIBLE);
        layoutPencilColor.setAlpha(0.0f);
        if (null == animatorSetStart) {
            // First phase: the main button row fades from opaque to transparent.
            ObjectAnimator mainOA = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1.0f, 0.0f);
            // Second phase: layoutPencil widens from the 472 value to the 480 value. For example,
            // if ViewUtil.y returned those numbers unchanged, the update listener would set widths
            // from 472 to 480 over the phase.
            ValueAnimator animOA = ValueAnimator.ofInt(ViewUtil.y(mContext, 472), ViewUtil.y(mContext, 480));
            animOA.setInterpolator(new LinearInterpolator());
            animOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    LayoutParams layoutPencilRootParams = (LayoutParams) layoutPencil
                            .getLayoutParams();
                    // ofInt produces Integer values, which is why this cast is used. The cast to
                    // RelativeLayout.LayoutParams needs layoutPencil's parent to supply that type.
                    layoutPencilRootParams.width = (Integer) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            AnimatorSet mainAS = new AnimatorSet();
            mainAS.playTogether(mainOA);
            mainAS.setDuration(100);

            // The strip slides in from one full strip width to the left while it fades in, at the
            // same time as the width change.
            ObjectAnimator tempOA1 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", 
                    -ViewUtil.y(mContext, 480), 0);
            ObjectAnimator tempOA2 = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 0.0f, 1.0f);
            AnimatorSet tempAS = new AnimatorSet();
            tempAS.playTogether(animOA, tempOA1, tempOA2);
            tempAS.setDuration(100);

            animatorSetStart = new AnimatorSet();
            animatorSetStart.playSequentially(mainAS, tempAS);
            // In this library, setting a duration on an AnimatorSet applies it to each child. So
            // each of the two phases runs 200 ms, not the 100 ms set on them.
            animatorSetStart.setDuration(200);
            animatorSetStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the strip is fully shown, the main row is hidden as well as
                    // transparent. endLightAnim's guard relies on this INVISIBLE state.
                    layoutPencilMain.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSetStart.start();
    }

    /**
     * Closing is ignored in three cases: while the opening set is running, when the pencil is not
     * selected (so nothing is open), and while a close is already underway. Only after these
     * checks does it notify, deselect and animate.
     */
    public void endPencilAnim() {
        if (animatorSetStart != null && animatorSetStart.isRunning()) {
            return;
        }
        if (!ivMarkPencil.isSelected()) {
            return;
        }
        if (animatorSetEnd != null && (animatorSetEnd.isRunning() || animatorSetEnd.isStarted())) {
            return;
        }
        if (onMarkClickListener != null) {
            onMarkClickListener.onPencil(false);
        }
        ivMarkPencil.setSelected(false);
        // The main row is made visible at alpha 0 so that the last phase can fade it back in from
        // transparent.
        layoutPencilMain.setVisibility(View.VISIBLE);
        layoutPencilMain.setAlpha(0.0f);

        if (null == animatorSetEnd) {
            // The width shrinks from the 480 value back to the 472 value, the reverse of
            // startPencilAnim.
            ValueAnimator animOA = ValueAnimator.ofInt(ViewUtil.y(mContext, 480), ViewUtil.y(mContext, 472));
            animOA.setInterpolator(new LinearInterpolator());
            animOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    LayoutParams layoutPencilRootParams = (LayoutParams) layoutPencil
                            .getLayoutParams();
                    layoutPencilRootParams.width = (Integer) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });

            ObjectAnimator tempOA1 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", 0,
                    -ViewUtil.y(mContext, 480));
            ObjectAnimator tempOA2 = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 1.0f, 0.0f);
            AnimatorSet tempAS = new AnimatorSet();
            tempAS.playTogether(tempOA1, tempOA2, animOA);
            tempAS.setDuration(100);

            ObjectAnimator mainOA = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0.0f, 1.0f);
            AnimatorSet mainAS = new AnimatorSet();
            mainAS.playTogether(mainOA);
            mainAS.setDuration(100);

            animatorSetEnd = new AnimatorSet();
            // The order is reversed from opening: the strip leaves and the width shrinks first,
            // then the main row fades in.
            animatorSetEnd.playSequentially(tempAS, mainAS);
            animatorSetEnd.setDuration(200);
            animatorSetEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSetEnd.start();
    }

    /**
     * This matches startPencilAnim, but the shape strip is used and layoutPencil narrows from the
     * 472 value to the 260 value instead of widening.
     */
    private void startLightAnim() {
        layoutLightShape.setVisibility(View.VISIBLE);
        layoutLightShape.setAlpha(0.0f);
		if (null == animatorSetLightStart) {
            // The same layoutPencilMain is faded out here as on the pencil side, so the pencil and
            // light strips share the main row.
            ObjectAnimator mainOA = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1.0f, 0.0f);
            ValueAnimator animOA = ValueAnimator.ofInt(ViewUtil.y(mContext, 472), ViewUtil.y(mContext, 260));
            animOA.setInterpolator(new LinearInterpolator());
            animOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    LayoutParams layoutPencilRootParams = (LayoutParams) layoutPencil
                            .getLayoutParams();
                    layoutPencilRootParams.width = (Integer) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });
            AnimatorSet mainAS = new AnimatorSet();
            mainAS.playTogether(mainOA);
            mainAS.setDuration(100);

            // The shape strip slides in from 260 to the left, one full strip width, while it fades
            // in.
            ObjectAnimator tempOA1 = ObjectAnimator.ofFloat(layoutLightShape, "translationX",
                    -ViewUtil.y(mContext, 260), 0);
            ObjectAnimator tempOA2 = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 0.0f, 1.0f);
            AnimatorSet tempAS = new AnimatorSet();
            tempAS.playTogether(animOA, tempOA1, tempOA2);
            tempAS.setDuration(100);

			animatorSetLightStart = new AnimatorSet();
			animatorSetLightStart.playSequentially(mainAS, tempAS);
			animatorSetLightStart.setDuration(200);
			animatorSetLightStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the main row here is what lets endLightAnim's guard close the strip
                    // later, even if the light flag was already cleared by a second tap.
                    layoutPencilMain.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSetLightStart.start();
    }

    /**
     * This follows the same guard order as endPencilAnim, but tracks the light button's selection,
     * or the light strip still open after a quick second tap, and the light animator sets.
     */
    public void endLightAnim() {
        if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) {
            return;
        }
        // The method goes on if the light is selected. It also goes on if the main row is hidden
        // while the pencil is not selected. For example, tapping the light twice during its
        // opening leaves the flag false, but the end listener still hides the row, so the back
        // button can still close the strip.
        if (!(ivMarkLight.isSelected() || (layoutPencilMain.getVisibility() != View.VISIBLE && !ivMarkPencil.isSelected()))) {
            return;
        }
        if (animatorSetLightEnd != null
                && (animatorSetLightEnd.isRunning() || animatorSetLightEnd.isStarted())) {
            return;
        }
        if (onMarkClickListener != null) {
            onMarkClickListener.onLight(false);
        }
        // The light is deselected before its animation is built, so a repeat call that arrives
        // while closing fails the flag check as well as the running check.
        ivMarkLight.setSelected(false);
        layoutPencilMain.setVisibility(View.VISIBLE);
        layoutPencilMain.setAlpha(0.0f);

        if (null == animatorSetLightEnd) {
            // layoutPencil grows from the 260 value back to the 472 value, the width it has when
            // both strips are closed.
            ValueAnimator animOA = ValueAnimator.ofInt(ViewUtil.y(mContext, 260), ViewUtil.y(mContext, 472));
            animOA.setInterpolator(new LinearInterpolator());
            animOA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    LayoutParams layoutPencilRootParams = (LayoutParams) layoutPencil
                            .getLayoutParams();
                    layoutPencilRootParams.width = (Integer) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(layoutPencilRootParams);
                }
            });

            ObjectAnimator tempOA1 = ObjectAnimator.ofFloat(layoutLightShape, "translationX", 0,
                    -ViewUtil.y(mContext, 260));
            ObjectAnimator tempOA2 = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 1.0f, 0.0f);
            AnimatorSet tempAS = new AnimatorSet();
            tempAS.playTogether(tempOA1, tempOA2, animOA);
            tempAS.setDuration(100);

            ObjectAnimator mainOA = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0.0f, 1.0f);
            AnimatorSet mainAS = new AnimatorSet();
            mainAS.playTogether(mainOA);
            mainAS.setDuration(100);

            animatorSetLightEnd = new AnimatorSet();
            // The shape strip leaves first, then the main row fades back in, matching
            // endPencilAnim.
            animatorSetLightEnd.playSequentially(tempAS, mainAS);
            animatorSetLightEnd.setDuration(200);
            animatorSetLightEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSetLightEnd.start();
    }

    /**
     * Turns pencil mode off if it is on. endPencilAnim returns early while the opening animation
     * runs, so that animation is ended first and the strip then collapses as usual.
     */
    public void reset() {
        boolean isSelected = ivMarkPencil.isSelected();
        if (isSelected) {
            // Ending the running set at once fires its end listener, which hides the main row.
            // That must happen before endPencilAnim makes the row visible again; otherwise the
            // listener could hide the row after the close had started.
            if (animatorSetStart != null && animatorSetStart.isRunning()) {
                animatorSetStart.end();
            }
            endPencilAnim();

            // isSelected is true here, so this sets the flag to false and sends onPencil(false).
            // endPencilAnim may already have done both when its guards passed.
            ivMarkPencil.setSelected(!isSelected);
            if (onMarkClickListener != null) {
                onMarkClickListener.onPencil(!isSelected);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!isPencil()) {
            }
        }
    }

    /**
     * Callbacks for the toolbar. The boolean overloads report a mode turning on or off, and the
     * int overloads report the chosen color or shape.
     */
    public interface OnMarkClickListener {
        public void onPencil(boolean isOpen);

        public void onLight(boolean isOpen);

        public void onLaser(boolean isOpen);

        public void onRotate();

        public void onSend();

        /**
         * paintIndex is 1 to 5 for red, blue, green, white and black, the same values
         * setPencilType handles.
         */
        public void onPencil(int paintIndex);

        /**
         * lightIndex is 1 for the circle and 0 for the rectangle.
         */
        public void onLight(int lightIndex);

    }
}
