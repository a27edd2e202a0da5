// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The entries of one line. The line chart uses its width; the rest is kept. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER }

    private boolean drawFilled;
    private int fillColor;
    private float lineWidth = 1f;
    private int circleColor;
    private int circleHoleColor;
    private float circleHoleRadius;
    private float circleRadius;
    private boolean drawCircles;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
    public void setFillColor(int color) { fillColor = color; }
    /** Line width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setMode(Mode mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
}
