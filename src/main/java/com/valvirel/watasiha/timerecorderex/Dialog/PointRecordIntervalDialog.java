/*
 * Shows the gaps between recorded points for one folder and label, either as timeline rows with
 * bars scaled to the largest gap or as a histogram built from the point data. The constructor
 * fills the header and reverses the caller's list in place. show() draws the timeline, and the
 * radio group swaps the contents of the shared items layout between the two views. The histogram
 * view and its data are built once on first use and reused on each switch, and close() empties the
 * layout after dismissing.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Histogram;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.BarWithText;
import com.valvirel.watasiha.timerecorderex.graph.PointIntervalHistogramData;
import com.valvirel.watasiha.timerecorderex.mView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PointRecordIntervalDialog extends MyDialog
{
    /**
     * The caller's own list, reversed in place by the constructor; the timeline walks it in that
     * reversed order.
     */
    private List<Long> times;
    private String folder, label;

    /**
     * Built on the first switch to the histogram and kept, so later switches reattach the same
     * view instead of building it again.
     */
    private View histogram;
    private PointIntervalHistogramData pointIntervalHistogramData;

    public PointRecordIntervalDialog(Context c, String folder, String label, List<Long> times)
    {
        super(R.layout.dialog_point_record_interval, c);
        mView.setDialogWidth(dialog, 1.0);

        setCancelListener(R.id.close);
        TextView title = dialog.findViewById(R.id.title);
        title.setText(R.string.intervalBetweenRecord);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(folder + " , " + label);
        // Uses the first entry before the reversal below, so the header shows the time at the
        // list's original head; an empty list shows only folder and label.
        if (times.size() > 0) message.append(" " + Time.getJoinedTime(times.get(0)));

        // setId selects the entry that the two following getters read, so it must come first; true
        // is passed as the point-item flag.
        ItemColorCache.getInstance().setId(folder, label, true);
        message.setTextColor(ItemColorCache.getInstance().getTextColor());
        message.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

        this.folder = folder;
        this.label = label;
        this.times = times;
        // This changes the list the caller passed, since this.times refers to the same object.
        Collections.reverse(times);
    }

    @Override
    void setListener()
    {
        RadioGroup radioGroup = dialog.findViewById(R.id.graphType);
        RadioButton timelineButton = radioGroup.findViewById(R.id.timeline);
        timelineButton.append("(" + dialog.getContext().getString(R.string.past50data) + ")");
        RadioButton histogramButton = radioGroup.findViewById(R.id.histogram);
        histogramButton.append("(" + dialog.getContext().getString(R.string.all_period) + ")");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.timeline)
                {
                    showTimeLine();
                }
                else
                {
                    showHistogram();
                }
            }
        });

        // The histogram choice is enabled only when the point data reports a count above one;
        // asking for the count here already builds that data object.
        radioGroup.findViewById(R.id.histogram).setEnabled(getPointIntervalHistogramData().getCount() > 1);
    }

    @Override
    public void show()
    {
        super.show();

        // Drawing after super.show() means every opening fills the items layout with the timeline.
        showTimeLine();
    }

    private void showTimeLine()
    {
        LinearLayout layout = dialog.findViewById(R.id.items);
        layout.removeAllViews();
        // With fewer than two times there is no gap to scale by, so the layout is left empty.
        if (times.size() < 2) return;

        List<Long> gaps = new LinkedList<>();
        {
            // Zero means no previous time yet, so the first entry only seeds prev; for times
            // {1000, 4000, 6000} the gaps are {3000, 2000}.
            long prev = 0;
            for (long time : times)
            {
                if (prev == 0)
                {
                    prev = time;
                    continue;
                }
                gaps.add(time - prev);
                prev = time;
            }
        }

        // The largest gap becomes the divisor for every bar; in the example big is 3000.
        final long big = Collections.max(gaps);
        gaps.clear();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        {
            long prevTime = 0;

            for (long time : times)//reverse
            {
                LinearLayout line = mView.makeLinearLayout(dialog.getContext(), LinearLayout.HORIZONTAL);
                line.setLayoutParams(layoutParams);
                Context c = dialog.getContext();

                //pair time
                TextView tv = new TextView(c);
                //1 ms = 0.001 s
                long diff = (prevTime == 0) ? 0 : time - prevTime;
                // The first row has no predecessor, so its diff is 0 and its label empty;
                // otherwise the millisecond diff is cut to whole seconds, 3000 giving 3.
                String bar = (prevTime == 0) ? "" : Time.convertSec(diff / 1000);
                tv.setText(Time.getJoinedTime(time));

                //bar with sec
                BarWithText barText = new BarWithText(dialog.getContext(), Pair.create(Double.valueOf(0.0), Double.valueOf(0.0 + diff / (double) big)));
                // The bar was given the range 0 to diff/big, so with big 3000 a 3000 ms gap gets
                // 1.0 and a 2000 ms gap about 0.67.
                barText.setLayoutParams(layoutParams2);
                barText.setPadding(0, 0, 0, 0);
                barText.setText(bar);
                barText.setGravity(Gravity.END);

                line.addView(tv);
                line.addView(barText);

                // Inserting at index 0 puts each new row above the earlier ones, so rows appear
                // opposite to the iteration order; in the example 6000 is on top.
                layout.addView(line, 0);

                prevTime = time;
            }
        }
    }

    private void showHistogram()
    {
        LinearLayout layout = dialog.findViewById(R.id.items);
        // Clearing first also detaches the cached histogram if it is still shown, which addView
        // needs, since a view can have only one parent.
        layout.removeAllViews();

        calcHistogram();

        layout.addView(histogram);
    }

    private void calcHistogram()
    {
        if (histogram == null)
        {
            histogram = new Histogram(dialog.getContext(),
                    getPointIntervalHistogramData());
        }
    }

    private PointIntervalHistogramData getPointIntervalHistogramData()
    {
        // Created on the first request, whether from setListener's enable check or from the
        // histogram, and shared after that.
        if (pointIntervalHistogramData == null)
        {
            pointIntervalHistogramData =
                    new PointIntervalHistogramData(folder, label);
        }
        return pointIntervalHistogramData;
    }

    public void close()
    {
        dialog.dismiss();
        LinearLayout layout = dialog.findViewById(R.id.items);
        // Clearing after dismiss detaches the reused histogram and the timeline rows from the
        // layout.
        layout.removeAllViews();
    }
}
