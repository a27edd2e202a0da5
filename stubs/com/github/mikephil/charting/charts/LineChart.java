// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Draws each data set as one straight-segment line through its entries, in its colour and width. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) { super(context, null); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        scale(0f, false);
        List<ILineDataSet> sets = getData().getDataSets();
        for (ILineDataSet lineSet : sets) {
            LineDataSet set = (LineDataSet) lineSet;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(toX(entry.getX()), toY(entry.getY()));
                } else {
                    // This stub draws straight segments only and ignores the set's mode and
                    // circles, whereas the chart library draws a curve for CUBIC_BEZIER and
                    // circles at the points when enabled.
                    path.lineTo(toX(entry.getX()), toY(entry.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.save();
            canvas.clipRect(content);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }
}
