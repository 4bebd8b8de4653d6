/*
 * Rewrites a single time point record, memo type 0, of a folder and label, opened from
 * ShowRecordFragment with the point's old time. The constructor shows the old time in the info
 * text and prefills it. It also reads the point's memo so that rewritePoint receives it with the
 * new time. On OK a time that passes correctTime replaces the point. On success the fragment shows
 * the new date, a toast shows old and new times, and the item's point time is updated.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class RewriteTimePointDialog extends RecordSpecifiedTimeDialog {

    private ShowRecordFragment showRecord;
    private String memo;

    RewriteTimePointDialog(final ShowRecordFragment showRecord, final String folder, String label, final int[] oldTime) {
        super(showRecord.getContext(), folder, label);

        this.showRecord = showRecord;
        Title.set(showRecord.getContext(), dialog, R.string.rewrite_time);
        ((TextView)dialog.findViewById(R.id.info)).setText(showRecord.getString(R.string.rule_of_saving_point)
                                + "\n\n" + Time.getJoinedTime(oldTime) + " " + folder + " " + label);
        // The listener keeps folder, label and oldTime. The memo is read only after this call,
        // which is fine because it is used only when OK is clicked.
        setListener(folder, label, oldTime);
        setEditTextTime(oldTime);

        // type 0: time point record
        memo = Recorder.getInstance().getMemo(folder, label, 0, oldTime);
    }

    void setListener(final String folder, final String label, final int[] oldTime){
        setCancelListener(R.id.cancel);
        Button ok = (Button)dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInputtedTime();
                if(correctTime(time)) {
                    if(Recorder.getInstance().rewritePoint(oldTime, time, folder, label, memo)) {
                        String text = folder + "\n" + label + "\n";
                        text += Time.getJoinedTime(oldTime) + "\n↓\n"
                                + Time.getJoinedTime(time);
                        // Type 0 tells the fragment to show point records, at the year, month and
                        // day of the new time.
                        showRecord.show(0, time[0], time[1], time[2]);
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                        // Runs only after a successful rewritePoint, so the rewritten point is
                        // already stored when the item is updated.
                        Recorder.getInstance().updatePointTimeOnItemToLatest(folder, label);
                    }else{
                        Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                }
                // Closes on success, on failure and on invalid input alike.
                dialog.dismiss();
            }
        });
    }

}
