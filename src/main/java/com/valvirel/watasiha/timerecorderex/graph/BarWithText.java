/*
 * Draws a TextView row with colored bars behind its text, each bar being a (start, end) pair given
 * as fractions of the view width. Zero-length ranges still get a one-pixel blue mark, and gray
 * lines frame the top and bottom. Once setListener is called, a tap shows a toast with the text
 * and the total time of all ranges, taking a fraction of 1 as 24 hours.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.valvirel.watasiha.timerecorderex.Time;

import java.util.ArrayList;

public class BarWithText extends AppCompatTextView implements View.OnClickListener {

    private ArrayList<Pair<Double,Double>> positions;
    /**
     * Static, so setBarColor changes the color for every instance at its next draw.
     */
    private static int barColor = Color.argb(125,0,200,255);

    private Paint paint;

    public BarWithText(Context context) {
        super(context);
        super.setPadding(0, 10, 0, 10);
        paint = new Paint();
    }

    public BarWithText(Context context, ArrayList<Pair<Double,Double>> positions) {
        this(context);
        setPositions(positions);
    }

    public BarWithText(Context context, Pair<Double,Double> position) {
        this(context);
        ArrayList<Pair<Double,Double>> positions = new ArrayList<>();
        positions.add(position);
        setPositions(positions);
    }

    public void setPositions(ArrayList<Pair<Double, Double>> positions) {
        this.positions = positions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        paint.setColor(barColor);
        if(positions != null) {
            for (Pair<Double, Double> pos : positions) {
                int start = (int) (width * pos.first);
                int finish = (int) (width * pos.second);
                // With width 1000 and range (0.25, 0.2504), start and finish are both 250; finish
                // becomes 251, so the mark is one pixel wide.
                if(start == finish){
                    finish++;
                }
                int bWidth = finish - start;

                if(bWidth == 1){ // 時間が0の記録について、目印をつける
                    paint.setColor(Color.BLUE);
                }
                canvas.drawRect(start, 0, finish, height, paint);
                if(bWidth == 1){
                    paint.setColor(barColor);
                }
            }
        }

        paint.setColor(Color.GRAY);
        canvas.drawRect(0, height - 2, width, height, paint);
        canvas.drawLine(0, 0, width, 0, paint);
        // Called last so the text is drawn over the bars and lines.
        super.onDraw(canvas);
    }

    public static void setBarColor(int barColor) {
        BarWithText.barColor = barColor;
    }

    public void setListener(){
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        long sum = 0;
        for(Pair<Double,Double> p : positions){
            // Fractions become seconds of the day: (0.25, 0.5) gives 21600 to 43200 and adds 21600
            // seconds. positions must be set before a tap.
            long start = (long)(p.first * 24 * 60 * 60);
            long end = (long)(p.second * 24 * 60 * 60);
            sum += end - start;
        }
        String text = this.getText().toString();
        Toast.makeText(view.getContext(), text + "\n" + Time.convertSec(sum), Toast.LENGTH_SHORT).show();
    }
}
