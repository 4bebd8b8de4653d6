/*
 * Offers three delete choices for one folder and label: time points, time intervals or both. The
 * deletion runs as soon as one is picked, with no further confirmation step. The constructor
 * builds the three entries and opens the list dialog with itself as handler. onItemClick maps the
 * position to the record type passed to Recorder and shows a toast naming what was removed.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mView;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeWhenDeleteRecordDialog implements ListViewDialog {

    String folder;
    String label;

    /**
     * Each entry begins with the folder and label so the user sees which item will be cleared. The
     * entry order must stay points, intervals, both, because positions are used as type codes.
     */
    SelectTypeWhenDeleteRecordDialog(Context context, String folderName, String labelName) {

        this.folder = folderName;
        this.label = labelName;

        List<String> list = new ArrayList<>();
        list.add(folder + " " + label + " " +  context.getString(R.string.time_points));
        list.add(folder + " " + label + " " +  context.getString(R.string.time_intervals));
        list.add(folder + " " + label + " " +  context.getString(R.string.both));

        Recorder.getInstance().loadFoldersForShowingRecord(null);

        mView.makeListViewDialog(context, R.string.delete_no_confirmation, list, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 2) {
            // both: time points (0) and time intervals (1)
            Recorder.getInstance().deleteAllTheRecordOf(folder, label, 0);
            Recorder.getInstance().deleteAllTheRecordOf(folder, label, 1);
            Toast.makeText(context, context.getString(R.string.delete_data_in) + "\n" + folder + " " + label, Toast.LENGTH_LONG).show();
        } else {
            // Positions 0 and 1 are passed straight through as the record type; for example,
            // picking the second entry deletes type 1, the time intervals.
            Recorder.getInstance().deleteAllTheRecordOf(folder, label, position);
            String timePoints = context.getString(R.string.time_points);
            String deletedType;
            // Time intervals for position 1, time points for position 0.
            if (position == 1)
                deletedType = context.getString(R.string.time_intervals);
            else deletedType = timePoints;
            Toast.makeText(context, context.getString(R.string.delete_data_in) + "\n" + folder + " " + label + " " + deletedType, Toast.LENGTH_LONG).show();
        }
    }
}
