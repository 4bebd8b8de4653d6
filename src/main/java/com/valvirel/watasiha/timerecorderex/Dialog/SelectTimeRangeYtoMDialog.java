/*
 * Asks for a range from one year and month to another. Both ends open at the current year and
 * month. OK reports the range through Callback.onOkClick, and the all-period button calls
 * onAllPeriodClick. Fields are found again with findViewById on every read. On OK the values are
 * clamped rather than rejected, so OK always calls back and closes the dialog.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Time;

public class SelectTimeRangeYtoMDialog extends MyDialog {

    /**
     * onOkClick always receives months from 1 to 12, a from-year of at least 2016, and a to-end
     * that is not before the from-end within the same year.
     */
    public interface Callback{
        void onOkClick(int fromYear, int fromMonth, int toYear, int toMonth);
        void onAllPeriodClick();
    }

    private Callback callback;

    public SelectTimeRangeYtoMDialog(Context context, Callback callback){
        super(R.layout.select_time_range_y_to_m, context);
        this.callback = callback;
        initViews();
    }

    private void initViews(){
        setStartEditTextTime(Time.getCurrentTime());
        setEndEditTextTime(Time.getCurrentTime());
    }

    private void setStartEditTextTime(int[] time){
        EditText year = (EditText)dialog.findViewById(R.id.year);
        EditText month = (EditText)dialog.findViewById(R.id.month);

        year.setText("" + time[0]);
        month.setText("" + time[1]);
        year.setSelection(("" + time[0]).length());
        month.setSelection(("" + time[1]).length());
    }

    private void setEndEditTextTime(int[] time){
        EditText year = (EditText)dialog.findViewById(R.id.year2);
        EditText month = (EditText)dialog.findViewById(R.id.month2);

        year.setText("" + time[0]);
        month.setText("" + time[1]);
        year.setSelection(("" + time[0]).length());
        month.setSelection(("" + time[1]).length());
    }

    private int getFromYear(){
        EditText year = (EditText)dialog.findViewById(R.id.year);
        return subGetInputtedTime(year);
    }

    private int getFromMonth(){
        EditText month = (EditText)dialog.findViewById(R.id.month);
        int m = subGetInputtedTime(month);
        // Clamps to 1 to 12. For example, an empty field or 0 gives 1, and 15 gives 12.
        if(m < 1){
            return 1;
        }else{
            return Math.min(m, 12);
        }
    }

    private int getToYear(){
        EditText year = (EditText)dialog.findViewById(R.id.year2);
        return subGetInputtedTime(year);
    }

    private int getToMonth(){
        EditText month = (EditText)dialog.findViewById(R.id.month2);
        int m = subGetInputtedTime(month);
        if(m < 1){
            return 1;
        }else{
            return Math.min(m, 12);
        }
    }

    /**
     * Empty or unparsable text gives 0. At OK a year of 0 is raised to 2016, and a month of 0
     * becomes 1.
     */
    private int subGetInputtedTime(EditText e){
        if(e.getText().toString().equals("")){
            return 0;
        }else {
            // Text that is no int, such as a number too long for one, reads as an empty field.
            try {
                return Integer.parseInt(e.getText().toString());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    @Override
    public void setListener(){
        setCancelListener(R.id.cancel);
        View ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a from-year 2015 with month 13 becomes 2016 and 12.
                int fromY = Math.max(getFromYear(), 2016);
                int fromM = getFromMonth();
                // A to-year before the from-year is raised to it. For example, from 2020 to 2019
                // gives 2020 to 2020.
                int toY = Math.max(fromY, getToYear());
                int toM;
                // In the same year the to-month is raised to the from-month: 2020-05 to 2020-03
                // becomes 2020-05 to 2020-05. Since toY is never below fromY, the other branch
                // means a later year, where any month is kept.
                if(fromY == toY) {
                    toM = Math.max(fromM, getToMonth());
                }else{
                    toM = getToMonth();
                }
                callback.onOkClick(fromY, fromM, toY, toM);
                // No input is ever rejected here, so every OK ends the dialog.
                dialog.dismiss();
            }
        });

        View allPeriod = dialog.findViewById(R.id.allPeriod);
        allPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAllPeriodClick();
                dialog.dismiss();
            }
        });
    }
}
