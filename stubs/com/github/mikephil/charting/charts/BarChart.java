// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Draws each entry as a bar from 0 to its value, 0.8 of one x step wide, in its set's colour. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context) { super(context, null); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        scale(0.5f, true);
        float half = (toX(1) - toX(0)) * 0.4f;
        float base = toY(0);
        paint.setStyle(Paint.Style.FILL);
        List<BarDataSet> sets = getData().getDataSets();
        for (BarDataSet set : sets) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = toX(entry.getX());
                float y = toY(entry.getY());
                canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
            }
        }
    }
}
