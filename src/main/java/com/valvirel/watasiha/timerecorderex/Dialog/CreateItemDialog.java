/*
 * Prompts for a new item label from HomeFragment and builds an item whose kind follows the
 * selected tab: a TimePointsItem on tab 0, otherwise a TimeIntervalsItem. New items take the
 * default button background and text colors from preferences. After building the item, it
 * refreshes the fragment's list and registers the item's colors in ItemColorCache under the
 * current folder.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.myPreferences;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class CreateItemDialog extends MyDialog {
    /**
     * Kept so the ok handler can read isOldUI and reach the recycler view after an item is built.
     */
    private HomeFragment homeFragment;
    public CreateItemDialog(HomeFragment homeFragment) {
        super(R.layout.create_item_dialog, homeFragment.getContext());
        this.homeFragment = homeFragment;
        EditText et = dialog.findViewById(R.id.input);
        et.setHint(R.string.create_item_dialog_title);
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
                String label = et.getText().toString();
                // The label must pass validation and must not already be in the list. Invalid or
                // duplicate labels close the dialog with nothing created and no message.
                if (Item.isValidLabel(label) && !Item.containedInTheList(label)) {
                    myPreferences p = new myPreferences();
                    int bgColor = p.readButtonBackgroundColor(context);
                    int textColor = p.readButtonTextColor(context);
                    Item item;
                    // Tab 0 yields a points item; any other tab index yields an intervals item
                    // built through the factory, which also receives the fragment's isOldUI flag.
                    if (mTab.getSelected() == 0) {
                        item = new TimePointsItem(label, null, bgColor, textColor);
                    } else {
                        item = TimeIntervalsItem.createInstance(
                                homeFragment.isOldUI,
                                label,
                                null,
                                bgColor,
                                textColor
                        );
                    }
                    // The list is refreshed before the color cache entry is set; apart from that
                    // cache call, the new item is not referenced again in this method.
                    homeFragment.getMyRecyclerView().notifyDataSetChanged();
                    ItemColorCache.getInstance().setOrUpdate(mFolder.current, item);
                }
                // Runs for both accepted and rejected input, so pressing ok always hides the
                // keyboard.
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
