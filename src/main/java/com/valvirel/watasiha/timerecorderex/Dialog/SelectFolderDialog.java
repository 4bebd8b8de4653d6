/*
 * Starts the record deletion flow: it loads the folders into the shared list mCalender.folders and
 * shows them in a list dialog. Choosing a folder opens SelectLabelDialog for it.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mView;

public class SelectFolderDialog implements ListViewDialog{

    public SelectFolderDialog(Context context) {
        // Must run before the list is built, because the list dialog reads mCalender.folders.
        Recorder.getInstance().loadFoldersForDeletingRecord();
        mView.makeListViewDialog(context, R.string.folder, mCalender.folders, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same shared list that the dialog shows.
        String folder = mCalender.folders.get(position);
        new SelectLabelDialog(context, folder);
    }
}
