// Stand-in for MPAndroidChart PieChart: draws the slices of its PieData on a Canvas, with an optional hole,
// centre text, slice values (or percentages), description and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadiusPercent = 50f;
    private int mHoleColor = Color.WHITE;
    private CharSequence mCenterText = "";
    private float mCenterTextSizeSp = 12f;
    private int mCenterTextColor = Color.BLACK;
    private float mRotationAngle = 270f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextSize(float sizeSp) {
        mCenterTextSizeSp = sizeSp;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void notifyDataSetChanged() {
        // This stub redraws at once. MPAndroidChart's notifyDataSetChanged only recalculates, and
        // the redraw waits for a later invalidate().
        invalidate();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float legendHeight = mLegend.isEnabled() && mData != null ? sp(14) : 0;
        float size = Math.min(getWidth(), getHeight() - legendHeight) - getPaddingLeft() - getPaddingRight();
        // With no data this stub draws nothing, where MPAndroidChart draws its no-data text in the
        // view.
        if (mData == null || size <= 0) return;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        float radius = size / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getValues();
        float total = mData.getYValueSum();
        float angle = mRotationAngle;
        float labelRadius = mDrawHole ? radius * (1 + mHoleRadiusPercent / 100f) / 2f : radius * 0.6f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, sweep, true, mPaint);
            if (sweep > 0 && (mData.isDrawValues() || mDrawEntryLabels)) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) (labelRadius * Math.cos(mid));
                float y = cy + (float) (labelRadius * Math.sin(mid));
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(sp(mData.getValueTextSize()));
                String value = mUsePercentValues ? String.format("%.1f %%", entry.getValue() / total * 100f)
                        : String.valueOf((int) entry.getValue());
                if (mData.isDrawValues()) canvas.drawText(value, x, y, mPaint);
                // Entry labels take the value text colour and size here and sit one text line
                // under the value. MPAndroidChart styles entry labels on their own, with a
                // separate colour and text size.
                if (mDrawEntryLabels && entry.getLabel() != null) canvas.drawText(entry.getLabel(), x, y + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
        }
        if (mCenterText.length() > 0) {
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(sp(mCenterTextSizeSp));
            String[] lines = mCenterText.toString().split("\n");
            float y = cy - (lines.length - 1) * mPaint.getTextSize() / 2 + mPaint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += mPaint.getTextSize();
            }
        }
        mPaint.setTextSize(sp(10));
        if (mLegend.isEnabled()) {
            float x = getPaddingLeft();
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, getHeight() - sp(10), x + sp(8), getHeight() - sp(2), mPaint);
                mPaint.setColor(Color.DKGRAY);
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                canvas.drawText(label, x + sp(10), getHeight() - sp(2), mPaint);
                x += sp(14) + mPaint.measureText(label);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight(), getHeight() - sp(2), mPaint);
        }
    }
}
