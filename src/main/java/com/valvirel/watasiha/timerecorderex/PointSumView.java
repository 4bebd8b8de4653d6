/*
 * Builds the summary panel that ShowRecordFragment shows for point records. One radio group picks
 * the period (all, year, month, day or week), and another picks the grouping (by item, date, month
 * or hour). Each selection updates shared fields, and show() then passes them all to
 * showRecordFragment.getPointsSum and replaces the panel's content with the result. Year and month
 * come from mCalender's static getters, and the day comes from this instance's selected date.
 */
package com.valvirel.watasiha.timerecorderex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class PointSumView {
    private ShowRecordFragment showRecordFragment;
    private LinearLayout root;
    private String month,year,day;
    private LinearLayout sumView;
    private boolean byItem,weekly;
    private mCalender calender;
    /**
     * Keeps its last value while "by item" is selected, since only the date, month and hour
     * buttons change it.
     */
    private String groupByTimeUnit = "hour";
    private TextView periodShower;
    PointSumView(ShowRecordFragment showRecordFragment,mCalender calender){
        this.showRecordFragment = showRecordFragment;
        this.calender = calender;
        View v = View.inflate(showRecordFragment.getContext(), R.layout.point_sum_view,null);
        root = (LinearLayout) v.findViewById(R.id.root);
        periodShower = (TextView)v.findViewById(R.id.periodShower);
        sumView = (LinearLayout) v.findViewById(R.id.sum_view);
        // Listeners are attached before the initial checks so that those checks fire them.
        // Checking daily first sets year, month and day, then checking by_item sets byItem before
        // the second render.
        setListener(v);
        RadioGroup p = (RadioGroup) v.findViewById(R.id.period);
        RadioGroup t = (RadioGroup) v.findViewById(R.id.type);
        p.check(R.id.daily);
        t.check(R.id.by_item);

    }
    public LinearLayout getView(){
        RadioGroup period = (RadioGroup) root.findViewById(R.id.period);
        // Clearing first makes check(daily) fire the listener even when daily is already checked,
        // so the sum refreshes to the calendar's current date. The clear itself also fires once
        // with -1, which matches no case, keeps the old dates and renders once.
        period.clearCheck();
        period.check(R.id.daily);
        return root;
    }

    private void show() {
        sumView.removeAllViews();
        sumView.addView(showRecordFragment.getPointsSum(showRecordFragment.getContext(), byItem,year,month,day,weekly,groupByTimeUnit));
    }

    private void setListener(View v){
        RadioGroup period = (RadioGroup) v.findViewById(R.id.period);
        RadioGroup type = (RadioGroup) v.findViewById(R.id.type);
        period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Reset on every period change, and only the weekly case sets it again.
                weekly = false;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(showRecordFragment.getString( R.string.folder)+" "+getFolder()+"\n");
                stringBuilder.append(showRecordFragment.getString( R.string.label)+" "+getLabel()+"\n");
                switch (checkedId){
                    case R.id.allPeriod:
                        // Null year, month and day mean no date limit for getPointsSum.
                        year =month= day=null;
                        stringBuilder.append(showRecordFragment.getString( R.string.all_period));
                        break;

                    case R.id.yearly:
                        year =""+ mCalender.getYear();
                        month = day =null;
                        stringBuilder.append(year);
                        break;

                    case R.id.monthly:
                        // getMonth is zero-based, so 2 becomes "3". The values are not
                        // zero-padded.
                        month = ""+(mCalender.getMonth()+1);
                        year = ""+ mCalender.getYear();
                        day = null;

                        stringBuilder.append(year+"-"+month);
                        break;
                    case R.id.daily:
                        day =""+ calender.getSelectedDate();
                        month = ""+(mCalender.getMonth()+1);
                        year = ""+ mCalender.getYear();

                        stringBuilder.append(year+"-"+month+"-"+day);
                        periodShower.setText(year+"-"+month+"-"+day);
                        break;
                    case R.id.weekly:
                        day = ""+calender.getSelectedDate();
                        month = ""+(mCalender.getMonth()+1);
                        year = ""+ mCalender.getYear();
                        weekly = true;
                        // dates holds seven rows of [year, month, day]. Row 0 and row 6 give the
                        // first and last day shown. day still carries the selected date, and
                        // weekly tells getPointsSum to cover the week.
                        int[][] dates = Time.getThisWeekDates(mCalender.getYear(),mCalender.getMonth(),calender.getSelectedDate());
                        String firstDay = Time.getJoinedTimeYtoD(dates[0][0],dates[0][1],dates[0][2]);
                        String lastDay = Time.getJoinedTimeYtoD(dates[6][0],dates[6][1],dates[6][2]);
                        stringBuilder.append(firstDay+" to "+lastDay);
                        break;
                }
                periodShower.setText(stringBuilder.toString());
                show();
            }
        });

        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // byItem is true only for by_item. The other buttons group by a time unit.
                byItem = checkedId==R.id.by_item;

                switch (checkedId){
                    case R.id.by_date:
                        groupByTimeUnit = "date";
                        break;
                    case R.id.by_month:
                        groupByTimeUnit = "month";
                        break;
                    case R.id.by_hour:
                        groupByTimeUnit = "hour";
                        break;
                }
                show();
            }
        });
    }

    private String getFolder(){
        // A null static folder means no folder filter, shown as the localized "all".
        if(ShowRecordFragment.folder ==null){
            return showRecordFragment.getString( R.string.all);
        }else {
            return ShowRecordFragment.folder;
        }
    }
    private String getLabel(){
        if(ShowRecordFragment.label ==null){
            return showRecordFragment.getString( R.string.all);
        }else {
            return ShowRecordFragment.label;
        }
    }

}
