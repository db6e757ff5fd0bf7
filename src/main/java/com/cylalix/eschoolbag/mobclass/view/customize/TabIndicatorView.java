/*
 * Draws a row of equal-width text tabs on a dark background, with a colored underline under the
 * selected tab, and keeps the row in step with a ViewPager. setData builds the tabs and resets the
 * selection. setIndex recolors the old and new tabs and slides the underline. setViewPager routes
 * page changes into setIndex and then to an optional OnPageSelectListener. Tapping a tab only asks
 * the attached pager to change page, so the tabs learn of a selection through the pager's
 * callback; with no pager, taps change nothing.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorView extends RelativeLayout{
    private final String TAG="IndicatorView";
    private int defaultColor= Color.parseColor("#a2a5a8");
    private int selectColor=Color.parseColor("#8bdf7d");
    private LinearLayout childLayout;
    private RelativeLayout.LayoutParams underLineParams;
    private List<TextView> childs=new ArrayList<>();
    private View underLine;
    /**
     * Position of the highlighted tab in childs; setIndex reads it to reset the old tab's color
     * before it stores the new one.
     */
    private int indicator=0;
    private boolean showUnderLine=true;
    private ViewPager pager;
    private OnPageSelectListener listener;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#4a525a"));
        childs.clear();
        childLayout=new LinearLayout(getContext());
        childLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(childLayout);

        // The underline is added after childLayout so it draws above the tabs; addView gives it
        // RelativeLayout params, which is why the cast and the bottom-align rule work.
        underLine=new View(getContext());
        underLine.setBackgroundColor(selectColor);
        addView(underLine);
        underLineParams= (LayoutParams) underLine.getLayoutParams();
        underLineParams.width=ViewUtil.screen_w(getContext());
        underLineParams.height=ViewUtil.y(getContext(),5);
        underLineParams.addRule(ALIGN_PARENT_BOTTOM);
        underLine.setLayoutParams(underLineParams);


    }



    /**
     * Recolors the underline at once, but the selected tab's text keeps its old color until the
     * next setIndex.
     */
    public void setSelectColor(String color) {
        this.selectColor=Color.parseColor(color);
        underLine.setBackgroundColor(selectColor);
    }

    /**
     * Only tabs built by a later setData, and tabs unselected by a later setIndex, take the new
     * color; existing tabs keep theirs.
     */
    public void setDefaultColor(String color) {
        this.defaultColor = Color.parseColor(color);
    }

    public void showUnderLine(boolean flag){
        underLine.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * Each tab gets an equal share of the width ViewUtil.screen_w returns, e.g. 1080 over 3 labels
     * gives 360 per tab, and the underline takes the same width. Old tabs are removed and
     * indicator goes back to 0, but no tab is colored as selected until setIndex is called.
     */
    public void setData(List<String> data){
        int count=data.size();
        int width=ViewUtil.screen_w(getContext())/count;
        LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width=width;
        layoutParams.height=ViewUtil.y(getContext(),80);

        childs.clear();
        indicator=0;
        childLayout.removeAllViews();
        underLineParams.width=width;
        underLine.setLayoutParams(underLineParams);
        if(count>0){
            for(int i=0;i<count;i++){
                TextView textView=new TextView(getContext());
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setText(data.get(i));
                textView.setTextSize(ViewUtil.font(getContext(),28));
                textView.setTextColor(defaultColor);
                childs.add(textView);
                childLayout.addView(textView);
            }
        }
        for (int i = 0; i < childs.size(); i++) {
            // Copied into a final local so each click listener captures its own tab index rather
            // than the changing loop variable.
            final int position=i;
            childs.get(i).setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(pager!=null){
                        pager.setCurrentItem(position,true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        invalidate();
    }

    /**
     * Indexes past the last tab are clamped to it, e.g. 5 with 3 tabs becomes 2. The underline's
     * left margin is width times index, so with 360-pixel tabs, index 2 places it at 720.
     * Exceptions raised here are caught and dropped.
     */
    public void setIndex(int index){
        try {
            Log.d(TAG,"setIndex: "+index);
            if(childs.isEmpty()){
                return;
            }
            if(index>=childs.size()-1){
                index=childs.size()-1;
            }
            childs.get(indicator).setTextColor(defaultColor);
            childs.get(index).setTextColor(selectColor);
            indicator=index;

            int count=childs.size();
            int width=ViewUtil.screen_w(getContext())/count;
            underLineParams.leftMargin=width*index;
            underLine.setLayoutParams(underLineParams);
            invalidate();
        }catch (Exception e){

        }
    }

    /**
     * Installs the pager's single page-change listener, replacing any set earlier through
     * setOnPageChangeListener; on each selected page the tabs update first and the external
     * listener is told after.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndex(position);
                if(listener!=null){
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg) {
            }
        });
    }

    public void setOnPageSelectListener(OnPageSelectListener l){
        this.listener=l;
    }

    public interface OnPageSelectListener{
        public void onPageSelected(int index);
    }

}
