// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.components;

/** A value axis; the charts scale their data sets by the left one. */
public class YAxis extends AxisBase {
    /** Which value axis a data set is read against. */
    public enum AxisDependency { LEFT }

    private boolean drawZeroLine;
    private float spaceTop;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public void setSpaceTop(float percent) { spaceTop = percent; }
}
