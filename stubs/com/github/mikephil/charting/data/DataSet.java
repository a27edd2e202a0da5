// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of entries under one label, with the styling every kind of set shares. Charts
 * draw its colour; the other settings (axis, values and their look) are kept.
 */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int color = Color.rgb(64, 128, 192);
    private YAxis.AxisDependency axisDependency;
    private boolean drawValues;
    private int valueTextColor;
    private float valueTextSize;
    private ValueFormatter valueFormatter;

    /** Keeps the given list itself (a new empty one for null), so the caller may change it too. */
    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    public int getEntryCount() { return entries.size(); }
    public T getEntryForIndex(int i) { return entries.get(i); }
    public void addEntry(T entry) { entries.add(entry); }
    public void removeEntry(int i) { entries.remove(i); }
    public void setColor(int color) { this.color = color; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public int getColor() { return color; }
}
