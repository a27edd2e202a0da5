/*
 * Draws a circular progress indicator: a red arc on a white disc sweeping clockwise from the top,
 * a red dot at the arc's tip, and two filled rings behind it that grow outward and fade. Each call
 * to anim advances the sweep one degree and the rings one pixel, then invalidates. onDraw rebuilds
 * the ring and dot rectangles from that shared state. After 360 calls the arc is full and anim
 * does nothing more.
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
public class ProgressView extends View {

    private int bgOvalRadius1;
    private Paint bgOvalPaint1;
    private int ovalRadius;
    private Paint arcPaint;
    private RectF arcRectF;
    /**
     * Sweep in degrees; it starts at 0, only anim raises it, and it stops at 360.
     */
    private int degree = 0;

    /**
     * Reused on every draw, so onDraw allocates no ring rectangles; calBgRectF and calBgRectF1
     * overwrite these in place.
     */
    public RectF bgRectF = new RectF();
    private int bgOvalRadius;
    private Paint bgOvalPaint;

    public RectF bgRectF1 = new RectF();

    private RectF calBgRectF() {
        // The square has side 2 * bgOvalRadius and is centred on (viewWidth/2, viewWidth/2), so
        // the ring grows about that centre as anim raises the radius.
        bgRectF.set(viewWidth/2- bgOvalRadius, viewWidth/2- bgOvalRadius, viewWidth/2+ bgOvalRadius, viewWidth/2+ bgOvalRadius);
        return bgRectF;
    }

    private RectF calBgRectF1() {
        bgRectF1.set(viewWidth/2- bgOvalRadius1, viewWidth/2- bgOvalRadius1, viewWidth/2+ bgOvalRadius1, viewWidth/2+ bgOvalRadius1);
        return bgRectF1;
    }

    public RectF pointRect = new RectF();

    /**
     * Places the dot on the arc's circle at the sweep angle, measured clockwise from the top. The
     * point is found on a circle centred at (ovalRadius, ovalRadius) and then shifted by
     * ovalRadius/2 to match arcRectF. Each quadrant maps the angle to rd and picks the signs:
     * degree 0 gives rd = pi/2 and the top point (ovalRadius, 0), while degree 90 gives rd = 0 and
     * the right edge (2 * ovalRadius, ovalRadius).
     */
    private RectF calPointRectF() {
        int pointL=0, pointT=0, pointR=0, pointB=0;
        double rd = 0;
        if(degree<360/4){
            rd = Math.PI*(360/4-degree)/180;
        }else if(degree>=360){
            rd = Math.PI*90/180;
        }else {
            rd = Math.PI*(degree%(360/4))/180;
        }
        double sinv = Math.sin(rd)*ovalRadius;
        double cosv = Math.cos(rd)*ovalRadius;
        if(degree>=0 && degree<360/4){
            pointL = (int) (ovalRadius+cosv-pointRadius);
            pointT = (int) (ovalRadius-sinv-pointRadius);
            pointR = (int) (ovalRadius+cosv+pointRadius);
            pointB = (int) (ovalRadius-sinv+pointRadius);
        }else if(degree>=360/4 && degree<360/4*2){
            pointL = (int) (ovalRadius+cosv-pointRadius);
            pointT = (int) (ovalRadius+sinv-pointRadius);
            pointR = (int) (ovalRadius+cosv+pointRadius);
            pointB = (int) (ovalRadius+sinv+pointRadius);
        }else if(degree>=360/4*2 && degree<360/4*3){
            pointL = (int) (ovalRadius-sinv-pointRadius);
            pointT = (int) (ovalRadius+cosv-pointRadius);
            pointR = (int) (ovalRadius-sinv+pointRadius);
            pointB = (int) (ovalRadius+cosv+pointRadius);
        }else if(degree>=360/4*3 && degree<360/4*4){
            pointL = (int) (ovalRadius-cosv-pointRadius);
            pointT = (int) (ovalRadius-sinv-pointRadius);
            pointR = (int) (ovalRadius-cosv+pointRadius);
            pointB = (int) (ovalRadius-sinv+pointRadius);
        }else {
            pointL = (int) (ovalRadius+cosv-pointRadius);
            pointT = (int) (ovalRadius-sinv-pointRadius);
            pointR = (int) (ovalRadius+cosv+pointRadius);
            pointB = (int) (ovalRadius-sinv+pointRadius);
        }
        // The int casts and the integer halving of ovalRadius drop fractions, so the dot can sit
        // about a pixel off the arc.
        pointRect.set(pointL+ovalRadius/2, pointT+ovalRadius/2, pointR+ovalRadius/2, pointB+ovalRadius/2);
        return pointRect;
    }

    private Paint whitePaint;

    private int pointRadius;
    private Paint pointPaint;
    private boolean animOval1;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        viewWidth = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_300);
        ovalRadius = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_100);
        pointRadius = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_5);
        bgOvalRadius = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_100);
        bgOvalRadius1 = context.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_100);

        // This is a circle of radius ovalRadius centred at 1.5 * ovalRadius on both axes, the same
        // centre that calPointRectF uses.
        arcRectF = new RectF(ovalRadius/2, ovalRadius/2, ovalRadius/2+ovalRadius*2, ovalRadius/2+ovalRadius*2);

        bgOvalPaint = new Paint();
        bgOvalPaint.setColor(getResources().getColor(R.color.normal_bg));
        bgOvalPaint.setAlpha(255- (viewWidth/2-bgOvalRadius)*5);

        bgOvalPaint1 = new Paint();
        bgOvalPaint1.setColor(getResources().getColor(R.color.normal_bg));
        bgOvalPaint1.setAlpha(255- (viewWidth/2-bgOvalRadius1)*5);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.layout_dimen_2));
        arcPaint.setColor(Color.RED);

        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
    }

    public void anim() {
        if(degree<360){
            degree++;
            if(bgOvalRadius<viewWidth/2){
                bgOvalRadius++;
            }else {
                bgOvalRadius = ovalRadius;
            }
            // The second ring starts only once the first leads it by a quarter of ovalRadius, so
            // the two grow a fixed gap apart. Each ring restarts at ovalRadius when it reaches
            // viewWidth/2.
            if(!animOval1 && (bgOvalRadius- bgOvalRadius1) >= ovalRadius/4){
                animOval1 = true;
            }
            if(animOval1){
                if(bgOvalRadius1<viewWidth/2){
                    bgOvalRadius1++;
                }else {
                    bgOvalRadius1 = ovalRadius;
                }
            }
            // Alpha falls as a ring nears the edge: with 20 pixels left it is 100, and at
            // viewWidth/2 it is 0.
            bgOvalPaint.setAlpha((viewWidth/2- bgOvalRadius)*(5));
            bgOvalPaint1.setAlpha((viewWidth/2- bgOvalRadius1)*(5));
            invalidate();
        }
    }

    private int viewWidth;

    public int getDegree() {
        return degree;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rings are drawn first, then the white disc hides their inner part, and the arc and
        // dot come last so they stay on top.
        canvas.drawOval(calBgRectF(), bgOvalPaint);
        canvas.drawOval(calBgRectF1(), bgOvalPaint1);
        canvas.drawOval(arcRectF, whitePaint);
        // A start angle of -90 is the top, and the sweep of degree runs clockwise, matching the
        // dot position.
        canvas.drawArc(arcRectF, -360/4, degree, false, arcPaint);
        canvas.drawOval(calPointRectF(), pointPaint);
    }
}
