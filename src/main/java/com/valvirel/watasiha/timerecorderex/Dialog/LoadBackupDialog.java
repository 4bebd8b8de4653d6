/*
 * Offers backups to restore: each directory in Backup.dir is a backup, listed by name in sorted
 * order. Picking one closes the list and asks for confirmation. On "yes" Backup.loadBackup
 * restores it, and its true or false result picks a toast that reports success or failure.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.Backup;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadBackupDialog implements ListViewDialog {
    private List<String> folders = new ArrayList<>();
    /**
     * Stays null when there are no backups, since then only a toast is shown and no list exists to
     * click.
     */
    Dialog dialog;

    public LoadBackupDialog(final Context context){
        getFolderList();
        if(folders.size() > 0){
            dialog = mView.makeListViewDialog(context, R.string.load_backup, folders, this);
        }else{
            Toast.makeText(context, "No backups", Toast.LENGTH_LONG).show();
        }
    }

    public void getFolderList(){
        folders.clear();
        // listFiles returns null when the directory is missing or cannot be read, which the check
        // below treats as no backups.
        File[] files = new File(Backup.dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files are skipped; only directories count as backups.
                if (file.isFile() == false) {
                    folders.add(file.getName());
                }
            }
        }
        // Sorted by natural String order, so the list positions match what the user sees.
        Collections.sort(folders);
    }
    @Override
    public void onItemClick(final Context context, AdapterView<?> parent, View view, final int pos, long id) {
        dialog.dismiss();
        new ConfirmationDialog(context, folders.get(pos),
                context.getString(R.string.warning_load_backup), new ClickButton() {
            @Override
            public void yes() {
                if (Backup.getInstance().loadBackup(context, folders.get(pos))) {
                    Toast.makeText(context, "Loaded \n " +folders.get(pos), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void no() {

            }

        }).show();
    }
}
