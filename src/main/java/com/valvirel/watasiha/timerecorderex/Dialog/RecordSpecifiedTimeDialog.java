/*
 * Lets the user type a past date and time and saves it as a point record for a folder and label.
 * Both constructors fill six fields with the current time and attach an OK handler. The handler
 * reads the fields back into the time array and checks it with correctTime; on success it saves
 * through Recorder and dismisses. The item-based constructor also refreshes the item's
 * last-modified time. A failed save or invalid input shows a toast and keeps the dialog open, and
 * correctTime is static so the interval dialog reuses it.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;
import com.valvirel.watasiha.timerecorderex.mCalender;

public class RecordSpecifiedTimeDialog extends MyDialog
{
    /**
     * Replaced by the array from Time.getCurrentTime in the constructor; getInputtedTime then
     * overwrites its six entries in place.
     */
    int[] time = new int[6]; // year, month, date, hour, minute, second
    EditText year, month, date, hour, minute, second;

    public RecordSpecifiedTimeDialog(final Context context,
                                     final String folder, final TimePointsItem item)
    {
        super(R.layout.record_specified_time, context);
        Title.set(context, dialog, R.string.record_specified_time);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        time = Time.getCurrentTime();
        setEditTextTime(time);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                getInputtedTime();
                // Input is checked before anything is saved; an invalid time only shows a toast.
                if (correctTime(time))
                {
                    int ret;
                    if (Recorder.getInstance().savePoints(time,
                            folder, item.getLabel(), 0, ""))
                    {
                        // The item's last-modified value is set from what Recorder returns here,
                        // not from the time just entered.
                        int[] latestTime = Recorder.getInstance().updatePointTimeOnItemToLatest(folder, item.getLabel());
                        item.setLastModified(latestTime);
                        ret = R.string.success;
                        // Dismissing only on success leaves the entered values in place after a
                        // failed save.
                        dialog.dismiss();
                    }
                    else ret = R.string.failed;
                    Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
                }
                else Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as the item constructor, for callers holding only a label; no item is updated
     * after saving.
     */
    public RecordSpecifiedTimeDialog(final Context context, final String folder, final String label)
    {
        super(R.layout.record_specified_time, context);
        Title.set(context, dialog, R.string.record_specified_time);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        time = Time.getCurrentTime();
        setEditTextTime(time);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                getInputtedTime();
                if (correctTime(time))
                {
                    int ret;
                    if (Recorder.getInstance().savePoints(time,
                            folder, label, 0, ""))
                    {
                        ret = R.string.success;
                        dialog.dismiss();
                    }
                    else ret = R.string.failed;
                    Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
                }
                else Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setListener()
    {
        setCancelListener(R.id.cancel);
    }

    // [year, month, date, hour, minute, second]
    protected void setEditTextTime(int[] t)
    {
        // Binds the six fields that getInputtedTime reads, so this must run before any OK click;
        // both constructors call it first.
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

        // Each cursor is placed after its text, so typing appends to the filled-in value.
        year.setSelection(("" + t[0]).length());
        month.setSelection(("" + t[1]).length());
        date.setSelection(("" + t[2]).length());
        hour.setSelection(("" + t[3]).length());
        minute.setSelection(("" + t[4]).length());
        second.setSelection(("" + t[5]).length());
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

    private int subGetInputtedTime(EditText editText)
    {
        // An empty year becomes 2000, which the 2016 floor in correctTime rejects; any other empty
        // field becomes 0, which is in range for hour, minute and second.
        if (editText.getText().toString().equals(""))
        {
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

    // true if dateTime is correct
    // dateTime : [year, month, date, hour, minute, second] , for example {2016, 1, 31, 18, 32, 40}
    static boolean correctTime(int[] dateTime)
    {
        // All four checks must hold: strictly before now, year at least 2016, an existing calendar
        // day with the month passed one lower, and clock fields in range; {2016, 1, 31, 18, 32,
        // 40} sends (2016, 0, 31) to mCalender.exist.
        return Time.toLong(dateTime) < Time.toLong(Time.getCurrentTime())
                && dateTime[0] >= 2016
                && mCalender.exist(dateTime[0], dateTime[1] - 1, dateTime[2])
                && exist(dateTime[3], dateTime[4], dateTime[5]);
    }

    // true if time is correct
    // time : [hour, minute, second] , for example {18, 32, 40}
    private static boolean exist(int h, int m, int s)
    {
        // Ranges are inclusive, 0 to 23 and 0 to 59, so {23, 59, 59} passes and {24, 0, 0} fails.
        return h <= 23 && h >= 0 && m <= 59 && m >= 0 && s <= 59 && s >= 0;
    }
}
