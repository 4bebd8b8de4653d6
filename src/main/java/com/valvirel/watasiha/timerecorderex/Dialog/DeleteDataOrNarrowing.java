/*
 * Action menu for one record shown in ShowRecordFragment, identified by folder, label, time and a
 * state value. State 0 means a point record, and any other value means an interval start or end.
 * From here the user can delete the record after a ConfirmationDialog, narrow the record view to
 * this folder and label, open the rewrite dialog for the record's kind, open a memo dialog
 * supplied by the caller, or, for point records only, list point intervals. Deleting changes
 * Recorder, reloads the fragment at the record's time and reports the result in a toast.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.List;

public class DeleteDataOrNarrowing extends MyDialog {
    private ShowRecordFragment showRecord;
    /**
     * In delete, 0 is handled as a point, 1 as an interval start, and every other value as an
     * interval end.
     */
    private int state;
    /**
     * Record time as an int array. Its first three entries go to showRecord.show, and
     * Time.getJoinedTime turns the array into display text.
     */
    private int[] time;
    String folder;
    String label;
    /**
     * Shown by the update-memo button; the caller supplies it already built.
     */
    private MyDialog updatingMemoDialog;
    private String showingMemo;

    public DeleteDataOrNarrowing(
            ShowRecordFragment showRecord,
            MyDialog updatingMemoDialog,
            String showingMemo,
            String folder,
            String label,
            int state,
            int[] time) {
        super(R.layout.delete_data_or_narrowing_dialog, showRecord.getContext());
        this.updatingMemoDialog = updatingMemoDialog;
        this.time = time;
        this.folder = folder;
        this.label = label;
        this.state = state; //point or intervals(start or end)
        this.showingMemo = showingMemo;

        TextView selectedDataExplain = dialog.findViewById(R.id.selected_data);
        selectedDataExplain.setText(getIdentifier());
        // The color getters take no arguments, so setId has to run first to choose whose colors
        // they return; its last argument marks point items (state 0).
        ItemColorCache.getInstance().setId(folder, label, state == 0);
        selectedDataExplain.setTextColor(ItemColorCache.getInstance().getTextColor());
        selectedDataExplain.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

        this.showRecord = showRecord;

        // The point-interval entry only applies to point records, so it is hidden for interval
        // starts and ends.
        if (state != 0) {
            View intervalsOfPoint =  dialog.findViewById(R.id.intervalsOfPoint);
            intervalsOfPoint.setVisibility(View.GONE);
        }
    }

    private String getIdentifier() {
        return Time.getJoinedTime(time) +
                " " + folder +
                " " + label;
    }

    @Override
    void setListener() {
        setCancelListener(R.id.cancel);
        Button narrowingWithFolderLabel = dialog.findViewById(R.id.narrowing_with_folder_label);
        Button delete = dialog.findViewById(R.id.delete_point_data);
        Button rewrite = dialog.findViewById(R.id.rewrite);
        Button updateMemo = dialog.findViewById(R.id.update_memo);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both answers close this menu dialog, yes through delete and no directly, and
                // ConfirmationDialog also closes itself after either answer.
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                        context,
                        context.getString(R.string.delete),
                        getIdentifier(),
                        new ClickButton() {
                            @Override
                            public void yes() {
                                delete();
                            }

                            @Override
                            public void no() {
                                dialog.dismiss();
                            }
                        });
                confirmationDialog.show();
            }
        });

        narrowingWithFolderLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's static filter fields are set before show, so the reload uses this
                // folder and label.
                ShowRecordFragment.folder = folder;
                ShowRecordFragment.label = label;
                showRecord.show(state, time[0], time[1], time[2]);
                dialog.dismiss();
            }
        });

        rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 opens the point rewrite dialog; any other state opens the interval
                // rewrite dialog with the state passed along.
                if (state == 0) {
                    new RewriteTimePointDialog(showRecord, folder, label, time).show();
                } else {
                    new RewriteTimeIntervalDialog(showRecord, folder, label, state, time).show();
                }
                dialog.dismiss();
            }
        });

        updateMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatingMemoDialog.show();
                dialog.dismiss();
            }
        });

        View intervalsOfPoint = dialog.findViewById(R.id.intervalsOfPoint);
        intervalsOfPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPointRecordInterval();
                dialog.dismiss();
            }
        });
    }

    private void showPointRecordInterval() {
        // Gets the point times for this folder, label and time from Recorder and hands the list to
        // PointRecordIntervalDialog.
        List<Long> times = Recorder.getInstance().getPoint(folder, label, time);
        PointRecordIntervalDialog pointRecordIntervalDialog =
                new PointRecordIntervalDialog(
                        this.dialog.getContext(),
                        folder,
                        label,
                        times
                );
        pointRecordIntervalDialog.show();
    }

    private void delete() {
        // Success prefix shared by every branch: the localized message, then the folder and the
        // label, each on its own line.
        String succeed =
                context.getString(R.string.succeed_in_deleting) +
                        "\n" +
                        folder +
                        "\n" +
                        label +
                        "\n";
        String deletedDataExplain;
        if (state == 0) {
            deletedDataExplain =
                    succeed +
                            Time.getJoinedTime(this.time);
            // For a point, the single record is removed, and then the item's point time is updated
            // to the latest value through Recorder.
            Recorder.getInstance().deletePoint(
                    this.time,
                    folder,
                    label,
                    this.state
            );
            Recorder.getInstance().updatePointTimeOnItemToLatest(
                    folder,
                    label
            );
        } else {
                // For a start record this finds the end, and for an end record it finds the start.
                int[] counterpartTime = Recorder.getInstance().searchCounterpart(
                        folder,
                        label,
                        this.state,
                        this.time
                );
                String counterpartTimeString = Time.getJoinedTime(counterpartTime);
            if (this.state == 1) { //点の情報のみで始点の場合
                // If searchCounterpart returns a time equal to the start itself, the item's cancel
                // is used instead of deleting a start/end pair. When cancel returns false, the
                // dialog closes with no reload and no toast.
                if (Time.isSame(this.time, counterpartTime)) {
                        TimeIntervalsItem item = TimeIntervalsItem.getItem(label, this.time);
                    if (item.cancel(context, folder)) {
                            deletedDataExplain =
                                    succeed +
                                            Time.getJoinedTime(this.time);
                    } else {
                            this.dialog.dismiss();
                            return;
                    }
                } else {
                        // Otherwise the start and its end are deleted together. The toast lists
                        // both times, start first, or shows the failure text if
                        // deleteTimeIntervals returns false.
                        boolean result =  TimeIntervalsItem.deleteTimeIntervals(
                                folder,
                                label,
                                this.time,
                                counterpartTime
                        );
                        deletedDataExplain = result ?
                            succeed +
                                Time.getJoinedTime(this.time) +
                                "\n" +
                                counterpartTimeString :
                                    context.getString(R.string.failed);
                }
            } else { //点の情報のみで終点の場合
                // For an end record the counterpart is the start, so the arguments are swapped to
                // keep start-then-end order, both for deleteTimeIntervals and in the message.
                int[] startTime = counterpartTime;
                    boolean result =  TimeIntervalsItem.deleteTimeIntervals(
                            folder,
                            label,
                            startTime,
                            this.time
                    );
                    deletedDataExplain = result ?
                        succeed +
                        counterpartTimeString +
                        "\n" +
                        Time.getJoinedTime(this.time) :
                            context.getString(R.string.failed);
            }
        }

        // Any tab index other than 0 maps to 1. The fragment is reloaded at the deleted record's
        // own time so the shown list reflects the change.
        int tab = mTab.getSelected() == 0 ? 0 : 1;
        showRecord.show(tab, this.time[0], this.time[1], this.time[2]);

        Toast.makeText(
                context,
                deletedDataExplain,
                Toast.LENGTH_SHORT
        ).show();
        dialog.dismiss();
    }
}
