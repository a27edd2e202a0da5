// Stand-in for the chart library, written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A view that keeps its data and draws it scaled into the view less its offsets, over the data's
 * bounds or the range the x axis and left axis fix. Other settings are kept.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private String noDataText = "";
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final AxisBase xAxis = new AxisBase();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private final RectF offsets = new RectF();
    private float xLow, xHigh, yLow, yHigh;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where the data is drawn, in px. */
    protected final RectF content = new RectF();

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        float margin = 12 * density;
        offsets.set(margin, margin, margin, margin);
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** Re-reads the data after its entries changed; invalidate() then redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    public void setNoDataText(String text) { noDataText = text; }
    public ComponentBase getDescription() { return description; }
    public ComponentBase getLegend() { return legend; }
    public AxisBase getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    /** Space left free round the data, in px. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        content.set(offsets.left, offsets.top, getWidth() - offsets.right, getHeight() - offsets.bottom);
        if (data != null && data.getEntryCount() > 0) {
            drawData(canvas);
        }
    }

    protected abstract void drawData(Canvas canvas);

    /**
     * Sets the drawn range to the data's bounds, x widened by padX each side and y stretched to
     * take in 0 when fromZero, wherever the x axis or the left axis fixes no bound.
     */
    protected void scale(float padX, boolean fromZero) {
        xLow = xAxis.minimumOr(data.getXMin() - padX);
        xHigh = xAxis.maximumOr(data.getXMax() + padX);
        yLow = axisLeft.minimumOr(fromZero ? Math.min(0f, data.getYMin()) : data.getYMin());
        yHigh = axisLeft.maximumOr(fromZero ? Math.max(0f, data.getYMax()) : data.getYMax());
        if (xHigh <= xLow) {
            xHigh = xLow + 1;
            xLow -= 1;
        }
        if (yHigh <= yLow) {
            yHigh = yLow + 1;
            yLow -= 1;
        }
    }

    protected float toX(float x) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    protected float toY(float y) {
        return content.bottom - (y - yLow) / (yHigh - yLow) * content.height();
    }
}
