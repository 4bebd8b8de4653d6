/*
 * Draws a horizontal bar chart of counts supplied by a HistogramInterface: one white bar per
 * bucket, its count in gray at the bar's end, and scale labels at the bucket edges. The counts are
 * read once in the constructor. Each bar's length is scaled to the largest count, and when the
 * interface is null the view shows "no data".
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class Histogram extends View {
    private HistogramInterface histogramInterface;
    private Paint paint;
    private int[] frequencyDistribution;
    /**
     * The longest count; every bar's length is a fraction of this value.
     */
    private int frequencyMax;
    private int frequencyMin;
    /**
     * Pixels per dp, used to turn dp and sp sizes into pixels.
     */
    private float mDensity;

    public interface HistogramInterface {
        int[] getFrequencyDistribution();
        String getHistogramScale(int i);
    }

    public Histogram(Context context, HistogramInterface histogramInterface) {
        super(context);
        this.histogramInterface = histogramInterface;
        this.setBackgroundColor(Color.BLACK);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint();
        // Without an interface no counts are read and onDraw takes the "no data" branch.
        if (histogramInterface != null) {
            init();
        }
    }

    private void init() {
        this.frequencyDistribution = histogramInterface.getFrequencyDistribution();
        frequencyMax = 0;
        frequencyMin = Integer.MAX_VALUE;
        for (int freq : frequencyDistribution) {
            frequencyMax = freq > frequencyMax ? freq : frequencyMax;
            frequencyMin = freq < frequencyMin ? freq : frequencyMin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least 30 dp plus padding wide and 3000 px tall; resolveSize then applies the parent's
        // constraints.
        int min_width  = getPaddingLeft() + getPaddingRight()  + (int) (30.0f * mDensity);
        int min_height = 3000;
        setMeasuredDimension(
                resolveSize(min_width,  widthMeasureSpec),  // appropriate width
                resolveSize(min_height, heightMeasureSpec)  // appropriate height
        );
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        final int INTERVAL = 100;

        int width = getWidth();
        paint.setAntiAlias(true);

        if (histogramInterface != null) {

            paint.setTextSize(15.0f * mDensity);//sp to pixel

            // Bars start after this width so the labels drawn to their left fit.
            float scaleLen = paint.measureText("1110d 23h 59m 59s"); // width of the widest scale label
            int index = 0;

            // The stroke is as thick as the text is tall, so each bar is one label high.
            paint.setStrokeWidth(paint.getTextSize());

            for (int value : frequencyDistribution) {

                // With width 500, scaleLen 150 and a count of 5 out of a maximum of 10, x = 150 +
                // 350 × 0.5 = 325. At density 2 the stroke is 30 px, so bar 2 sits at y = 100 + 2
                // × 31 = 162.
                float ratio = (float) value / frequencyMax;
                float x = scaleLen + (width - scaleLen) * ratio;
                int y = INTERVAL + index * ((int) paint.getStrokeWidth() + 1);

                paint.setColor(Color.WHITE);
                canvas.drawLine(scaleLen, y, x, y, paint);

                paint.setColor(Color.GRAY);
                if (frequencyDistribution[index] > 0) {
                    drawText(canvas, frequencyDistribution[index] + "", x, y - 1 + paint.getStrokeWidth()/2, paint);
                }
                drawText(canvas, histogramInterface.getHistogramScale(index), scaleLen, y - paint.getStrokeWidth()/4, paint);

                // Labels mark bucket edges, so n bars need n + 1 labels; the last label is drawn
                // one row below the final bar.
                if (index == frequencyDistribution.length - 1) {
                    drawText(canvas, histogramInterface.getHistogramScale(index + 1), scaleLen, y + (int)paint.getStrokeWidth() + 1 - paint.getStrokeWidth()/4, paint);
                }

                index++;
            }
        } else {
            drawText(canvas, "no data", width / 2, paint.getTextSize(), paint);
        }

    }

    /**
     * Right-aligns the text so it ends at x.
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint p) {
        canvas.drawText(text, x - p.measureText(text), y, p);
    }

}
