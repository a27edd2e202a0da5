// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

/** One bar: its x position and its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
}
