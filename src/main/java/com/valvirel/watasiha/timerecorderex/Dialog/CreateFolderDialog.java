/*
 * Prompts for a folder name using the shared create-item layout and opens the keyboard when shown.
 * Ok creates the folder through mFolder only if Item.isValidLabel accepts the name, then hides the
 * keyboard and dismisses. Cancel only hides the keyboard and dismisses.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mView;

public class CreateFolderDialog extends MyDialog {
    public CreateFolderDialog(Context context) {
        super(R.layout.create_item_dialog, context);
        // Only the title and the hint set here tell this dialog apart from the item-creation
        // dialog that uses the same layout.
        Title.set(context, dialog, R.string.action_create_folder);
        EditText et = dialog.findViewById(R.id.input);
        et.setHint(R.string.creating_folder_dialog_title);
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
                String folderName = et.getText().toString();
                // An invalid name is dropped without any message, and the dialog still closes.
                if (Item.isValidLabel(folderName)) {
                    mFolder.create(context, folderName);
                }
                // The keyboard is hidden on both the ok and the cancel path, balancing the show
                // override that opened it.
                mView.hideSoftKeyBoard((EditText) dialog.findViewById(R.id.input));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void setCancelListener(int id) {
        Button cancel = this.dialog.findViewById(id);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.hideSoftKeyBoard((EditText) dialog.findViewById(R.id.input));
                dialog.dismiss();
            }
        });
    }
}
