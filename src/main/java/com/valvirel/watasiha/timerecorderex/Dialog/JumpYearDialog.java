/*
 * First step of jumping to a date: lists mCalender.years, and on a pick loads the months that have
 * records for that year into the shared months list, then opens JumpMonthDialog over it. Loading
 * uses the folder and label filter in ShowRecordFragment and whether tab 0 is selected.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class JumpYearDialog implements ListViewDialog {
    private int year, yearPointer;
    private mCalender calender;
    /**
     * Shared with JumpMonthDialog, which reads this list, so it must be filled by loadMonths
     * before that dialog is created.
     */
    static List<String> months = new ArrayList<>();

    public JumpYearDialog(Context context, mCalender calender){
        this.calender = calender;
        year = -1;
        yearPointer = -1;
        mView.makeListViewDialog(context, R.string.year, mCalender.years, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> parent, View view, int pos,long id) {
        year = mCalender.years.get(pos);
        // The position is passed on with the year because mCalender.jump takes both.
        yearPointer =  pos;
        Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                year, months, mTab.getSelected() == 0,
                false);
        new JumpMonthDialog(context, calender, year, yearPointer);
    }
}
