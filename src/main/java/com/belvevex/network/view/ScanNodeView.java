/*
 * Draws a fixed backdrop: five concentric stroked red circles inside a square of side viewWidth,
 * plus one vertical and one horizontal line through its centre.
 */
package com.belvevex.network.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvevex.network.R;

@Deprecated
public class ScanNodeView extends View {

    private Paint normalPaint;
    private int normalPaintWidth;

    private int viewWidth;

    private final int ovalCount = 5;

    public ScanNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaintWidth = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_1);
        viewWidth = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_400);
        initPaint();
    }

    private void drawBg(Canvas canvas) {
        // Each ring is inset 30 pixels more than the last. For i = 2 the bounds are (60, 60,
        // viewWidth - 60, viewWidth - 60), and i = 5 gives the innermost ring, inset 150.
        for(int i=1;i<1+ovalCount;i++){
            canvas.drawOval(new RectF(i* 30, i* 30, viewWidth-i* 30, viewWidth-i* 30), normalPaint);
        }
        canvas.drawLine(viewWidth/2, 0, viewWidth/2, viewWidth, normalPaint);
        canvas.drawLine(0, viewWidth/2, viewWidth, viewWidth/2, normalPaint);
    }

    private void initPaint() {
        normalPaint = new Paint();
        normalPaint.setStrokeWidth(normalPaintWidth);
        // The stroke style makes the circles outlines rather than filled discs.
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(Color.RED);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
    }
}
