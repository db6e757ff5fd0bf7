package net.cylalix.app.eyu.tim.timApp.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart of a discussion's statistics: who did (label) and who did not.
 */
public class PieChartUtils {

    private PieChartUtils() {
    }

    public static void initPieChart(PieChart chart, int doNum, int notNum, String label) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setUsePercentValues(false);
        chart.setDrawEntryLabels(false);
        chart.setDrawHoleEnabled(true);
        chart.setHoleRadius(70f);
        chart.setHoleColor(Color.WHITE);
        chart.setRotationAngle(270f);
        int total = doNum + notNum;
        chart.setCenterText(label + "\n" + doNum + "/" + total);
        chart.setCenterTextSize(14f);
        chart.setCenterTextColor(Color.parseColor("#333333"));
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(doNum, label));
        entries.add(new PieEntry(total == 0 ? 1 : notNum, "未" + label.replace("已", "")));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(Color.parseColor("#4A9FF5"), Color.parseColor("#E5E5E5"));
        dataSet.setSliceSpace(0f);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        chart.setData(data);
        chart.notifyDataSetChanged();
    }
}
