/*
 * Draws two fixed straight line segments in a deprecated custom view, with every endpoint computed
 * once in the constructor from the display width and dimension resources. The first segment runs
 * from the horizontal centre at height y to x = layout_dimen_140. The second starts at that same x
 * and ends layout_dimen_50 left of centre. The stroke color and width are also fixed at
 * construction.
 */
package com.belvevex.network.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvevex.network.R;

@Deprecated
public class LineView extends View {

    private Paint linePaint = new Paint();
    private int x,y,x1,y1,x2,y2,x3,y3;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is the pixel offset of layout_dimen_2.
        linePaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_2));
        linePaint.setColor(Color.parseColor("#50DBE4"));
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId);
        }
        // x is half the display width in pixels, not the view's width, so the lines only line up
        // when the view spans the full screen width from its left edge.
        x = context.getResources().getDisplayMetrics().widthPixels / 2;
        // Each y sums dimension offsets. For example, if layout_dimen_180 and layout_dimen_30
        // resolved to 180 and 30 px, y would be 150.
        y = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_180) - context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_30);
        x1 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_140);
        y1 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_180) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_200)+ context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_30);
        x2 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_140);
        y2 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_180) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_200) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_160)- context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_30);
        x3 = x - context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_50);
        y3 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_180) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_200) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_160) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_200) + context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_65);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The coordinates are set once in the constructor, so a later size change does not move
        // the lines.
        canvas.drawLine(x,y,x1,y1,linePaint);
        canvas.drawLine(x2,y2,x3,y3,linePaint);
    }
}
