/*
 * Draws one page of interval durations as horizontal bars and lets a caller page through the rest.
 * The constructor's offset is the first index drawn. After a draw, getOffset is the index to pass
 * to the next TimeLine, or the list size when every interval fit. Each bar's length is the
 * interval's duration scaled against StatisticsDetailInterval.getMax across the full width. Four
 * vertical grid lines mark quarters of that maximum.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Vertical bar chart of intervals from start on, one line each, with a year.month label at each
 * month change; onDraw sets offset to the first interval that did not fit.
 */
public class TimeLine extends View {

    private StatisticsDetailInterval statisticsDetailInterval;
    /**
     * Index of the first interval drawn; it never changes, so every redraw repeats the same page.
     */
    private int start;
    private int offset = 0;
    private int viewHeight;
    private float mDensity;

    public TimeLine(Context context, StatisticsDetailInterval statisticsDetailInterval, int offset){
        super(context);
        this.statisticsDetailInterval = statisticsDetailInterval;
        this.start = offset;
        this.offset = offset;
        this.setBackgroundColor(Color.BLACK);

        mDensity = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        // About 30 dp wide plus padding, converted with the display density.
        final int desiredWidth = getPaddingLeft() + getPaddingRight() + (int)(mDensity * 30);
        // Asks for 2000 px; drawing stops once adjustY reaches the height the view gets.
        viewHeight = 2000;

        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (statisticsDetailInterval != null) {
            paint.setColor(Color.WHITE);
            ArrayList<Interval> intervals = statisticsDetailInterval.getIntervals();
            paint.setTextSize(mDensity *10);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);

            // Baseline below the top axis labels; each interval adds 10 px, and each month label
            // adds its text height plus 2 px.
            int adjustY = 60;
            int monthCount = 0;
            // Every draw starts over at the page's first interval. MAX_VALUE can never match a
            // real year or month, so the first interval always draws a label.
            year = Integer.MAX_VALUE;
            month = Integer.MAX_VALUE;
            int i;
            for(i=start ; i<intervals.size() ; i++) {

                adjustY += 10;

                Interval interval = intervals.get(i);
                if(differentYearOrMonth(interval.start)){
                    monthCount++;
                    // Months alternate colours, light grey for the first and green for the second;
                    // the bars that follow keep that colour until the next month change.
                    if((monthCount % 2 == 0) ){
                        paint.setColor(Color.rgb(0, 200, 0));
                    }
                    else{
                        paint.setColor(Color.LTGRAY);
                    }

                    // Uses the fields that differentYearOrMonth has just updated, so the label
                    // names this interval's month.
                    final String timestamp = year + "." + Time.orthopedy(month);

                    // Text is placed by its baseline, so the row advances by the text size before
                    // drawing; passing the text width as x starts the label at the left edge.
                    adjustY += paint.getTextSize();
                    drawText(canvas, timestamp, paint.measureText(timestamp), adjustY, paint);
                    adjustY += 2;
                }

                // Checked before drawing, so the interval at i is left for the next page and
                // offset points to it.
                if(adjustY >= h){
                    break;
                }
                // Bar length = duration / max × width; e.g. a 30-minute interval with a 60-minute
                // max on a 90 px view reaches 45 px.
                canvas.drawLine(0, adjustY, (interval.getDifferenceMs() / (float)statisticsDetailInterval.getMax()) * w, adjustY, paint);
            }
            offset = i;

            // time width
            drawText(canvas, Time.convertSec(0), 0, paint.getTextSize(), paint);
            for(int n = 1 ; n <= 4 ; n++){

                float x = w * n / 4;

                paint.setColor(Color.argb(0xB4, 0x00, 0xFF, 0xFF));
                // getMax is in milliseconds, so max × n / 4000 is n quarters of it in seconds;
                // e.g. a 3600000 ms max gives 1800 s at n = 2. Each label is drawn again halfway
                // down.
                drawText(canvas, Time.convertSec(statisticsDetailInterval.getMax() * n / 4000), x, paint.getTextSize(), paint);
                drawText(canvas, Time.convertSec(statisticsDetailInterval.getMax() * n / 4000), x, paint.getTextSize() + h/2, paint);

                paint.setColor(Color.GRAY);
                canvas.drawLine(x, 0, x, h, paint);
            }

        }else{

            drawText(canvas, "no data", w / 2, paint.getTextSize(), paint);
        }
    }

    /**
     * Right-aligns the text so that it ends at x.
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {

        canvas.drawText(
                text, x - paint.measureText(text), y, paint);
    }

    public int getOffset() {
        return offset;
    }

    private int year;
    private int month;
    /**
     * Tests and updates year and month in one call, so it must run once per interval in drawing
     * order; month is 1-based.
     */
    private boolean differentYearOrMonth(long calendarLong){
        Date date = new Date();
        date.setTime(calendarLong);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year_ = calendar.get(Calendar.YEAR);
        int month_ = calendar.get(Calendar.MONTH) + 1;

        boolean differentYearOrMonth = (year != year_ || month != month_);

        year = year_;
        month = month_;

        return differentYearOrMonth;
    }
}
