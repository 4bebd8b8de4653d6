/*
 * Asks for a new folder name, filled in with the old one and the cursor at its end. When the
 * rename button is pressed, it passes the home fragment and both names to mFolder.rename and then
 * closes.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class RenameFolderDialog extends MyDialog
{
    private String oldName;
    private HomeFragment homeFragment;

    public RenameFolderDialog(final HomeFragment homeFragment, final String oldName)
    {
        // The context comes from the fragment, so the fragment must be attached when the dialog is
        // built.
        super(R.layout.rename_foloder_dialog, homeFragment.getContext());
        Title.set(context, dialog, R.string.action_rename_folder);
        this.oldName = oldName;
        this.homeFragment = homeFragment;
    }

    @Override
    void setListener()
    {
        setCancelListener(R.id.cancel);

        final Button rename_folder = dialog.findViewById(R.id.rename_folder);
        final EditText newName = dialog.findViewById(R.id.new_name);
        newName.setText(oldName);
        newName.setSelection(oldName.length());

        rename_folder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                mFolder.rename(homeFragment, oldName, newName.getText().toString());
                // The dialog closes right after the rename call; the outcome of the rename is not
                // checked here.
                dialog.dismiss();
            }
        });
    }
}
