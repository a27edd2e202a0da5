// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.components;

/** A part of a chart with text (an axis, the description, the legend); its settings are kept. */
public class ComponentBase {
    private boolean enabled;
    private int textColor;
    private float textSize;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
}
