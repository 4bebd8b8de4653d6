/*
 * Hosts the detail-statistics screen and switches it between point records and interval records
 * through a radio group. The active mode lives in typeData, which points at a lazily created
 * PointData or IntervalData. The radio listener makes that switch and toggles which buttons are
 * visible, and the other buttons delegate to typeData. The histogram, the time chart and showGraph
 * each replace whatever is in the shared graph container, then set the older button and the hour
 * axis to match. The chosen time range is kept here with accessors, and both helpers receive this
 * fragment.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valvirel.watasiha.timerecorderex.Dialog.RecordWithMemoOrShowRecordDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;
import com.valvirel.watasiha.timerecorderex.Histogram;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.graph.TimeAxis;
import com.valvirel.watasiha.timerecorderex.myPreferences;

public class DetailDataFragment extends Fragment {
    private View root;
    /**
     * Both ends of the range start at the allPeriod constant from SelectTimeRangeDialog.
     */
    private long startTimeMs = SelectTimeRangeDialog.allPeriod;
    private long finishTimeMs = SelectTimeRangeDialog.allPeriod;

    private TimeAxis timeAxis;

    /**
     * Each helper is created on first selection and reused afterwards, so its state survives
     * switching back and forth; typeData is whichever one is active.
     */
    private PointData pointData;
    private IntervalData intervalData;
    private TypeData typeData;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        root = inflater.inflate(R.layout.fragment_detail_data, container, false);

        // Listeners are installed before selectType, so the check it performs can reach the radio
        // listener, which is what sets typeData.
        setListener();
        root.findViewById(R.id.older).setVisibility(View.GONE);

        // The hour axis is created in code and appended to the root, which must be a LinearLayout;
        // it stays hidden until a time chart is shown.
        timeAxis = new TimeAxis(root.getContext());
        ((LinearLayout)root).addView(timeAxis);
        timeAxis.setVisibility(View.GONE);

        // The stored tab preference picks the starting mode: 0 means point data, and any other
        // value means interval data.
        selectType(new myPreferences().readSelectedTab(root.getContext()) == 0);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        //select_itemから戻って来た場合の処理
        if(RecordWithMemoOrShowRecordDialog.selectedFolder != null &&
                RecordWithMemoOrShowRecordDialog.selectedLabel != null) {
            // A folder and label left in the dialog's static fields are applied to the mode that
            // matches the checked radio button, then cleared so a later resume does not apply them
            // again.
            select(((((RadioGroup)root.findViewById(R.id.type)).getCheckedRadioButtonId()) == R.id.time_points),
                    RecordWithMemoOrShowRecordDialog.selectedFolder,
                    RecordWithMemoOrShowRecordDialog.selectedLabel);
            RecordWithMemoOrShowRecordDialog.selectedFolder = null;
            RecordWithMemoOrShowRecordDialog.selectedLabel = null;
        }
    }

    private void selectType(boolean isPointData){
        if(isPointData){
            ((RadioGroup)root.findViewById(R.id.type)).check(R.id.time_points);
        } else {
            ((RadioGroup)root.findViewById(R.id.type)).check(R.id.time_intervals);
        }
    }

    /**
     * Sets the radio button and makes sure the matching helper is active and prepared before
     * handing it the folder and label, because typeData must point at the right helper first.
     */
    private void select(boolean isPointData, String folder, String label){
        selectType(isPointData);
        if(isPointData) {
            createOrSetPointData();
        }else{
            createOrSetIntervalData();
        }
        typeData.select(folder, label);
    }

    private void createOrSetPointData(){
        // Every activation, new or reused, runs prepare, setSpinner and setListener on the helper
        // again.
        if(pointData == null){
            pointData = new PointData(this, root);
        }
        typeData = pointData;
        typeData.prepare();
        typeData.setSpinner();
        typeData.setListener();
        // Point data hides the timeline and per-day-sum buttons and shows the per-unit total; the
        // interval mode does the reverse.
        root.findViewById(R.id.timeline).setVisibility(View.GONE);
        root.findViewById(R.id.each_day_sum).setVisibility(View.GONE);
        root.findViewById(R.id.total_group_by_unit).setVisibility(View.VISIBLE);
    }
    private void createOrSetIntervalData(){
        if(intervalData == null){
            intervalData = new IntervalData(this, root);
        }
        typeData = intervalData;
        typeData.prepare();
        typeData.setSpinner();
        typeData.setListener();
        root.findViewById(R.id.timeline).setVisibility(View.VISIBLE);
        root.findViewById(R.id.each_day_sum).setVisibility(View.VISIBLE);
        root.findViewById(R.id.total_group_by_unit).setVisibility(View.GONE);
    }

    private void setListener(){
        ((RadioGroup)root.findViewById(R.id.type)).setOnCheckedChangeListener
                (new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if(i == R.id.time_intervals) {
                            createOrSetIntervalData();
                        } else {
                            createOrSetPointData();
                        }
                    }
                });

        root.findViewById(R.id.timeRangeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This and the other buttons act through typeData, so they rely on a mode having
                // been selected first.
                typeData.selectTimeRange();
            }
        });

        root.findViewById(R.id.histogram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout layout = (LinearLayout)root.findViewById(R.id.graph);
                layout.removeAllViews();
                // The histogram is rebuilt from the active helper's statistics detail on each
                // click, so it follows the current selection and range.
                Histogram histogram = new Histogram(getContext(), typeData.getStatisticsDetail());
                layout.addView(histogram);
                root.findViewById(R.id.older).setVisibility(View.GONE);
                timeAxis.setVisibility(View.GONE);

            }
        });

        root.findViewById(R.id.time_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeChart(false);
            }
        });

        root.findViewById(R.id.each_day_sum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeChart(true);
            }
        });

    }

    /**
     * When isTypeTotal is true the chart shows per-day totals; when it is false it shows the plain time chart.
     * Only time charts show the hour axis.
     */
    private void showTimeChart(boolean isTypeTotal){
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.graph);
        layout.removeAllViews();
        // The mode is set on the chart before its view is added, so the view shows per-day totals
        // or plain times as requested.
        typeData.getTimeChart().setTypeTotal(isTypeTotal);
        layout.addView(typeData.getTimeChartView());
        root.findViewById(R.id.older).setVisibility(View.GONE);
        timeAxis.setVisibility(View.VISIBLE);
    }


    /**
     * Protected, so classes in this package can place any view in the graph area; like the other
     * graph actions, it clears the container and hides the older button and the axis.
     */
    protected void showGraph(View view){
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.graph);
        layout.removeAllViews();
        layout.addView(view);
        root.findViewById(R.id.older).setVisibility(View.GONE);
        timeAxis.setVisibility(View.GONE);
    }


    public long getStartTimeMs(){
        return startTimeMs;
    }
    public long getFinishTimeMs(){
        return finishTimeMs;
    }

    public void setStartTimeMs(long startTimeMs){
        this.startTimeMs = startTimeMs;
    }
    public void setFinishTimeMs(long finishTimeMs){
        this.finishTimeMs = finishTimeMs;
    }



}
