/*
 * Read-only row that inflates a layout and shows a visibility range label given by the caller.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

public class SpatialRangeLayout extends RelativeLayout
{
    private TextView mRangeTv;

    private Context mContext;

    public SpatialRangeLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public SpatialRangeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SpatialRangeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater.from(mContext).inflate(R.layout.spatial_range_layout, this);
        mRangeTv = (TextView)findViewById(R.id.tv_range);
    }

    /**
     * Only sets the label text. The view holds no range type of its own.
     */
    public void setRange(String range)
    {
        mRangeTv.setText(range);
    }
}
