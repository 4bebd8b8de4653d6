/*
 * Lists every folder in mFolder.list as a row that can select, rename or delete that folder, plus
 * buttons to create a folder or cancel. The rows are built in the constructor from the folder list
 * as it stands then, while the create and cancel buttons are wired in setListener when the dialog
 * is shown. Selecting a folder updates the home screen's folder name before mFolder.select
 * switches to it. Deleting goes through a ConfirmationDialog and is refused while only one folder
 * exists.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class FolderDialog extends MyDialog {
    private HomeFragment homeFragment;

    public FolderDialog(HomeFragment homeFragment) {
        super(R.layout.dialog_folder, homeFragment.getContext());
        // The width factor 1.0 is passed so the folder list can use the full width.
        mView.setDialogWidth(dialog, 1.0);
        this.homeFragment = homeFragment;
        for(final String folderName: mFolder.list){
            makeAFolderView(context, folderName);
        }
    }
    private void makeAFolderView(final Context context, final String folderName) {
        // Each row is inflated without a parent and added to the folders container at the end of
        // this method, so rows appear in mFolder.list order.
        LinearLayout folderLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.folder_dialog_item, null, false);
        TextView textView = (TextView) folderLayout.findViewById(R.id.tv);
        textView.setText(folderName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.showFolderName(folderName);
                mFolder.select(homeFragment, folderName);
                // In the old UI with tab 1 selected, the measuring items are refreshed as well,
                // since switching folder alone does not redraw them.
                if(homeFragment.isOldUI == true) {
                    if(mTab.getSelected() == 1){
                        homeFragment.tab.showMeasuringItemsIfOldUI();
                    }
                }
                dialog.dismiss();
            }
        });

        folderLayout.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new RenameFolderDialog(homeFragment, folderName).show();
                dialog.dismiss();
            }
        });

        folderLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With one folder left, the delete is refused with a toast and this dialog stays
                // open; with more, the confirmation opens and this dialog closes.
                if (mFolder.list.size() > 1){
                    showDeletingConfirmation(folderName);
                    dialog.dismiss();
                }else{
                    Toast.makeText(context, context.getString(R.string.the_reason_why_you_cant_delete_a_folder), Toast.LENGTH_LONG).show();
                }
            }
        });
        LinearLayout layout = dialog.findViewById(R.id.folders);
        layout.addView(folderLayout);
    }
    private void showDeletingConfirmation(final String folderName){
        ClickButton clickButton = new ClickButton() {
            @Override
            public void yes() {
                // The folder is removed only when the user confirms; "no" does nothing.
                mFolder.delete(homeFragment, folderName);
            }

            @Override
            public void no() {

            }
        };
        new ConfirmationDialog(homeFragment.getContext(), homeFragment.getString(R.string.deleting_folder_dialog_title),
                homeFragment.getString(R.string.deleting_folder_confirmation_explanation) +
                        "\n" + folderName, clickButton).show();
    }
    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);
        dialog.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This dialog is dismissed before the create dialog opens, so its rows will not
                // show the new folder; reopening the dialog rebuilds them.
                dialog.dismiss();
                new CreateFolderDialog(context).show();
            }
        });
    }
}
