/*
 * Edits the memo of one time-point or interval record, identified by folder, label, state and a
 * six-part time. The constructor fills in the identifier line, colored as a time point when state
 * is 0, and the current memo. The OK listener writes the edited memo to Recorder, then hands it to
 * the caller's callback before closing.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;

public class UpdatingMemoDialog extends MyDialog{

    private int[] time;
    private Callback callback;
    private int state;
    String folder;
    String label;

    public interface Callback {
        void onOkClick(String memo);
    }

    public UpdatingMemoDialog(Context context, String memo, String folderName, String labelName,
                              int state, int[] time, Callback callback){
        super(R.layout.updating_memo_dialog, context);
        // Title.set supplies the background and text size; the text it sets is replaced a few
        // lines later by the update-memo string.
        Title.set(context, dialog, R.string.delete_or_narrow);

        this.time = time;
        this.folder = folderName;
        this.label = labelName;
        this.state = state;
        this.callback = callback;

        ((TextView)dialog.findViewById(R.id.title)).setText(R.string.updateMemo);
        TextView tv = (TextView)dialog.findViewById(R.id.identifier);
        tv.setText(Time.getJoinedTime(time) + " " + folderName+" "+labelName);
        ItemColorCache.getInstance().setId(folderName, labelName,  state == 0);
        tv.setTextColor(ItemColorCache.getInstance().getTextColor());
        tv.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

        // A null memo is shown as an empty field, so pressing OK on an untouched dialog passes an
        // empty string.
        setMemo(memo);
    }

    @Override
    void setListener(){
        setCancelListener(R.id.cancel);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // time must hold at least six values; indices 0 to 5 are passed in order as
                // separate arguments. The field is read again for the callback, so Recorder and
                // the caller receive the same text.
                Recorder.getInstance().updateMemo(getMemo(), folder, label,
                        state, time[0], time[1], time[2], time[3], time[4], time[5]);
                callback.onOkClick(getMemo());
                dialog.dismiss();
            }
        });
    }

    private void setMemo(String str) {
        ((EditText)dialog.findViewById(R.id.memo)).setText(str != null ? str : "");
    }
    private String getMemo() {
        return ((EditText)dialog.findViewById(R.id.memo)).getText().toString();
    }

}
