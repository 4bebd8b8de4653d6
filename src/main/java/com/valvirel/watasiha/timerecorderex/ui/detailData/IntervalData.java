/*
 * Supplies the interval-record mode of the detail screen on top of TypeData. Folders and labels
 * come from the recorder's interval queries, and createStatisticsDetail builds a
 * StatisticsDetailInterval that it keeps in a field. The count, max, min, total and average
 * getters read that field, so a detail must be created before they are called. The timeline button
 * shows a paged TimeLine, and the older button loads each next page from where the drawn one
 * stopped. getTimeChart returns the single interval chart made in the constructor.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.StatisticsDetail;
import com.valvirel.watasiha.timerecorderex.StatisticsDetailInterval;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeLine;

import java.util.Set;

public class IntervalData extends TypeData {

    private StatisticsDetailInterval statisticsDetail;
    private TimeLine timeLine;
    private TimeChartInterval timeChartInterval;

    public IntervalData(DetailDataFragment detailDataFragment, View root) {
        super(detailDataFragment, root);
        // The chart is built once per instance against the root layout and is returned by every
        // getTimeChart call.
        timeChartInterval = new TimeChartInterval((LinearLayout) root);
    }

    @Override
    Set<String> getFolders() {
        return Recorder.getInstance().getAllFoldersInIntervalRecord();
    }

    @Override
    Set<String> getLabels(String folder) {
        return Recorder.getInstance().getAllLabelsInIntervalRecord(folder);
    }

    /**
     * Each call replaces the timeline with one that starts at lastOffset. Only a drawn page knows
     * where it ends, so after each draw the older button is made visible while the timeline's
     * offset is below the record count, and hidden otherwise.
     */
    private void addTimeLine(int lastOffset){
        LinearLayout graphLayout = ((LinearLayout)root.findViewById(R.id.graph));
        graphLayout.removeAllViews();
        timeLine = new TimeLine(root.getContext(), statisticsDetail , lastOffset){
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // With 35 records, a page ending at offset 20 shows the older button and one
                // ending at offset 35 hides it.
                if(getOffset() < getStatisticsDetail().getCount()){
                    root.findViewById(R.id.older).setVisibility(View.VISIBLE);
                } else {
                    root.findViewById(R.id.older).setVisibility(View.GONE);
                }
            }
        };
        graphLayout.addView(timeLine);
        root.findViewById(R.id.older).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on each call, replacing the previous one, and reads
                // the current timeline's offset so the next page continues from there.
                addTimeLine(timeLine.getOffset());
            }
        });
    }

    @Override
    protected StatisticsDetail createStatisticsDetail(String folder, String label, long start, long finish) {
        // The new detail replaces the stored one, and the getters below then report on it.
        statisticsDetail = new StatisticsDetailInterval(folder, label, start, finish);
        return statisticsDetail;
    }


    @Override
    public void setListener(){
        root.findViewById(R.id.timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A timeline is started at offset 0 only when a statistics detail exists;
                // otherwise a short toast says there is no data.
                if(getStatisticsDetail() != null) {
                    addTimeLine(0);
                } else {
                    Toast.makeText(root.getContext(), "no data", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected int getCount() {
        return statisticsDetail.getCount();
    }

    @Override
    protected String getMax() {
        // Max and min are divided by 1000 before conversion, while total and average are passed to
        // Time as they are; a max of 90000 becomes 90 before Time.convertSec.
        return Time.convertSec((statisticsDetail.getMax()/1000L));
    }

    @Override
    protected String getMin() {
        return Time.convertSec((statisticsDetail.getMin()/1000L));
    }

    @Override
    protected String getTotal() {
        // The total uses the hour-based converter, unlike the other durations.
        return Time.convertSecToHour(statisticsDetail.getTotal());
    }

    @Override
    protected String getAverage() {
        return Time.convertSec(statisticsDetail.getAverage());
    }

    @Override
    protected String getCountString() {
        return getString(R.string.number_of_records);
    }

    @Override
    protected String getMaxString() {
        return getString(R.string.max);
    }

    @Override
    protected String getMinString() {
        return getString(R.string.min);
    }

    @Override
    protected TimeChartAbstract getTimeChart() {
        return timeChartInterval;
    }

}
