// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.data;

/** One point: x, y and an optional object carried along (a label for instance). */
public class Entry {
    private float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y) { this(x, y, null); }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    /** The x value. */
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    /** The object given to the constructor, or null. */
    public Object getData() { return data; }
    public float getY() { return y; }
}
