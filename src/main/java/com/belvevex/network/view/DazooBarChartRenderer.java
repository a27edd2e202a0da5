/*
 * Replaces MPAndroidChart's bar drawing so that each bar is a rounded rectangle with square bottom
 * corners, filled with one color through a LinearGradient shader. drawDataSet first draws optional
 * full-height shadows for visible entries. It then feeds the data set through its BarBuffer,
 * converts the buffer to pixels and draws each bar on screen. drawHighlighted maps each Highlight
 * to its entry and strokes a round-capped line as wide as the bar over it. The paints, bar rect
 * and buffers come from the base renderer and are reused across draws.
 */
package com.belvevex.network.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class DazooBarChartRenderer extends BarChartRenderer {

    /**
     * One RectF is reused for every shadow. Only left and right come from the data; top and bottom
     * are the content area.
     */
    private RectF mBarShadowRectBuffer = new RectF();

    public DazooBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        mChart = chart;

        // These replace the paints set by the base constructor. Alpha 120 of 255 is applied after
        // the color because setColor also overwrites alpha.
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        // set alpha after color
        mHighlightPaint.setAlpha(120);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);

        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    public void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());

        final float phaseX = mAnimator.getPhaseX();
        final float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2f;

            // Animation limits the shadow count. For example, 10 entries at phaseX 0.35 gives
            // ceil(3.5) = 4 shadows, and min keeps the count within the entry count.
            int count = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX),
                    dataSet.getEntryCount());

            for (int j = 0; j < count; j++) {

                float x = dataSet.getEntryForIndex(j).getX();
                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // A shadow whose right edge is left of the content is skipped, and the first one
                // whose left edge is past the right side ends the loop.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right))
                    continue;

                if (!this.mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left))
                    break;

                mBarShadowRectBuffer.top = mViewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom();

                c.drawRect(mBarShadowRectBuffer, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        // mBarBuffers holds one buffer per data set, so index must be a valid data set index. feed
        // fills buffer.buffer with four floats per bar in value space.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        // After this call the same array holds pixel coordinates.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Each bar takes four floats: j is left, j+1 top, j+2 right and j+3 bottom. A bar is
        // skipped if its right or left edge is left of the content, and the first bar whose left
        // edge is past the right side stops the loop.
        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            // A new shader and RectF are made for each bar. The gradient runs vertically from the
            // bar's top pixel to its bottom pixel, with CLAMP beyond.
            LinearGradient linearGradient = new LinearGradient(0, buffer.buffer[j+1], 0, buffer.buffer[j+3], Color.parseColor("#1988E7"), Color.parseColor("#1988E7"), Shader.TileMode.CLAMP);
            mRenderPaint.setShader(linearGradient);
            c.drawRoundRect(new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],buffer.buffer[j + 3]), 5, 5 ,mRenderPaint);
            // square off the bottom corners of bars taller than the corner radius
            if (buffer.buffer[j + 3]-buffer.buffer[j + 1]>5){
                // Example: a bar from top 100 to bottom 180 px is 80 tall, so a 5 px rectangle
                // from 175 to 180 covers its rounded bottom corners. Bars 5 px tall or shorter
                // keep their rounding.
                c.drawRect(new RectF(buffer.buffer[j], buffer.buffer[j + 3]-5, buffer.buffer[j + 2], buffer.buffer[j + 3]), mRenderPaint);
            }
        }
    }

    /**
     * A highlight is skipped if its data set is missing, has highlighting off, or its entry lies
     * outside the visible x range.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarDataProvider chart = mChart;

        BarData barData = chart.getBarData();

        for (Highlight high : indices){

            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null)
                continue;

            if (!set.isHighlightEnabled())
                continue;

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = chart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // The stack path applies only when the highlight names a stack slot and the entry has
            // stacked values. For a full bar, it spans from the positive sum to the negated
            // negative sum.
            boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

            final float y1;
            final float y2;

            if (isStack) {

                if (chart.isHighlightFullBarEnabled()) {

                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();

                } else {
                    Range range = e.getRanges()[high.getStackIndex()];
                    throw null;
                }

            } else {
                // A plain bar spans from its y value down to zero.
                y1 = e.getY();
                y2 = 0.f;
            }

            // prepareBarHighlight fills mBarRect in pixels, extending half the bar width on each
            // side of x, and setHighlightDrawPos records where the highlight was drawn.
            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);
            setHighlightDrawPos(high, mBarRect);

            mHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
            // The stroke is as wide as the bar in pixels, and ROUND caps add half that width past
            // top and bottom. For example, a 20 px bar gets 10 px rounded ends.
            mHighlightPaint.setStrokeWidth(mBarRect.right-mBarRect.left);
            c.drawLine(mBarRect.centerX(), mBarRect.top, mBarRect.centerX(), mBarRect.bottom, mHighlightPaint);
        }


    }
}
