/*
 * Gives the edit menu for one recorded item: renaming, deleting, recolouring, moving to another
 * folder, recording a chosen time and, for point items, viewing the gaps between records. The
 * constructor picks the layout: interval items replace the base layout with one that adds "cancel
 * measuring" and "rewrite start time" buttons, wired straight away. The remaining buttons are
 * wired in setListener, which MyDialog.show runs just before display. Most actions open a
 * follow-up dialog and then dismiss this one, and every change to a label or colour is mirrored
 * into ItemColorCache under the current folder.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

import java.util.List;

public class EditItemDialog extends MyDialog {
    private Item item;
    private HomeFragment homeFragment;

    public EditItemDialog(final HomeFragment homeFragment, final Item item){
        super(R.layout.edit_item_dialog, homeFragment.getContext());
        this.item = item;
        this.homeFragment = homeFragment;
        // Replacing the content view here discards the base layout, so setListener looks up its
        // buttons in this interval layout.
        if(item instanceof TimeIntervalsItem){
            dialog.setContentView(R.layout.edit_time_interval_dialog);
            Button button = dialog.findViewById(R.id.cancel_measuring);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TimeIntervalsItem) item).cancel(homeFragment.getContext(), mFolder.current);
                    dialog.dismiss();
                }
            });
            button = dialog.findViewById(R.id.rewrite_start_time);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new RewriteStartTimeDialog(homeFragment.getContext(), (TimeIntervalsItem) item).show();
                    dialog.dismiss();
                }
            });
        }
        // The title is coloured using the current folder, the item's label and whether it is a
        // point item, the same three values that key the colour cache.
        Title.set(homeFragment.getContext(), dialog, R.string.edit_item_dialog_title);
        Title.setColor(dialog, mFolder.current, item.getLabel(), item instanceof TimePointsItem);
    }

    @Override
    void setListener() {
        setCancelListener(R.id.edit_item_cancel);

        Button update =  dialog.findViewById(R.id.edit_item_update);
        Button delete = dialog.findViewById(R.id.edit_item_delete);
        Button recordSpecifiedTime = dialog.findViewById(R.id.record_specified_time);
        Button transferToAnotherFolder = dialog.findViewById(R.id.transfer_to_another_folder);
        final EditText newName = dialog.findViewById(R.id.new_name);
        // The cursor is put after the old label, so typing appends to the end of the name.
        newName.setText(item.getLabel());
        newName.setSelection(item.getLabel().length());

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfirmationDialog(context, context.getString(R.string.delete_item_confirmation_titile),
                        context.getString(R.string.delete_item_dialog_explain) + "\n" + item.getLabel(),
                        new ExcuteDeleteItem(item)).show();
                dialog.dismiss();
            }

        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cache entry is removed under the old label before the rename. Once renamed,
                // that key could no longer be built, and the stale entry would stay behind;
                // setOrUpdate then stores the item again under its new label.
                ItemColorCache.getInstance().delete(mFolder.current, item.getLabel(), item instanceof TimePointsItem);
                item.rename(item.getLabel(), newName.getText().toString());
                ItemColorCache.getInstance().setOrUpdate(mFolder.current, item);
                dialog.dismiss();
            }

        });
        recordSpecifiedTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cast relies on the selected tab matching the item's type: tab 0 is taken to
                // hold TimePointsItem and any other tab TimeIntervalsItem.
                if(mTab.getSelected() == 0){
                    new RecordSpecifiedTimeDialog(context, mFolder.current, (TimePointsItem) item).show();
                }else{
                    new RecordSpecifiedTimeInterval(context, (TimeIntervalsItem) item).show();
                }
                dialog.dismiss();
            }

        });
        transferToAnotherFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new TransferItemToAnotherFolderDialog(homeFragment, item);
                dialog.dismiss();
            }

        });
        dialog.findViewById(R.id.textColor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Color.rgb builds an opaque colour from three 0 to 255 parts, so r=255, g=0, b=0
                // gives solid red.
                new ColorPickerDialog(context, new ColorPickerDialog.Callback(){

                    @Override
                    public void onOkbuttonClicked(int r, int g, int b){
                        item.setTextColor(Color.rgb(r, g, b));
                        // The button is redrawn first so it shows the new colour, then the cache
                        // is updated to keep the colour for that label.
                        item.setButtonText();
                        ItemColorCache.getInstance().setOrUpdate(mFolder.current, item);
                        // This closes the edit dialog that owns the picker, not the picker itself.
                        dialog.dismiss();
                    }
                }).show();

            }

        });
        dialog.findViewById(R.id.backgroundColor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new ColorPickerDialog(context, new ColorPickerDialog.Callback(){

                    @Override
                    public void onOkbuttonClicked(int r, int g, int b){
                        item.setBgColor(Color.rgb(r, g, b));
                        item.setButtonText();
                        ItemColorCache.getInstance().setOrUpdate(mFolder.current, item);
                        dialog.dismiss();
                    }
                }).show();

            }

        });
        // Only point items get a listener for the interval view; for other items that view is left
        // without a click handler.
        if(item instanceof TimePointsItem){
            dialog.findViewById(R.id.intervalsOfPoint).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showPointRecordInterval();
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Loads the point records for this label in the current folder, relative to the current time,
     * and passes that list to the dialog that shows the intervals.
     */
    private void showPointRecordInterval(){
        List<Long> list = Recorder.getInstance().getPoint(mFolder.current, item.getLabel(), Time.getCurrentTime());
        new PointRecordIntervalDialog(dialog.getContext(), mFolder.current, item.getLabel(), list).show();
    }
}
