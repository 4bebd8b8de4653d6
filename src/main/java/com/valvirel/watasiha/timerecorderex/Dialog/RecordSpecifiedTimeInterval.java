/*
 * Lets the user enter a start and end time and saves that span as an interval record for an item.
 * When the item already has a running start, the start fields are removed and that start is used;
 * otherwise both ends come from the fields. The OK handler requires intersectsFuture to be false,
 * validLength to hold and correctTime to pass for both ends. It then saves all items and hands the
 * span to Recorder, and on success clears the item's running start. initViews fills both time
 * arrays with the current time.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.mFolder;

public class RecordSpecifiedTimeInterval extends MyDialog
{
    /**
     * Start time; replaced in initViews, and on OK by the item's start array itself when one is
     * running.
     */
    int[] time = new int[6]; // year, month, date, hour, minute, second
    EditText year, month, date, hour, minute, second;

    /**
     * End time, read from the second set of fields on each OK click.
     */
    int[] time2 = new int[6]; // year, month, date, hour, minute, second
    EditText year2, month2, date2, hour2, minute2, second2;

    /**
     * Builds only the filled-in fields, with no title, info text or OK handler.
     */
    RecordSpecifiedTimeInterval(Context c)
    {
        super(R.layout.record_specified_time_interval, c);
        initViews();
    }

    public RecordSpecifiedTimeInterval(Context context, TimeIntervalsItem item)
    {
        super(R.layout.record_specified_time_interval, context);
        Title.set(context, dialog, R.string.record_specified_time_interval);

        initViews();
        LinearLayout saucer = dialog.findViewById(R.id.saucer);
        TextView info = dialog.findViewById(R.id.info);
        // A running start replaces the start fields: they are removed from the layout and the info
        // text shows that start instead.
        if (item.startTime != null)
        {
            LinearLayout startView = dialog.findViewById(R.id.start_views);
            saucer.removeView(startView);
            info.setText("\n\n" + context.getString(R.string.start_time_prefix) + "\n" + Time.getJoinedTime(item.startTime));
        }
        else
        {
            // Without a running start, the latest finished time for this label in mFolder.current
            // is appended to the existing info text.
            info.setText(info.getText() + "\n\n" + context.getString(R.string.latest_finished_time) + " " +
                    Time.getJoinedTime(Recorder.getInstance().getLatestFinishedTime(mFolder.current, item.getLabel())));
        }

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The start fields are read only while they are shown; removed ones keep their
                // filled-in values but are never read.
                if (item.startTime == null)
                {
                    getInputtedTime();
                }
                else
                {
                    // time now refers to the item's own array, not a copy.
                    time = item.startTime;
                }
                getInputtedTime2();
                // duration is computed from the values just read, so validLength checks the span
                // as entered.
                long duration = Time.getInterval(time, time2);

                // Any failed check, including an end not after the start, gives the invalid-time
                // toast and keeps the dialog open.
                if (!intersectsFuture() && validLength(duration)
                        && RecordSpecifiedTimeDialog.correctTime(time)
                        && RecordSpecifiedTimeDialog.correctTime(time2))
                {
                    // Items are saved first, so the running start of an item not yet saved is found
                    // and ended with the save.
                    Recorder.getInstance().saveItems();
                    if (Recorder.getInstance().sumIntersectedIntervalsWithParamThenSaveIt(item, time, time2))
                    {
                        // Clearing startTime ends the running state before the button text is
                        // refreshed.
                        item.startTime = null;
                        item.updateButtonText();
                        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    else
                    {
                        Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                    }
                }
                else Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews()
    {
        // Two separate calls give start and end their own arrays, so writing one does not change
        // the other.
        time = Time.getCurrentTime();
        time2 = Time.getCurrentTime();
        setStartEditTextTime(time);
        setEndEditTextTime(time2);
        // The all-period control in the layout is hidden for this dialog.
        dialog.findViewById(R.id.allPeriod).setVisibility(View.GONE);
    }

    @Override
    public void setListener()
    {
        setCancelListener(R.id.cancel);
    }

    // [year, month, date, hour, minute, second]
    protected void setStartEditTextTime(int[] t)
    {
        // Binds the start fields; they stay bound even after the constructor removes the start
        // views.
        year = (EditText) dialog.findViewById(R.id.year);
        month = (EditText) dialog.findViewById(R.id.month);
        date = (EditText) dialog.findViewById(R.id.date);
        hour = (EditText) dialog.findViewById(R.id.hour);
        minute = (EditText) dialog.findViewById(R.id.minute);
        second = (EditText) dialog.findViewById(R.id.second);

        year.setText("" + t[0]);
        month.setText("" + t[1]);
        date.setText("" + t[2]);
        hour.setText("" + t[3]);
        minute.setText("" + t[4]);
        second.setText("" + t[5]);

        year.setSelection(("" + t[0]).length());
        month.setSelection(("" + t[1]).length());
        date.setSelection(("" + t[2]).length());
        hour.setSelection(("" + t[3]).length());
        minute.setSelection(("" + t[4]).length());
        second.setSelection(("" + t[5]).length());
    }

    // [year, month, date, hour, minute, second]
    protected void setEndEditTextTime(int[] t)
    {
        // Binds the end fields, which getInputtedTime2 reads on each OK click.
        year2 = (EditText) dialog.findViewById(R.id.year2);
        month2 = (EditText) dialog.findViewById(R.id.month2);
        date2 = (EditText) dialog.findViewById(R.id.date2);
        hour2 = (EditText) dialog.findViewById(R.id.hour2);
        minute2 = (EditText) dialog.findViewById(R.id.minute2);
        second2 = (EditText) dialog.findViewById(R.id.second2);

        year2.setText("" + t[0]);
        month2.setText("" + t[1]);
        date2.setText("" + t[2]);
        hour2.setText("" + t[3]);
        minute2.setText("" + t[4]);
        second2.setText("" + t[5]);

        year2.setSelection(("" + t[0]).length());
        month2.setSelection(("" + t[1]).length());
        date2.setSelection(("" + t[2]).length());
        hour2.setSelection(("" + t[3]).length());
        minute2.setSelection(("" + t[4]).length());
        second2.setSelection(("" + t[5]).length());
    }

    protected boolean intersectsFuture()
    {
        // Returns false only when Time.relationsIntervalAndPoint for start, end and the current
        // millis equals Time.future; the OK handler requires false.
        return !Time.relationsIntervalAndPoint(Time.toLong(time), Time.toLong(time2), Time.getCurrentTimeInMillis())
                .equals(Time.future);
    }

    // [year, month, date, hour, minute, second]
    protected void getInputtedTime()
    {
        time[0] = subGetInputtedTime(year);
        time[1] = subGetInputtedTime(month);
        time[2] = subGetInputtedTime(date);
        time[3] = subGetInputtedTime(hour);
        time[4] = subGetInputtedTime(minute);
        time[5] = subGetInputtedTime(second);
    }

    protected void getInputtedTime2()
    {
        time2[0] = subGetInputtedTime(year2);
        time2[1] = subGetInputtedTime(month2);
        time2[2] = subGetInputtedTime(date2);
        time2[3] = subGetInputtedTime(hour2);
        time2[4] = subGetInputtedTime(minute2);
        time2[5] = subGetInputtedTime(second2);
    }

    private int subGetInputtedTime(EditText editText)
    {
        if (editText.getText().toString().equals(""))
        {
            // Only the start year falls back to 2000; an empty end year gives 0. Both are below
            // 2016, so correctTime rejects either.
            if (editText == year) return 2000;
            return 0;
        }
        // Text that is no int, such as a number too long for one, becomes -1, which correctTime
        // rejects.
        try
        {
            return Integer.parseInt(editText.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    private boolean validLength(long duration)
    {
        // The span must be positive and at most intervalWhichIsPermittedToWrite, so equal start
        // and end are rejected.
        return duration > 0 && duration <= TimeIntervalsItem.intervalWhichIsPermittedToWrite;
    }
}
