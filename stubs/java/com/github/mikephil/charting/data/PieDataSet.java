// Stand-in for MPAndroidChart PieDataSet: the slices with their colours and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /**
     * The space is only stored: this stub's PieChart draws no gaps between slices. MPAndroidChart
     * draws the gaps and clamps the value to between 0 and 20.
     */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
