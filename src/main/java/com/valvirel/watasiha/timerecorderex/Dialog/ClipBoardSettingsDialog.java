/*
 * Edits two clipboard-copy preferences: the delimiter text and whether seconds are shown. The
 * constructor fills the text box and check box from the stored values, and show opens the soft
 * keyboard on the text box. The ok handler writes both values back and dismisses. Cancel hides the
 * keyboard and dismisses without saving anything.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.myPreferences;

public class ClipBoardSettingsDialog extends MyDialog {
    /**
     * Created once in the constructor and reused by the ok handler for both writes.
     */
    private myPreferences myPreferences;

    public ClipBoardSettingsDialog(Context context){
        super(R.layout.dialog_clipboard_settings, context);
        Title.set(context, dialog, R.string.settings);
        mView.setDialogWidth(dialog, 1.00);

        final EditText et = dialog.findViewById(R.id.input);

        myPreferences = new myPreferences();
        et.setText(myPreferences.readClipBoardDelimiter(context));

        CheckBox cb = dialog.findViewById(R.id.showSecond);
        cb.setChecked(myPreferences.readShowSecOnClipBoardCopy(context));
    }

    @Override
    public void show() {
        super.show();
        mView.showSoftKeyBoard((EditText) dialog.findViewById(R.id.input));
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = dialog.findViewById(R.id.input);
                // The text is saved exactly as typed, so an empty delimiter is stored as empty;
                // nothing is validated here.
                String delimiter = et.getText().toString();
                CheckBox cb = dialog.findViewById(R.id.showSecond);
                boolean checked = cb.isChecked();

                // Both writes use the dialog's own context rather than the one passed to the
                // constructor.
                myPreferences.writeClipBoardDelimiter(dialog.getContext(), delimiter);
                myPreferences.writeShowSecOnClipBoardCopy(dialog.getContext(), checked);
                dialog.dismiss();
            }
        });
    }

    /**
     * Overridden so that cancelling also hides the keyboard that show opened, before the dialog is
     * dismissed.
     */
    @Override
    protected void setCancelListener(int id) {
        Button cancel = this.dialog.findViewById(id);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = dialog.findViewById(R.id.input);
                mView.hideSoftKeyBoard(et);
                dialog.dismiss();
            }
        });
    }

}
