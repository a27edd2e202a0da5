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

    public void F(int color) { gridColor = color; }
    public void G(float max) { maximum = max; }
    public void H(float min) { minimum = min; }
    public void I(boolean enabled) { drawGridLines = enabled; }
    public void J(boolean enabled) { drawAxisLine = enabled; }
    public void K(boolean enabled) { drawLabels = enabled; }
    public void L(float step) { granularity = step; }
    public void M(int count) { labelCount = count; }

    public void N(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    /** Dashed grid lines: dash length, gap length, phase. */
    public void k(float length, float gap, float phase) {
        gridDash = new float[] {length, gap, phase};
    }

    /** The fixed minimum, or dataMin when none is set. */
    public float minimumOr(float dataMin) { return Float.isNaN(minimum) ? dataMin : minimum; }
    /** The fixed maximum, or dataMax when none is set. */
    public float maximumOr(float dataMax) { return Float.isNaN(maximum) ? dataMax : maximum; }
}
