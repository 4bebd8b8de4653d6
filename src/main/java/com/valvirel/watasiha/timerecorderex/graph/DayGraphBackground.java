/*
 * Paints the hour grid behind a day graph: 24 vertical lines one hour apart, each with its hour
 * number near the top. The hour width comes from MainActivity2.dispWidth rather than from the
 * view's own width, and onMeasure takes the requested height from ShowRecordFragment. Hours
 * divisible by six, other even hours and odd hours each get their own line and number colors, and
 * isLineTransparent gives the lines partial alpha.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.valvirel.watasiha.timerecorderex.MainActivity2;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class DayGraphBackground extends View {

    private float mDensity;
    private Paint paint;
    private boolean isLineTransparent = false;

    public DayGraphBackground(Context context) {
        super(context);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint();
    }

    public void isLineTransparent(boolean isLineTransparent){
        this.isLineTransparent = isLineTransparent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 30 dp of width plus padding; resolveSize lets the parent's spec
        // override both sizes.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + (int) (30 * mDensity);
        int desiredHeight = ShowRecordFragment.calenderAndRecordViewHeight;

        setMeasuredDimension(
                resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    public static int getTextSize(){
        // Half of one hour column: a display 1080 px wide gives 1080/24 = 45, and 45/2 = 22 by
        // integer division.
        return MainActivity2.dispWidth/24/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = this.getHeight();
        int width = MainActivity2.dispWidth/24;

        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setStrokeWidth(2);

        // Each transparent variant puts an aa alpha byte in front of the same RGB color.
        int hour6lineColor = Color.parseColor(isLineTransparent ? "#aaff9999" : "#ff9999");
        int hour2lineColor = Color.parseColor(isLineTransparent ? "#aacceecc" : "#cceecc");
        int hour1lineColor = Color.parseColor(isLineTransparent ? "#aadddddd" : "#dddddd");
        for (int i = 0; i < 24; i++) {
            if(i % 6 == 0) {
                paint.setColor(hour6lineColor);
            } else if(i%2 == 0) {
                paint.setColor(hour2lineColor);
            } else {
                paint.setColor(hour1lineColor);
            }
            int writeWidth = width*i;
            canvas.drawLine(writeWidth, 0, writeWidth, height, paint);
            drawHourText(canvas, paint, i, writeWidth);
        }
    }

    static void drawHourText(Canvas canvas, Paint paint, int hour, int writeWidth){
        int hour2TextColor = Color.parseColor("#55aa55");
        if(hour % 6 == 0){
            paint.setColor(Color.RED);
        }
        else if(hour % 2 == 0){
            paint.setColor(hour2TextColor);
        }
        else {
            paint.setColor(Color.BLACK);
        }

        String text = hour+"";
        // The number's right edge lands past its line by half the text size for one-digit hours
        // and by the full size for two digits; with size 22, hour 5 at x 225 ends at 236.
        int differ = hour<10? + getTextSize()/2: +getTextSize();
        drawText(canvas, text, writeWidth + differ , paint.getTextSize(), paint);
    }

    private static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x - paint.measureText(text), y, paint); // 右づめ
    }

}
