/*
 * Lets the user pick a destination folder from the folder list, then asks the home fragment to
 * move the item there from the current folder.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class TransferItemToAnotherFolderDialog implements ListViewDialog {

    Item item;

    public TransferItemToAnotherFolderDialog(HomeFragment homeFragment, Item item) {

        this.item = item;
        this.homeFragment = homeFragment;

        mView.makeListViewDialog(homeFragment.getContext(), R.string.transfer_to_another_folder,
                                 mFolder.list, this);
    }

    private HomeFragment homeFragment;

    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes mFolder.list, the same list shown in the dialog, so that list must
        // not change while the dialog is open or a different folder would be chosen.
        String folderTo = mFolder.list.get(position);
        homeFragment.transferItemToAnotherFolder(item, mFolder.current, folderTo);
    }

}
