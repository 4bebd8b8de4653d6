/*
 * Asks the user to confirm wiping all recorded data. The yes button clears the Recorder
 * singleton's data, shows a short toast and closes the dialog, and cancel goes through the
 * inherited cancel handler.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;

public class ClearRecordDialog extends MyDialog {

    ClearRecordDialog(Context context) {
        super(R.layout.clear_record_dialog, context);
        Title.set(context, dialog, R.string.clear_record_dialog_title);
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);
        Button yes = dialog.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear runs before the toast, so the confirmation message appears only after
                // the recorder call returns normally.
                Recorder.getInstance().clearRecord();
                Toast.makeText(
                        context,
                        context.getString(R.string.all_the_data_have_deleted),
                        Toast.LENGTH_SHORT
                ).show();
                dialog.dismiss();
            }
        });
    }
}
