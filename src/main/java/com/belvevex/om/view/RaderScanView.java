/*
 * Draws a pie wedge filled by a sweep gradient that runs from transparent to partly opaque white
 * around the view's center. onMeasure sets the size and bounding square that onDraw uses, so it
 * must run first.
 */
package com.belvevex.om.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class RaderScanView extends View {
    private float viewSize;
    private final Paint mPaint = new Paint();
    private SweepGradient sweepGradient;
    private RectF rectF;
    private int startAngle = 0;
    private int endAngle = 45;

    public RaderScanView(Context context) {
        this(context, null);
    }

    public RaderScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaderScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaint() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int[] colors = new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#66FFFFFF")};
        // Positions are fractions of a full turn. With startAngle 0 the fade spans 0 to 60/360 ≈
        // 0.167, so the 45-degree wedge stops short of the full end color.
        final float[] positions = new float[]{startAngle * 1.0f / 360, (startAngle + 60) * 1.0f / 360};

        sweepGradient = new SweepGradient(viewSize / 2, viewSize / 2, colors, positions);

        mPaint.setShader(sweepGradient);
        // The third argument is the sweep, not an end angle. useCenter true closes the arc into a
        // wedge.
        canvas.drawArc(rectF, startAngle, endAngle, true, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is read, so the square's side ignores the measured height.
        viewSize = getMeasuredWidth();
        rectF = new RectF(0, 0, viewSize, viewSize);
    }
}
