// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

import java.util.Collections;

/** The bars of a bar chart: one set. */
public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet dataSet) { super(Collections.singletonList(dataSet)); }
}
