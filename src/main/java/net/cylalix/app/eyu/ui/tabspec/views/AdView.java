/*
 * Banner carousel that turns a list of Banner items into full-size image pages in a ViewPager,
 * with a row of dots marking the current page. setData builds the pages, dots and click handlers,
 * fixes the view height from its width and starts a CountDownTimer that advances the pager every
 * five seconds. The timer is cancelled when the view leaves the window and restarted when it
 * returns, and a touch in progress holds the automatic scrolling. The computed height is kept in
 * the saved instance state so it is not recomputed after restoration.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.bean.Banner;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;
import net.cylalix.edu.common.util.EmptyUtils;

public class AdView extends FrameLayout {
    /**
     * Delay in milliseconds between automatic page changes.
     */
    public static final int INTERVAL = 5000;
    Context mContext;
    /**
     * Counter for the next auto-scroll page. It cycles from 0 to 9 and is reduced modulo the page
     * count when it is used.
     */
    int curPos = 0;

    public AdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adview, this);
        // Injection after inflating fills the viewPager and dotLayout fields from the adview
        // layout.
        ViewUtils.inject(this);
    }

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    private LinearLayout dotLayout;
    String tel;

    @SuppressWarnings("deprecation")
    public void setData(List<Banner> adList) {
        ArrayList<View> views = new ArrayList<View>();//承载所有广告图片的容器("广告页集合")
        final ArrayList<View> dotViewsList = new ArrayList<View>();//底部小点的图片
        // Dots from an earlier call are cleared so that repeated setData calls do not stack them.
        dotLayout.removeAllViews();
        for (int i = 0; i < adList.size(); i++) {
            final Banner data = adList.get(i);
            ImageView iv = new ImageView(mContext);

            iv.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The bundled banner drawable is the placeholder, and it stays when the URL is empty
            // or loading fails.
            iv.setImageResource(R.drawable.banner);
            if (!TextUtil.isEmpty(data.getImgurl())) {
                // Users whose login platform code is "330000" and whose user type is "2" get
                // square-cornered images, while all other users get corners rounded by 5dp.
                if ("330000".equals(EyuApplication.I.getJyUser().getLoginPlatformCode()) && "2".equals(EyuApplication.I.getJyUser().getUsertype())) {
                    GlideLoader.with(mContext).load(data.getImgurl()).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.banner).into(iv);
                } else {
                    GlideLoader.with(mContext).load(data.getImgurl()).diskCacheStrategy(CacheStrategy.ALL).roundRadius(DisplayUtil.dip2px(mContext, 5)).error(R.drawable.banner).into(iv);
                }
            }
            views.add(iv);

            ImageView dotView = new ImageView(mContext);
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.icon_dot_up);
            } else {
                dotView.setBackgroundResource(R.drawable.icon_dot_down);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);

            iv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A banner without a URL is only tracked. One with a URL opens the browser
                    // through MainNewFragmentV7, which needs the context to be a BaseActivity, and
                    // it is also logged as a home banner event.
                    if (EmptyUtils.isEmpty(data.getUrl())) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } else {
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        MainNewFragmentV7.enterX5Broaser((BaseActivity) mContext, data.getUrl(), jyUser,"");
                        UmengEvent.addHomeEvent(mContext, "action_home_banner");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
            });
            // With zero or one banner the dot row is hidden but keeps its space, since INVISIBLE
            // still takes part in layout.
            if (dotViewsList.size() <= 1) {
                dotLayout.setVisibility(View.INVISIBLE);
            } else {
                dotLayout.setVisibility(View.VISIBLE);
            }
        }

        viewPager.setAdapter(new NormalPagerAdapter(views));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Highlights only the dot whose index matches the selected page and resets all the
                // others.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == pos) {
                        dotViewsList.get(pos).setBackgroundResource(R.drawable.icon_dot_up);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.icon_dot_down);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Posted so the width is known after layout. The height keeps a 1065:450 ratio, so a width
        // of 1080 gives 1080 * 450 / 1065 = 456 pixels. A height restored from saved state is
        // reused as it is.
        post(()-> {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (height == 0) {
                int width = getWidth();
                height = width * 450 / 1065;
            }
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        });

        autoScroll();
    }

    private int height;

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. It takes back the height and passes the
        // wrapped parent state on.
        Bundle bd = (Bundle) state;
        height = bd.getInt("height");
        Parcelable data = bd.getParcelable("data");
        super.onRestoreInstanceState(data);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bd = new Bundle();
        bd.putInt("height", height);
        bd.putParcelable("data", super.onSaveInstanceState());
        return bd;
    }

    CountDownTimer timer;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if setData already created a timer, that is, if the carousel had data
        // before it was detached.
        if (timer != null) {
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any running timer is cancelled first so that two never run at once. Each run lasts 5 *
     * INTERVAL = 25 seconds with a tick every INTERVAL, and onFinish starts a fresh timer, so
     * scrolling goes on until the timer is cancelled.
     */
    public void autoScroll() {
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(5 * INTERVAL, INTERVAL) {
            @Override
            public void onTick(long l) {
                scrollPager(curPos);
            }

            @Override
            public void onFinish() {
                autoScroll();
            }
        };
        timer.start();
    }

    public void scrollPager(int pos) {
        // Skipped while the user touches the view or the hosting Activity is finishing, and curPos
        // does not advance in that case. The context must be an Activity for this cast.
        if (!isTouch && !((Activity) mContext).isFinishing()) {
            int count = viewPager.getAdapter().getCount();
            // nothing to scroll when there are no banners
            if (count > 0) {
                viewPager.setCurrentItem(pos % count);
            }
            // With three banners, curPos values 0 to 9 map to pages 0,1,2,0,1,2,0,1,2,0 before
            // wrapping back to 0, so page 0 is shown on two ticks in a row.
            curPos++;
            if (curPos == 10) {
                curPos = 0;
            }
        }
    }

    public boolean isTouch = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Down and move mark the view as touched. Up, cancel or any other action clears the flag
        // so the next timer tick can scroll again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            isTouch = true;
        } else {
            isTouch = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
