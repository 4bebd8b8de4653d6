/*
 * Draws a TextView row over a colored band, with a dot and a black vertical line at each position,
 * where positions are fractions of the view width. Tapping toggles the text between start-aligned
 * at full opacity and end-aligned and faded.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class DotWithText extends AppCompatTextView implements View.OnClickListener {

    private ArrayList<Double> positions;
    private Paint paint;
    private int bgColor, txtColor;
    /**
     * Fixed inset in pixels, used both for the text padding set in the constructor and for the
     * band drawn in onDraw.
     */
    private static final int padding = 10;
    /**
     * Counts taps; whether the count is even decides which of the two states the next tap applies.
     */
    private int clickCount = 0;

    DotWithText(Context context) {
        super(context);
        super.setPadding(0, padding, 0, padding);
        paint = new Paint();
        setGravity(Gravity.START);
        setOnClickListener(this);
    }

    public DotWithText(Context context, ArrayList<Double> positions, int bgColor, int txtColor) {
        this(context);
        this.positions = positions;
        this.bgColor = bgColor;
        this.txtColor = txtColor;
        setTextColor(txtColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        paint.setColor(bgColor);
        canvas.drawRect(0, padding, width, height-padding, paint);
        if(positions != null) {
            for (Double pos : positions) {
                // With width 1000, a position of 0.5 puts the line and the dot of radius 6 at x
                // 500, centered vertically.
                int x = (int) (width * pos);
                paint.setColor(Color.BLACK);
                canvas.drawLine(x, 0, x, height, paint);
                paint.setColor(txtColor);
                canvas.drawCircle(x, height/2, 6, paint);
            }
        }

        paint.setColor(Color.GRAY);
        canvas.drawRect(0, height - 2, width, height, paint);
        canvas.drawLine(0, 0, width, 0, paint);
        paint.setColor(txtColor);
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        if(clickCount % 2 == 0) {
            setGravity(Gravity.END);
            // withAlpha(70) keeps the current text color and lowers its alpha to 70 out of 255.
            setTextColor(this.getTextColors().withAlpha(70));
        }
        else {
            setGravity(Gravity.START);
            setTextColor(this.getTextColors().withAlpha(255));
        }
        clickCount++;
    }

    public void setPositions(ArrayList<Double> positions) {
        this.positions = positions;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }
}
