/*
 * Draws a strip of 24 hour labels spread across the display width, as a standalone axis view whose
 * height matches the text size that DayGraphBackground reports.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valvirel.watasiha.timerecorderex.MainActivity2;

public class TimeAxis extends View {

    private Paint paint;
    private float mDensity;

    public TimeAxis(Context context) {
        super(context);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is 30 dp plus the horizontal padding, and the height is the graph's
        // text size; resolveSize then reconciles both with the parent's constraints.
        int d = (int)(30 * mDensity);
        int w = getPaddingLeft() + getPaddingRight() + d;
        int h = DayGraphBackground.getTextSize();

        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division spaces the labels evenly; a 1080-pixel display gives 45 pixels per
        // hour, so hour 23 is drawn at x 1035.
        int hourX = MainActivity2.dispWidth/24;
        paint.setAntiAlias(true);
        paint.setTextSize(DayGraphBackground.getTextSize());
        paint.setStrokeWidth(2);
        for (int i = 0; i < 24; i++) {
            DayGraphBackground.drawHourText(canvas, paint, i, hourX*i);
        }
    }
}
