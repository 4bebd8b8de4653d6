/*
 * First step of narrowing the shown records: loads the folder names into mCalender.folders, lists
 * them, then loads the labels of the picked folder and opens NarrowingLabelDialog. The empty entry
 * is passed on as a null folder.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class NarrowingFolderDialog implements ListViewDialog {
    private ShowRecordFragment showRecord;

    public NarrowingFolderDialog(ShowRecordFragment showRecord){
        Recorder.getInstance().loadFoldersForShowingRecord(null);
        mView.makeListViewDialog(showRecord.getContext(), R.string.folder,  mCalender.folders,this);
        // This is set after the list is built but is first read when an item is clicked, which can
        // only happen afterwards.
        this.showRecord = showRecord;
    }
    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int pos, long id) {
        String folder = mCalender.folders.get(pos);
        // Labels are loaded with the raw string, including "", before the empty entry becomes null
        // for the next dialog.
        Recorder.getInstance().loadLabelsForShowingRecord(folder);
        if(folder.equals("")){
            folder = null;
        }
        new NarrowingLabelDialog(showRecord, folder);
    }
}
