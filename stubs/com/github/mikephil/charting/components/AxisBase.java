// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.components;

/** An axis. A minimum or maximum set here fixes the chart's range; the other settings are kept. */
public class AxisBase extends ComponentBase {
    private float minimum = Float.NaN;
    private float maximum = Float.NaN;
    private int gridColor;
    private boolean drawGridLines;
    private boolean drawAxisLine;
    private boolean drawLabels;
    private float granularity;
    private int labelCount;
    private boolean forceLabelCount;
    private float[] gridDash;

    public void setGridColor(int color) { gridColor = color; }
    public void setAxisMaximum(float max) { maximum = max; }
    public void setAxisMinimum(float min) { minimum = min; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public void setGranularity(float step) { granularity = step; }
    public void setLabelCount(int count) { labelCount = count; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    /** Dashed grid lines: dash length, gap length, phase. */
    public void enableGridDashedLine(float length, float gap, float phase) {
        gridDash = new float[] {length, gap, phase};
    }

    /** The fixed minimum, or dataMin when none is set. */
    public float minimumOr(float dataMin) { return Float.isNaN(minimum) ? dataMin : minimum; }
    /** The fixed maximum, or dataMax when none is set. */
    public float maximumOr(float dataMax) { return Float.isNaN(maximum) ? dataMax : maximum; }
}
