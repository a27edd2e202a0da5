// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The entries of one row of bars. */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }
}
