/*
 * Bar on the post-publishing screen with two tappable rows: category and visibility range. Taps on
 * either row go to an OnLayoutClickListener that the caller registers. During construction, the
 * range text is filled in from the range type last saved for the current person. The setters only
 * update the displayed text.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;

public class SpatialPublishPostRangeLayout extends RelativeLayout implements View.OnClickListener
{
    /**
     * Indexed by range type minus one, so types 1 to 3 map to these three labels.
     */
    private static final String[] RANGE_DESC = new String[] { "所有人可见", "好友可见", "仅主人可见" };
    private LinearLayout mCategoryLayout;
    private LinearLayout mRangeLayout;
    private TextView mCategoryTv;
    private TextView mRangeTv;
    private OnLayoutClickListener mClickListener;

    private Context mContext;

    /**
     * Range type, 1 by default. It is overwritten only by the saved value in init. setRange
     * changes the label, not this field.
     */
    private int mRangeType = 1;

    public SpatialPublishPostRangeLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public SpatialPublishPostRangeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SpatialPublishPostRangeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener)
    {
        mClickListener = listener;
    }

    private void init()
    {
        LayoutInflater.from(mContext).inflate(R.layout.spatial_publish_post_range_layout, this);

        mCategoryLayout = (LinearLayout)findViewById(R.id.layout_category);
        mRangeLayout = (LinearLayout)findViewById(R.id.layout_range);
        mCategoryTv = (TextView)findViewById(R.id.tv_category);
        mRangeTv = (TextView)findViewById(R.id.tv_range);

        // The storage key is the current person id plus a fixed suffix, so each person has their
        // own saved range.
        Serializable ser = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_post_wenzhang_external_type");
        if (ser != null)
        {
            // The stored value must be an Integer from 1 to 3. Otherwise the cast or the
            // RANGE_DESC lookup throws.
            mRangeType = (Integer)ser;
            mRangeTv.setText(RANGE_DESC[mRangeType - 1]);
        }

        // Both rows use this view as their click listener, and onClick tells them apart by view
        // id.
        mCategoryLayout.setOnClickListener(this);
        mRangeLayout.setOnClickListener(this);
    }

    public void setCategory(String content)
    {
        mCategoryTv.setText(content);
    }

    public void setRange(String content)
    {
        mRangeTv.setText(content);
    }
    
    /**
     * Forwards a tap to the listener method for the row that was hit. With no listener set, the
     * tap is ignored. The analytics tracking call runs for every tap.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_range:
                if (mClickListener != null) mClickListener.onRangeClick();
                break;
            case R.id.layout_category:
                if (mClickListener != null) mClickListener.onCategoryClick();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the host screen to react to taps on the range and category rows.
     */
    public interface OnLayoutClickListener
    {
        public void onRangeClick();

        public void onCategoryClick();
    }
}
