/*
 * Image button that holds one operation id, shows that id's icon, and hands the id to its listener
 * when tapped.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;

public class OperateItemView extends ImageView {
    private Context mContext;
    private ResourceOperateBean.ResOptID data;
    private OnItemClickListener listener;

    public OperateItemView(Context context) {
        this(context, null);
    }

    public OperateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps before setData, or after setData(null), reach no listener; the analytics
                // helper still records the click.
                if (listener != null && data != null) {
                    listener.onItemClick(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        invalidate();

    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceOperateBean.ResOptID data);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * A null id hides the slot but keeps its space. A non-null id shows the slot again with that
     * id's icon, which also undoes an earlier INVISIBLE set by the parent.
     */
    public void setData(ResourceOperateBean.ResOptID data) {
        this.data = data;
        if (data == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            setImageResource(data.getIcon());
        }
        invalidate();
    }

}
