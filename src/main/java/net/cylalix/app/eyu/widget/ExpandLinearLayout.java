/*
 * Container that shows its first mMinVisibleLineNum rows and hides the rest behind a toggle. Rows
 * go in through addContentView, which hides each row past the limit and shows the toggle once the
 * child count is over it. Tapping the toggle switches between setAllVisible and setMinVisible and
 * flips isExpand. Only the constructor taking attributes is declared.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * Tip: 可扩展的LinearLayout，超过设定的最小可见行数（view.height），
 * 会自动显示“展开”，其点击会在最小可见和全部可见之间切换
 */
public class ExpandLinearLayout extends LinearLayout {

    private LinearLayout mContentLayout; // 实际容纳内容的view
    private TextView mExpandTv;          // 展开的按钮
    /**
     * 设定的最小可见行数，该数必须小于内容的行数，否则不会显示展开按钮
     */
    private int mMinVisibleLineNum = 2; // 默认设定最小可见view.height是2
    /**
     * 当前是否为显示全部的状态
     */
    private boolean isExpand = false;

    public ExpandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_expand_linear_layout, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.layout_content);
        mExpandTv = (TextView) findViewById(R.id.tv_expand);
        mExpandTv.setOnClickListener(new MyOnClickListener());
        mExpandTv.setVisibility(View.GONE);
    }

    /**
     * 设定最小可见行数，设定的值必须小于content.height，否则没什么意义
     */
    public void setMinVisibleLineNum(int num) {
        // Rows already added keep their visibility. The new limit applies on the next
        // setMinVisible and to rows added later.
        this.mMinVisibleLineNum = num;
    }

    public int getContentLayoutChildCount() {
        return mContentLayout.getChildCount();
    }

    /**
     * 设定展开的自定义文字
     */
    public void setExpandText(String text) {
        mExpandTv.setText(text);
    }

    /**
     * 添加对应的每行
     */
    public void addContentView(View view) {
        // The count is read before the row is added. With the default limit of 2, the third row
        // sees a count of 2 and is hidden, and the count of 3 afterwards shows the toggle. New
        // rows follow this collapsed rule even while expanded.
        if (getContentLayoutChildCount() >= mMinVisibleLineNum) {
            // 如果超过最大可见值就隐藏
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        mContentLayout.addView(view);
        if (getContentLayoutChildCount() > mMinVisibleLineNum) {
            mExpandTv.setVisibility(View.VISIBLE); // 超过最大可见行数就显示展开
        } else {
            mExpandTv.setVisibility(View.GONE);
        }
    }

    /**
     * 移除所有content view
     */
    public void removeAllContentView() {
        // Leaves isExpand and the toggle's visibility as they were; the next addContentView
        // recomputes the toggle.
        mContentLayout.removeAllViews();
    }

    /**
     * 所有view都可见
     */
    public void setAllVisible() {
        int childCount = getContentLayoutChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mContentLayout.getChildAt(i);
            child.setVisibility(View.VISIBLE);
        }
        mExpandTv.setText("收起");
        mExpandTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_exam_arrow_up), null);
        invalidate();
    }

    /**
     * 只显示定义的最小可见个数
     */
    public void setMinVisible() {
        int childCount = getContentLayoutChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mContentLayout.getChildAt(i);
            if (i >= mMinVisibleLineNum) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
        mExpandTv.setText("展开");
        mExpandTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_exam_arrow_down), null);
        invalidate();
    }

    /**
     * Only the toggle uses this listener. isExpand is flipped after the switch, so it records the
     * state that was just shown.
     */
    class MyOnClickListener implements OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_expand:
                    if (isExpand) {
                        setMinVisible();
                    } else {
                        setAllVisible();
                    }
                    isExpand = !isExpand;
                    break;

                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }
}
