/*
 * Placeholder layout with a refresh image and a tip line for screens that have no data. Tapping
 * the image asks the OnLoadListener to load and switches to the loading tip. The owner calls
 * stopAnimation when loading ends, which puts back the "tap to refresh" tip or shows a given one.
 * The isRoating flag, set by startAnimation and cleared by stopAnimation, keeps repeated taps from
 * calling onLoad while a load is running.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class EmptyView extends RelativeLayout {
    private ImageView refreshBtn;
    private TextView tip;
    /**
     * When true, taps on the refresh image are only reported to SensorsData; they neither load nor
     * change the tip.
     */
    private boolean enableRefresh;
    private Context context = null;
    private boolean isRoating = false;

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EmptyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this);
        refreshBtn = (ImageView) findViewById(R.id.refreshBtn);
        tip = (TextView) findViewById(R.id.tip);
        setTip("暂无数据\n点击刷新");
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (enableRefresh) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mOnLoadListener != null && !isRoating) {
                    mOnLoadListener.onLoad();
                }
                // Runs even without a listener, so every tap that passes the flag check switches
                // to the loading tip.
                startAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }



    /**
     * Sets only the flag and the tip. The first argument is used if given, and any further
     * arguments are ignored.
     */
    public void startAnimation(String... tips) {
        isRoating = true;
        if (tips != null && tips.length > 0) {
            setTip(tips[0]);
        } else {
            setTip("正在加载");
        }
    }

    public void stopAnimation(String... tips) {
        isRoating = false;
        if (tips != null && tips.length > 0) {
            setTip(tips[0]);
        } else {
            setTip("暂无数据\n点击刷新");
        }
    }

    OnLoadListener mOnLoadListener;

    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    public ImageView getRefreshBtn() {
        return refreshBtn;
    }

    /**
     * A null or empty tip leaves the current text in place.
     */
    public void setTip(String challenge) {
        if (!TextUtils.isEmpty(challenge))
            tip.setText(challenge);
    }

    public void setRefreshEnable(boolean enable) {
        if (refreshBtn != null)
            refreshBtn.setEnabled(enable);
    }

    public void setRefreshVisiblity(int enable) {
        if (refreshBtn != null)
            refreshBtn.setVisibility(enable);
    }

    public interface OnLoadListener {
        void onLoad();
    }

}
