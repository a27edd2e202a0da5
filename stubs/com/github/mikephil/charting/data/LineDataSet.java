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
    public void a1(boolean enabled) { drawFilled = enabled; }
    public void b1(int color) { fillColor = color; }
    /** Line width in dp. */
    public void d1(float width) { lineWidth = width; }
    public void f1(int color) { circleColor = color; }
    public void g1(int color) { circleHoleColor = color; }
    public void h1(float radius) { circleHoleRadius = radius; }
    public void i1(float radius) { circleRadius = radius; }
    public void k1(boolean enabled) { drawCircles = enabled; }
    public void l1(Mode mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
}
