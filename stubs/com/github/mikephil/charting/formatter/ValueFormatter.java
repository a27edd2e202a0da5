// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

/** Gives the text written beside an entry. */
public interface ValueFormatter {
    String format(float value, Entry entry, int dataSetIndex, Chart<?> chart);
}
