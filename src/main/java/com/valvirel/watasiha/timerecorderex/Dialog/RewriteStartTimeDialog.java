/*
 * Lets the user set a start time for an item in the folder held in mFolder.current, or rewrite the
 * start time it already has. The constructor prefills the time fields and shows a rule text with
 * the folder, the label and the latest finished time for that label. On OK the fields are read
 * into the inherited time array and checked with correctTime. A valid time is then either saved as
 * a new start on the item or handed to Recorder to replace the existing start.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.mFolder;

public class RewriteStartTimeDialog extends RecordSpecifiedTimeDialog{

    private int[] latestFinishTime;

    RewriteStartTimeDialog(final Context context, final TimeIntervalsItem timeIntervalsItem){
        super(context, mFolder.current, timeIntervalsItem.getLabel());
        // Without a recorded start time, the fields open at the current time instead.
        int[] newTime = timeIntervalsItem.startTime != null ? timeIntervalsItem.startTime : Time.getCurrentTime();
        // Kept as a field because it serves twice: in the info text, and in OK as the lower bound
        // for a new start.
        latestFinishTime = Recorder.getInstance().getLatestFinishedTime(mFolder.current, timeIntervalsItem.getLabel());

        Title.set(context, dialog, R.string.rewrite_start_time);
        ((TextView)dialog.findViewById(R.id.info)).setText(
                context.getString(R.string.rule_of_rewrite_start_time) + "\n\n" +
                        mFolder.current + " " + timeIntervalsItem.getLabel() + "\n" +
                        context.getString(R.string.latest_finished_time) + " " + Time.getJoinedTime(latestFinishTime));
        setEditTextTime(newTime);
        setListener(timeIntervalsItem);
    }

    void setListener(final TimeIntervalsItem timeIntervalsItem){
        setCancelListener(R.id.cancel);
        Button ok = (Button)dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInputtedTime();
                if(correctTime(time)) {
                    if(timeIntervalsItem.startTime == null){
                        // Only a new start is checked against the latest finish, and a time equal
                        // to it is rejected too. For example, a latest finish of 10:00:00 rejects
                        // 10:00:00 and accepts 10:00:01. Rewriting an existing start skips this
                        // comparison here.
                        if(Time.toLong(time) <= Time.toLong(latestFinishTime)){
                            Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                        }else {
                            timeIntervalsItem.saveStartTime(time, "");
                        }
                    }else{
                        Recorder.getInstance().rewriteStartTime(context, timeIntervalsItem, time);
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                }
                // Reached on every path, the invalid ones included, so after an error the dialog
                // must be opened again.
                dialog.dismiss();
            }
        });
    }
}
