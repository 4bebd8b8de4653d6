/*
 * Last step of narrowing: lists mCalender.labels, stores the picked label and the folder chosen
 * earlier in ShowRecordFragment's static filter fields, then redraws the records for the
 * calendar's current month. The empty entry is stored as a null label.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class NarrowingLabelDialog implements ListViewDialog {

    private String folder;
    private ShowRecordFragment showRecord;

    NarrowingLabelDialog(ShowRecordFragment showRecord, String folder) {
        this.showRecord = showRecord;
        this.folder = folder;
        mView.makeListViewDialog(showRecord.getContext(), R.string.narrowing, mCalender.labels, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int pos, long id) {
        String label = mCalender.labels.get(pos);
        if (label.equals("")) {
            label = null;
        }
        // Both filters are set together, so a folder picked earlier never pairs with an older
        // label.
        ShowRecordFragment.folder = folder;
        ShowRecordFragment.label = label;
        int year = mCalender.getYear();
        // getMonth is adjusted by one, so a value of 0 is shown as month 1; the view opens at day
        // 1 of that month on the selected tab.
        int month = mCalender.getMonth() + 1;
        showRecord.show(mTab.getSelected(), year, month, 1);
    }

}
