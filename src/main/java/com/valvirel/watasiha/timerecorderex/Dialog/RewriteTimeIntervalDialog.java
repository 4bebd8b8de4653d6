/*
 * Edits a recorded interval of one folder and label, opened from ShowRecordFragment with one
 * endpoint, oldTime. Recorder.searchCounterpart finds the other endpoint. state decides which of
 * the two fills the start fields and which the end fields. It also sets their order in the info
 * text and in the call to rewriteTimeInterval. The memos of both endpoints are read in the
 * constructor and passed back to Recorder with the new times. After a successful rewrite the
 * fragment is shown again at the new start date.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class RewriteTimeIntervalDialog extends RecordSpecifiedTimeInterval{

    String folder;
    String label;
    // 1: oldTime is a start time, otherwise an end time
    private int state;
    private String memoStart, memoEnd;

    private ShowRecordFragment showRecord;
    private int[] oldTime, counterpartTime;

    RewriteTimeIntervalDialog(final ShowRecordFragment showRecord,
                              String folder, String label, int state, int[] oldTime){
        super(showRecord.getContext());
        this.folder = folder;
        this.label = label;
        this.state = state;
        this.oldTime = oldTime;
        this.context = showRecord.getContext();
        this.showRecord = showRecord;
        Recorder recorder = Recorder.getInstance();
        // Looked up before the views are filled, because getInterval and setEditTextTime both read
        // counterpartTime.
        counterpartTime = recorder.searchCounterpart(folder, label, state, this.oldTime);

        Title.set(showRecord.getContext(), dialog, R.string.rewrite_time);
        ((TextView)dialog.findViewById(R.id.info)).setText(showRecord.getString(R.string.rule_of_saving_interval)
                + "\n\n" + getInterval() + " " + folder + " " + label);
        setListener();
        setEditTextTime();

        // Memo type 1 is read at the start endpoint and type 2 at the end endpoint. With state 1,
        // memoStart comes from oldTime and memoEnd from counterpartTime; otherwise the two are
        // swapped.
        memoStart = recorder.getMemo(folder, label, 1, state == 1 ? oldTime : counterpartTime);
        memoEnd = recorder.getMemo(folder, label, 2, state == 1 ? counterpartTime : oldTime);
    }

    private void setEditTextTime(){
        if(state == 1){
            setStartEditTextTime(oldTime);
            setEndEditTextTime(counterpartTime);
        }else{
            setStartEditTextTime(counterpartTime);
            setEndEditTextTime(oldTime);
        }
    }

    private String getInterval(){
        if(state == 1){
            return Time.getJoinedTime(oldTime) + " - " + Time.getJoinedTime(counterpartTime);
        }else{
            return Time.getJoinedTime(counterpartTime) + " - " + Time.getJoinedTime(oldTime);
        }
    }

    @Override
    public void setListener(){
        setCancelListener(R.id.cancel);
        Button ok = (Button)dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInputtedTime();
                getInputtedTime2();
                long newInterval = Time.getInterval(time, time2);
                // Rejected if the interval reaches into the future, if the end is not after the
                // start (length 0 or less), if it is longer than
                // TimeIntervalsItem.intervalWhichIsPermittedToWrite, or if either time fails
                // correctTime. The dialog still closes after the toast.
                if(intersectsFuture() || newInterval <= 0 || newInterval > TimeIntervalsItem.intervalWhichIsPermittedToWrite ||
                        !RecordSpecifiedTimeDialog.correctTime(time) || !RecordSpecifiedTimeDialog.correctTime(time2)){
                    Toast.makeText(context, context.getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                }else{
                    if(execute()){
                        // getInterval still reads oldTime and counterpartTime, which are
                        // unchanged, so the toast shows the old interval above the arrow and the
                        // new one below it.
                        Toast.makeText(context, getInterval() + "\n↓\n" + Time.getStartToEnd(time, time2), Toast.LENGTH_LONG).show();
                        // Redisplays the fragment with the same state and the year, month and day
                        // of the new start time.
                        showRecord.show(state, time[0], time[1], time[2]);
                    }else{
                        Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private boolean execute(){
        Recorder recorder = Recorder.getInstance();
        if(state == 1){
            // In the start-time case, when the counterpart search returns a time equal to oldTime,
            // null replaces both old times in the call. The end-time branch makes no such check.
            if(Time.isSame(oldTime, counterpartTime)){
                return recorder.rewriteTimeInterval(folder, label, null, null, time, time2, memoStart, memoEnd);
            }else {
                return recorder.rewriteTimeInterval(folder, label, oldTime, counterpartTime, time, time2, memoStart, memoEnd);
            }
        }else{
            // In the end-time case the counterpart is the old start and oldTime the old end, so
            // they are passed in that order.
            return recorder.rewriteTimeInterval(folder, label, counterpartTime, oldTime, time, time2, memoStart, memoEnd);
        }
    }
}
