/*
 * Builds a TableLayout that lists each item's count as a share of the grand total. Each
 * StringStringLong gets one row with its two label strings, the count with a percentage, and a
 * horizontal bar. getPointsSumByItemView first sums all values, then builds each row, splitting a
 * fixed bar width between a filled part and a room-colored part by the item's share. It ends with
 * a total row from getSumByItemRow. makeTableLayout and makeTextViewForGraph supply the table and
 * the bar segments, and ItemColorCache colors the rows when the sort flag is set.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.StringStringLong;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.List;
import java.util.Locale;

public class PointSumGraph {
    public TableLayout getPointsSumByItemView(Context context, List<StringStringLong> sumByFolderGroupByUnit, boolean sort) {



        TableLayout table = makeTableLayout(context);

        // The total is computed in a first pass because every row's rate needs it; for values 3
        // and 1 the sum is 4, giving rates 0.75 and 0.25.
        long sum = 0;
        for (StringStringLong counts : sumByFolderGroupByUnit) {
            sum += counts.getValue();
        }
        //グラフの作成
        for (StringStringLong countByItems : sumByFolderGroupByUnit) {

            double rate;
            // A zero total (an empty list or all-zero values) gives rate 0 and avoids dividing by
            // zero, so each bar is drawn fully in the room color and shows 0.0.
            if (sum == 0) {
                rate = 0;
            } else {
                rate = (countByItems.getValue() / (double) sum);
            }

            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundResource(R.drawable.text_day_line);

            // For a value of 3 out of 4, the first cell shows the first and second strings joined
            // by a space, and the second cell reads 3(75.0 %).
            TextView folder = new TextView(context);
            TextView time = new TextView(context);
            folder.setGravity(Gravity.END);
            time.setGravity(Gravity.END);
            //folder
            folder.setText("" + countByItems.getFirst() + " " + countByItems.getSecond());
            //time
            time.setText(String.format(Locale.US,"%d(%s %c)",
                    countByItems.getValue(), String.format(Locale.US,"%.1f",(100*rate)), '%'));
            //グラフ用ViewGroup

            LinearLayout layout = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
            //グラフ用　LinearLayout
            LinearLayout layout2 = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);

            //グラフの作成とグラフ用LinearLayoutへのセット
            TextView tx = makeTextViewForGraph(context, ShowRecordFragment.graphColor, (int)(ShowRecordFragment.graphWidthShort()* rate));
            // The two segments split the short graph width by rate and 1 - rate, and each is
            // truncated to int; with a width of 101 and rate 0.75 they get 75 and 25, so the bar
            // can come out a pixel short.
            TextView tx2 = makeTextViewForGraph(context, ShowRecordFragment.graphRoomColor, (int)(ShowRecordFragment.graphWidthShort()* (1 - rate)));
            layout2.addView(tx);
            layout2.addView(tx2);
            //ViewGroupにグラフ用LinearLayoutをセット
            layout.addView(layout2);

            if(sort){
                // When sort is true, the folder and label pair is set in ItemColorCache, and the
                // cache's current text and background colors are applied to both cells; the
                // one-pixel bottom padding leaves a gap between colored rows.
                ItemColorCache.getInstance().setId(countByItems.getFirst(),countByItems.getSecond() , true);
                folder.setTextColor(ItemColorCache.getInstance().getTextColor());
                time.setTextColor(ItemColorCache.getInstance().getTextColor());
                folder.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
                time.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

                row.setPadding(0,0,0,1);

            }
            // Cells are added in the same order as the total row's three cells, so the stretched
            // columns line up.
            row.addView(folder);
            row.addView(time);
            row.addView(layout);


            table.addView(row);

        }
        Recorder.sqLiteDatabase.close();
        // The total row is appended last with isTime false, so the sum is shown as a plain number.
        table.addView(getSumByItemRow(context, sum, false));
        return table;
    }

    /**
     * The height is given in pixels, so the bar stays 10 px tall whatever the screen density.
     */
    public  TextView makeTextViewForGraph(Context context, int color, int width){
        TextView tx = new TextView(context);
        tx.setBackgroundColor(color);
        tx.setWidth(width);
        tx.setHeight(10);
        return tx;
    }
    public TableLayout makeTableLayout(Context context){
        TableLayout table = new TableLayout(context);
        table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stretching all columns lets the three cells of each row share the table's full width.
        table.setStretchAllColumns(true);
        return table;
    }

    public TableRow getSumByItemRow(Context context,
                                    long sum_or_count_by_units, boolean isTime) {

        TableRow row = new TableRow(context);
        TextView h1 = new TextView(context);
        TextView h2 = new TextView(context);
        row.setBackgroundResource(R.drawable.text_day_line);
        row.setGravity(Gravity.CENTER);

        h1.setGravity(Gravity.END);
        h2.setGravity(Gravity.END);

        h1.setText(context.getString(R.string.midashi_sum));
        // isTime chooses between a duration string from Time.convertSec and the raw number.
        if (isTime) {
            h2.setText(Time.convertSec(sum_or_count_by_units));
        } else {
            h2.setText("" + sum_or_count_by_units);
        }
        row.addView(h1);
        row.addView(h2);
        // The empty third cell keeps this row at three columns, matching the data rows.
        row.addView(new TextView(context));
        return row;
    }
}
