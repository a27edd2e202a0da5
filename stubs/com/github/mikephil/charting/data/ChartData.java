// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The data sets one chart shows, with their entry count and bounds. */
public class ChartData<T> {
    private final List<T> dataSets;
    private int entryCount;
    private float xMin, xMax, yMin, yMax;

    /** Keeps the given list itself, so sets the caller adds or removes later are shown too. */
    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Counts the entries and recomputes the bounds; call it after any set or entry changed. */
    public void notifyDataChanged() {
        entryCount = 0;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            DataSet<?> entries = (DataSet<?>) set;
            for (int i = 0; i < entries.getEntryCount(); i++) {
                Entry e = entries.getEntryForIndex(i);
                entryCount++;
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public List<T> getDataSets() { return dataSets; }
    public int getEntryCount() { return entryCount; }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}
