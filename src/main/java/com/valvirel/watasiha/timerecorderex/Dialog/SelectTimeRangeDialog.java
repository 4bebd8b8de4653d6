/*
 * Asks for a start and an end date-time and reports them to a Callback as values from Time.toLong.
 * A second button reports a whole-period range instead. It reuses the interval-recording layout
 * with the info text emptied. Start fields open at today's date with the clock at 00:00:00, and
 * end fields open at the current time. On OK both six-field arrays are read. A parse error, or an
 * end that is not after the start, shows a toast and leaves the dialog open. Otherwise the
 * callback runs and the dialog closes.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Time;

public class SelectTimeRangeDialog extends MyDialog {

    /**
     * Gets either two Time.toLong values from OK, or allPeriod and System.currentTimeMillis() from
     * the all-period button.
     */
    public interface Callback{
        void onOkButtonClicked(long startTime, long endTime);
    }

    /**
     * Start value sent by the all-period button.
     */
    public static long allPeriod = 100;
    /**
     * Indices 0 to 5 hold year, month, day, hour, minute and second, as the setters and readers
     * use them.
     */
    int[] time = new int[6], time2 = new int[6];
    /**
     * Assigned in setStartEditTextTime and setEndEditTextTime, and read in getInputtedTime.
     * subGetInputtedTime compares against year by reference to spot the start year field.
     */
    EditText year, month, date, hour, minute, second;
    EditText year2, month2, date2, hour2, minute2, second2;

    private Callback callback;

    public SelectTimeRangeDialog(Context context, Callback callback){
        super(R.layout.record_specified_time_interval, context);
        this.callback = callback;

        Title.set(context, dialog, R.string.show_specified_range_record);

        initViews();

        TextView info = (TextView)dialog.findViewById(R.id.info);
        // The shared layout's info text is cleared, since this dialog shows no rule.
        info.setText("");
    }

    private void initViews(){
        time = Time.getCurrentTime();
        time2 = Time.getCurrentTime();
        setStartEditTextTime(time);
        setEndEditTextTime(time2);
    }

    protected void setStartEditTextTime(int[] time){
        year = (EditText)dialog.findViewById(R.id.year);
        month = (EditText)dialog.findViewById(R.id.month);
        date = (EditText)dialog.findViewById(R.id.date);
        hour = (EditText)dialog.findViewById(R.id.hour);
        minute = (EditText)dialog.findViewById(R.id.minute);
        second = (EditText)dialog.findViewById(R.id.second);

        year.setText("" + time[0]);
        month.setText("" + time[1]);
        date.setText("" + time[2]);
        // Only the date comes from the given array; the start clock is always 0:0:0. For example,
        // if the time is 15:42:10 on a day, the start opens at that day's 0:0:0.
        hour.setText("" + 0);
        minute.setText("" + 0);
        second.setText("" + 0);
        // Puts the cursor at the end of each date field; the zeroed clock fields are left without
        // a selection.
        year.setSelection(("" + time[0]).length());
        month.setSelection(("" + time[1]).length());
        date.setSelection(("" + time[2]).length());
    }

    protected void setEndEditTextTime(int[] time){
        year2 = (EditText)dialog.findViewById(R.id.year2);
        month2 = (EditText)dialog.findViewById(R.id.month2);
        date2 = (EditText)dialog.findViewById(R.id.date2);
        hour2 = (EditText)dialog.findViewById(R.id.hour2);
        minute2 = (EditText)dialog.findViewById(R.id.minute2);
        second2 = (EditText)dialog.findViewById(R.id.second2);

        year2.setText("" + time[0]);
        month2.setText("" + time[1]);
        date2.setText("" + time[2]);
        hour2.setText("" + time[3]);
        minute2.setText("" + time[4]);
        second2.setText("" + time[5]);
        year2.setSelection(("" + time[0]).length());
        month2.setSelection(("" + time[1]).length());
        date2.setSelection(("" + time[2]).length());
        hour2.setSelection(("" + time[3]).length());
        minute2.setSelection(("" + time[4]).length());
        second2.setSelection(("" + time[5]).length());
    }

    /**
     * Writes into the existing time array in place. A NumberFormatException from any field stops
     * the copy midway and reaches the OK handler.
     */
    protected void getInputtedTime(){
        time[0] = subGetInputtedTime(year);
        time[1] = subGetInputtedTime(month);
        time[2] = subGetInputtedTime(date);
        time[3] = subGetInputtedTime(hour);
        time[4] = subGetInputtedTime(minute);
        time[5] = subGetInputtedTime(second);
    }

    protected void getInputtedTime2(){
        time2[0] = subGetInputtedTime(year2);
        time2[1] = subGetInputtedTime(month2);
        time2[2] = subGetInputtedTime(date2);
        time2[3] = subGetInputtedTime(hour2);
        time2[4] = subGetInputtedTime(minute2);
        time2[5] = subGetInputtedTime(second2);
    }

    private int subGetInputtedTime(EditText e){
        int input;
        // An empty field reads as 0, or 2000 for the start year; an empty year2 also gives 0,
        // because only the start year field is checked. Text that is no int, such as a number too
        // long for one, makes parseInt throw, and OK then reports an invalid time.
        if(e.getText().toString().equals("")){
            if(e == year){
                input = 2000;
            }else {
                input = 0;
            }
        }else {
            input = Integer.parseInt(e.getText().toString());
        }
        return input;
    }

    @Override
    public void setListener(){
        setCancelListener(R.id.cancel);
        View ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One catch covers both reads. On a bad number the dialog stays open and no
                // callback runs.
                try {
                    getInputtedTime();
                    getInputtedTime2();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, R.string.invalid_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                long startEpoch = Time.toLong(time);
                long endEpoch = Time.toLong(time2);

                // The end must be strictly later: equal start and end are rejected, and the dialog
                // stays open for correction.
                if(endEpoch - startEpoch > 0){
                    callback.onOkButtonClicked(startEpoch, endEpoch);
                    dialog.dismiss();
                }else{
                    Toast.makeText(context, R.string.invalid_time, Toast.LENGTH_SHORT).show();
                }
            }
        });

        View allPeriod = dialog.findViewById(R.id.allPeriod);
        allPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips reading the fields altogether and closes the dialog.
                callback.onOkButtonClicked(SelectTimeRangeDialog.allPeriod, System.currentTimeMillis());
                dialog.dismiss();
            }
        });
    }
}
