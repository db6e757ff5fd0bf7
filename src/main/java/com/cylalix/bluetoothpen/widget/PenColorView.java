/*
 * Hosts a pen palette made of three pen-width frames and nine colour swatches tagged color_0 to
 * color_8, and reports taps to a ButtonEventListener. Colour taps with an index above 0 go to
 * onButtonClicked, and width taps go to onOutViewClicked with 0 to 2. Every width tap, and every
 * colour tap whose tag parses, also toggles the width and colour rows with 300 ms fades.
 * setPenColor and setPenWidth only repaint highlights and images and never call the listener.
 * Swatch 0 acts as a preview: its background shows the current colour drawable and its padding
 * grows with the pen width.
 */
package com.cylalix.bluetoothpen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.bluetoothpen.R;
import com.cylalix.bluetoothpen.util.RegexUtils;

import java.util.ArrayList;

public class PenColorView extends LinearLayout {
    /**
     * These images all show the current colour drawable, and the one for the selected width also
     * gets the check background.
     */
    protected ImageView penWidth1,penWidth2,penWidth3;
    /**
     * This array runs parallel to colors, so the same index picks a swatch, its ARGB value and its
     * drawable. setPenColor only reads entries 1 to 8.
     */
    public static final int drawable_2[] = new int[]{
            R.mipmap.bn_pen_color,
            R.drawable.pen_note_9,
            R.drawable.pen_note_8,
            R.drawable.pen_note_3,
            R.drawable.pen_note_6,
            R.drawable.pen_note_5,
            R.drawable.pen_note_4,
            R.drawable.pen_note_7,
            R.drawable.pen_note_2,
    };
    /**
     * Each value is ARGB, and its position is the colour index that matches the swatch tag number.
     */
    public static final int colors[] = new int[]{
            0xffffffff,//白色
            0xff000000,//黑色
            0xfff93610,//红色
            0xff3c6bf0,//蓝色
            0xffff2084,//粉红色
            0xfffbcb26,//黄色
            0xffbdbdbd,//灰色
            0xff27e0c8,//青色
            0xff9c3fcd,//紫色
    };
    /**
     * penWidthLay's visibility serves as the expanded or collapsed state for both rows.
     */
    protected View penWidthLay, colorsLay;
    public View rootView;
    /**
     * Null until setButtonEventListener is called, and every use checks for null first.
     */
    ButtonEventListener eventListener;
    public View menu_page_edit;

    /**
     * Each constructor ends in initView, so the child views and click wiring exist as soon as the
     * view is built.
     */
    public PenColorView(Context context) {
        super(context);
        initView();
    }

    /**
     * Linear search that returns the first match. Example: 0xfff93610 gives 2. A colour not in the
     * table also yields 0, the same result as white.
     */
    public int getColorIndex(int p_Color) {
        int colorIndex = 0;
        for (int i = 0; i < colors.length; ++i) {
            if (colors[i] == p_Color) {
                colorIndex = i;
                break;
            }
        }
        return colorIndex;
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        eventListener = listener;
    }

    public PenColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PenColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout's children here, and the call returns
     * the root, so rootView is this panel.
     */
    private void initView() {
        rootView = inflate(getContext(), R.layout.note_paint_color_view, this);
        penWidthLay = rootView.findViewById(R.id.penWidthLay);
        colorsLay = rootView.findViewById(R.id.colorsLay);
        penWidth1 = (ImageView) rootView.findViewById(R.id.penWidth1);
        penWidth2 = (ImageView) rootView.findViewById(R.id.penWidth2);
        penWidth3 = (ImageView) rootView.findViewById(R.id.penWidth3);
        menu_page_edit = rootView.findViewById(R.id.menu_page_edit);
        rootView.findViewById(R.id.penWidth1Frame).setOnClickListener(lineviewsListener);
        rootView.findViewById(R.id.penWidth2Frame).setOnClickListener(lineviewsListener);
        rootView.findViewById(R.id.penWidth3Frame).setOnClickListener(lineviewsListener);
        ImageView image;
        // Each swatch is found by its tag and added in tag order, so list position i is swatch
        // color_i. The count 9 matches the length of colors.
        for (int i = 0; i < 9; i++) {
            image = (ImageView) rootView.findViewWithTag("color_" + i);
            image.setOnClickListener(colorviewsListener);
            colorviews.add(image);
        }
        // A tap here only records an analytics click event.
        menu_page_edit.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Field initializers run before the constructor body calls initView, so this list already
     * exists when the swatches are added.
     */
    private ArrayList<ImageView> colorviews = new ArrayList<ImageView>();


    /**
     * Both rows fade out in parallel. INVISIBLE is applied only after the fade ends, so
     * penWidthLay still reads VISIBLE during the 300 ms fade.
     */
    private void hindPenWidth() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the visibility change out of the animation callback and into the
                // view's message queue.
                penWidthLay.post(new Runnable() {
                    @Override
                    public void run() {
                        penWidthLay.setVisibility(INVISIBLE);
                    }
                });
            }
        });
        penWidthLay.startAnimation(alphaAnimation);

        Animation animationcolorsLay = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);
        animationcolorsLay.setDuration(300);
        animationcolorsLay.setInterpolator(new AccelerateInterpolator());
        animationcolorsLay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorsLay.post(new Runnable() {
                    @Override
                    public void run() {
                        colorsLay.setVisibility(INVISIBLE);
                    }
                });
            }
        });
        colorsLay.startAnimation(animationcolorsLay);
    }

    /**
     * Visibility is set at the start of each fade-in, so the rows can be seen as they fade in.
     */
    private void showPenWidth() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_in);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                penWidthLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        penWidthLay.startAnimation(alphaAnimation);

        Animation animationcolorsLay = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_in);
        animationcolorsLay.setDuration(300);
        animationcolorsLay.setInterpolator(new AccelerateInterpolator());
        animationcolorsLay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                colorsLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        colorsLay.startAnimation(animationcolorsLay);
    }

    /**
     * All three checks are cleared first, then penLine 1 to 3 marks penWidth1 to penWidth3 and
     * sets the preview padding to penLine*3 px. Example: 2 gives 6 px on each side. Any other
     * value leaves none checked and keeps the old padding.
     */
    public void setPenWidth(int penLine) {
        penWidth1.setBackground(null);
        penWidth2.setBackground(null);
        penWidth3.setBackground(null);
        if (penLine == 1) {
            penWidth1.setBackgroundResource(R.drawable.pen_note_width_check);
            colorviews.get(0).setPadding(penLine * 3, penLine * 3, penLine * 3, penLine * 3);
        } else if (penLine == 2) {
            penWidth2.setBackgroundResource(R.drawable.pen_note_width_check);
            colorviews.get(0).setPadding(penLine * 3, penLine * 3, penLine * 3, penLine * 3);
        } else if (penLine == 3) {
            penWidth3.setBackgroundResource(R.drawable.pen_note_width_check);
            colorviews.get(0).setPadding(penLine * 3, penLine * 3, penLine * 3, penLine * 3);
        }
        // Requests a redraw so the new backgrounds and padding appear.
        invalidate();
    }

    /**
     * All swatches except the preview are first reset to pen_note_1. For penColor 1 to 8 that
     * swatch is then checked, and the preview and all three width images take
     * drawable_2[penColor], with padding currentLine*3. Example: penColor 3 and currentLine 2
     * gives pen_note_3 with 6 px padding. Any other index only clears the highlights.
     */
    public void setPenColor(int penColor,int currentLine) {
        for (ImageView buttonData : colorviews) {
            // Swatch 0 is skipped because its background holds the preview drawable, not a
            // highlight.
            if (!buttonData.getTag().toString().equalsIgnoreCase("color_0"))
                buttonData.setBackgroundResource(R.drawable.pen_note_1);
        }
        if (penColor >= 1 && penColor <= 8) {
            colorviews.get(penColor).setBackgroundResource(R.drawable.pen_note_width_check);
            colorviews.get(0).setBackgroundResource(drawable_2[penColor]);
            colorviews.get(0).setPadding(currentLine * 3, currentLine * 3, currentLine * 3, currentLine * 3);
            penWidth1.setImageResource(drawable_2[penColor]);
            penWidth2.setImageResource(drawable_2[penColor]);
            penWidth3.setImageResource(drawable_2[penColor]);
        }
    }

    /**
     * The number is read back from the tag. Example: "color_5" gives the suffix "5", so index 5
     * reaches onButtonClicked(5). Index 0, the preview, skips the callback but still toggles the
     * rows.
     */
    private OnClickListener colorviewsListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v instanceof android.widget.ImageView) {
                ImageView image = (ImageView) v;
                Object o = image.getTag();
                if (o != null && o instanceof String) {
                    String os = (String) o;
                    if (os.startsWith("color_")) {
                        String istring = os.substring("color_".length(), os.length());
                        // If this check rejects the suffix, both the callback and the toggle are
                        // skipped.
                        if (RegexUtils.isNumericS(istring)) {
                            int index = Integer.parseInt(istring);
                            if (eventListener != null && index > 0)
                                eventListener.onButtonClicked(index);
                            if (penWidthLay.getVisibility() == View.VISIBLE) {
                                hindPenWidth();
                            } else {
                                showPenWidth();
                            }
                        }
                    }
                }
            }
            // The tracking call runs for every click, including views that are not swatches.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * The width callback index is zero-based, 0 to 2, while setPenWidth takes 1 to 3. The rows
     * toggle whatever id was tapped.
     */
    private OnClickListener lineviewsListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.penWidth1Frame) {
                if (eventListener != null)
                    eventListener.onOutViewClicked(0);
            } else if (id == R.id.penWidth2Frame) {
                if (eventListener != null)
                    eventListener.onOutViewClicked(1);
            } else if (id == R.id.penWidth3Frame) {
                if (eventListener != null)
                    eventListener.onOutViewClicked(2);
            }
            if (penWidthLay.getVisibility() == View.VISIBLE) {
                hindPenWidth();
            } else {
                showPenWidth();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * This acts only when the rows are not VISIBLE, so onExpand fires once per change. During a
     * fade-out the rows still read VISIBLE, so a call then does nothing.
     */
    public void expand() {
        if (penWidthLay.getVisibility()!=View.VISIBLE){
            showPenWidth();
            if (eventListener != null)
                eventListener.onExpand();
        }
    }
    /**
     * Only this method and expand call onCollapse and onExpand; toggles from taps do not.
     */
    public void collapse() {
        if (penWidthLay.getVisibility()==View.VISIBLE){
            hindPenWidth();
            if (eventListener != null)
                eventListener.onCollapse();
        }
    }

    /**
     * Only true installs a touch listener, and false leaves any earlier one in place. The listener
     * returns false so the touch is not consumed and keeps being dispatched.
     */
    public void outCanClose(boolean flag) {
        if (flag) {
            rootView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    collapse();
                    return false;
                }
            });
        }
    }

    /**
     * Applies the same visibility to the width-row and colour-row containers together.
     */
    public void setButtonVisibility(int visibility) {
        rootView.findViewById(R.id.view_linelay).setVisibility(visibility);
        rootView.findViewById(R.id.view_colorlay).setVisibility(visibility);
    }
}
