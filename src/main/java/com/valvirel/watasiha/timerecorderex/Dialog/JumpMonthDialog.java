/*
 * Second step of jumping to a date on the calendar: shows the month list that JumpYearDialog
 * filled for the chosen year and sends the picked year and month to mCalender.jump. It keeps both
 * the list positions and the values, because jump takes both.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mView;

public class JumpMonthDialog implements ListViewDialog {

    private int month, year, monthPointer, yearPointer;
    private mCalender calender;

    JumpMonthDialog(Context context, mCalender calender, int yearValue, int yearPointer){
        this.calender = calender;
        year = yearValue;
        this.yearPointer = yearPointer;
        // -1 marks "no month picked yet" until a list entry is clicked.
        month = -1;
        monthPointer = -1;
        mView.makeListViewDialog(context, R.string.month, JumpYearDialog.months, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int pos, long id) {
        // The list holds months as strings, so an entry "3" becomes month 3 while monthPointer
        // keeps its list index.
        month = Integer.parseInt(JumpYearDialog.months.get(pos));
        monthPointer = pos;
        calender.jump(context, yearPointer, monthPointer,  year, month);
    }
}
