/*
 * Edits the two memos of a time interval, one on its start record and one on its end record. The
 * constructor takes the start time, asks Recorder for the matching end time, colors the identifier
 * with interval colors and preloads both memos. On OK both memos go to Recorder in a single call.
 * Success refreshes the tab's interval list and closes the dialog; failure leaves it open and
 * shows a short toast.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.mTabForShowingRecord;

public class UpdatingMemoForIntervalDialog extends MyDialog {

    private int[] startTime;
    private int[] endTime;
    String folder;
    String label;
    private mTabForShowingRecord tab;

    public UpdatingMemoForIntervalDialog(Context context, String folderName,
                                         String labelName, int[] time, mTabForShowingRecord tab){
        super(R.layout.updating_memo_for_interval_dialog, context);
        Title.set(context, dialog, R.string.delete_or_narrow);

        this.startTime = time;
        this.folder = folderName;
        this.label = labelName;
        this.tab = tab;
        // The counterpart is looked up with type 1 from the start time. Its six values are needed
        // later for the OK call, and the end memo is read with it.
        this.endTime = Recorder.getInstance().searchCounterpart(
                folderName, labelName, 1, time);
        ((TextView)dialog.findViewById(R.id.title)).setText(R.string.updateMemo);
        TextView tv = (TextView)dialog.findViewById(R.id.identifier);
        tv.setText(Time.getJoinedTime(time) + " " + folderName+" "+labelName);
        ItemColorCache.getInstance().setId(folderName, labelName,  false);
        tv.setTextColor(ItemColorCache.getInstance().getTextColor());
        tv.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

        setOldMemo();
    }

    private void setOldMemo(){
        EditText memoStart = (EditText) dialog.findViewById(R.id.memo_start);
        EditText memoEnd = (EditText) dialog.findViewById(R.id.memo_end);
        // The start and end memos are read with kinds 1 and 2, each using its own time.
        memoStart.setText(Recorder.getInstance().getMemo(folder, label, 1, startTime));
        memoEnd.setText(Recorder.getInstance().getMemo(folder, label, 2, endTime));
    }

    private String getStartMemo() {
        return ((EditText)dialog.findViewById(R.id.memo_start)).getText().toString();
    }
    private String getEndMemo() {
        return ((EditText)dialog.findViewById(R.id.memo_end)).getText().toString();
    }
    @Override
    void setListener(){
        setCancelListener(R.id.cancel);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start memo and its six time values come first, then the end memo and its six
                // values; both arrays need indices 0 to 5.
                if (Recorder.getInstance().updateMemo(
                        folder, label,
                        getStartMemo(), startTime[0], startTime[1], startTime[2], startTime[3], startTime[4], startTime[5],
                        getEndMemo(), endTime[0], endTime[1], endTime[2], endTime[3], endTime[4], endTime[5])) {

                    // The tab rebuilds its interval records only after a successful update, so the
                    // list shows the new memos.
                    tab.addIntervalsRecord(context);
                    dialog.dismiss();
                }
                else Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
