// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.interfaces.datasets;

/** What a line chart's data holds: in this app every one is a LineDataSet. */
public interface ILineDataSet {
}
