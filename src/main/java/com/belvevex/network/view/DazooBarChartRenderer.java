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

/**
 * Bars are drawn as flat-filled rounded rects with square bottom corners, and highlights as
 * round-capped lines as wide as the bar.
 */
public class DazooBarChartRenderer extends BarChartRenderer {

    private RectF mBarShadowRectBuffer = new RectF();

    public DazooBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        mChart = chart;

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

        Transformer trans = mChart.getTransformer(dataSet.k0());

        mBarBorderPaint.setColor(dataSet.A());
        dataSet.S();

        final float phaseX = mAnimator.k();
        final float phaseY = mAnimator.l();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.f());

            float barWidth = mChart.getBarData().w();
            float barWidthHalf = barWidth / 2f;

            // Shadows follow the x animation: entries times phaseX, rounded up and capped at the
            // entry count. For example, 10 entries at phaseX 0.35 give ceil(3.5) = 4.
            int count = Math.min((int) Math.ceil(dataSet.o0() * phaseX),
                    dataSet.o0());

            for (int j = 0; j < count; j++) {

                float x = dataSet.w0(j).h();
                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.m(mBarShadowRectBuffer);

                if (!mViewPortHandler.B(mBarShadowRectBuffer.right))
                    continue;

                if (!this.mViewPortHandler.C(mBarShadowRectBuffer.left))
                    break;

                mBarShadowRectBuffer.top = mViewPortHandler.j();
                mBarShadowRectBuffer.bottom = mViewPortHandler.f();

                c.drawRect(mBarShadowRectBuffer, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        buffer.b(phaseX, phaseY);
        buffer.g(index);
        buffer.h(mChart.isInverted(dataSet.k0()));
        buffer.f(mChart.getBarData().w());
        buffer.e(dataSet);

        trans.h(buffer.b);

        final boolean isSingleColor = dataSet.w().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.r0());
        }

        // Each bar takes four consecutive values, used below as left, top, right and bottom.
        for (int j = 0; j < buffer.c(); j += 4) {

            if (!mViewPortHandler.B(buffer.b[j + 2]))
                continue;

            if (!mViewPortHandler.B(buffer.b[j]))
                continue;

            if (!mViewPortHandler.C(buffer.b[j]))
                break;

            // Start and end colors are equal, so the fill is flat. The shader on mRenderPaint
            // takes precedence over the single color set above.
            LinearGradient linearGradient = new LinearGradient(0, buffer.b[j+1], 0, buffer.b[j+3], Color.parseColor("#1988E7"), Color.parseColor("#1988E7"), Shader.TileMode.CLAMP);
            mRenderPaint.setShader(linearGradient);
            c.drawRoundRect(new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2],buffer.b[j + 3]), 5, 5 ,mRenderPaint);
            // square off the bottom corners of bars taller than the corner radius
            if (buffer.b[j + 3]-buffer.b[j + 1]>5){
                // The strip height must match the corner radius of 5 used in drawRoundRect. A bar
                // from top 100 to bottom 300 gets a square strip from 295 to 300.
                c.drawRect(new RectF(buffer.b[j], buffer.b[j + 3]-5, buffer.b[j + 2], buffer.b[j + 3]), mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarDataProvider chart = mChart;

        BarData barData = chart.getBarData();

        for (Highlight high : indices){

            IBarDataSet set = barData.f(high.c());

            if (set == null)
                continue;

            if (!set.t0())
                continue;

            BarEntry e = set.D(high.g(), high.i());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = chart.getTransformer(set.k0());

            mHighlightPaint.setColor(set.f0());
            mHighlightPaint.setAlpha(set.O());

            boolean isStack = high.f() >= 0 && e.r();

            final float y1;
            final float y2;

            if (isStack) {

                if (chart.isHighlightFullBarEnabled()) {

                    y1 = e.o();
                    y2 = -e.n();

                } else {
                    Range range = e.p()[high.f()];
                    throw null;
                }

            } else {
                y1 = e.d();
                // A non-stacked highlight spans from the entry value down to zero.
                y2 = 0.f;
            }

            prepareBarHighlight(e.h(), y1, y2, barData.w() / 2f, trans);
            setHighlightDrawPos(high, mBarRect);

            // Round caps extend the line by half its width past both ends. A 20 px wide bar gets
            // 10 px caps above and below.
            mHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
            mHighlightPaint.setStrokeWidth(mBarRect.right-mBarRect.left);
            c.drawLine(mBarRect.centerX(), mBarRect.top, mBarRect.centerX(), mBarRect.bottom, mHighlightPaint);
        }


    }
}
