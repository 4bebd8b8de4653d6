/*
 * Offers three actions for one item: record it with a typed memo, or open the record or
 * detailed-record screen for its folder and label. The constructor writes the current time into a
 * colored header, and setListener wires the buttons. The two navigation buttons pass folder and
 * label through public static fields before clicking a navigation item.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.MainActivity2;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;

public class RecordWithMemoOrShowRecordDialog extends MyDialog
{
    private Item item;
    private String folder, label;
    /**
     * Taken at construction and used only in the header; the memo action does not pass it on.
     */
    private int[] time;

    public static String selectedFolder;
    public static String selectedLabel;

    public RecordWithMemoOrShowRecordDialog(Context context, Item item, String folder, String label)
    {
        super(R.layout.record_with_memo_or_show_record, context);
        this.item = item;
        time = Time.getCurrentTime();
        this.folder = folder;
        this.label = label;

        TextView identifier = dialog.findViewById(R.id.identifier);
        identifier.setText(Time.getJoinedTime(time) + " " + folder + " " + label);

        // The last argument tells the color cache whether the item is a point item; setId must
        // come before the getters read colors.
        ItemColorCache.getInstance().setId(folder, label, item instanceof TimePointsItem);
        identifier.setTextColor(ItemColorCache.getInstance().getTextColor());
        identifier.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
    }

    @Override
    void setListener()
    {
        setCancelListener(R.id.cancel);

        Button record_with_memo = dialog.findViewById(R.id.record_with_memo);
        Button show_record = dialog.findViewById(R.id.show_record_of_this_item);
        Button show_detailed_record = dialog.findViewById(R.id.show_detailed_record_of_this_item);

        record_with_memo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final EditText memoText = dialog.findViewById(R.id.memo);
                // The item does the recording with the memo text; the field is then cleared so it
                // is empty if shown again.
                item.onClick(context, memoText.getText().toString());
                memoText.setText("");
                dialog.dismiss();
            }
        });
        show_record.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                dialog.dismiss();
                // Written before the navigation click, so code run by that click sees this folder
                // and label; they stay set until overwritten.
                selectedFolder = folder;
                selectedLabel = label;
                MainActivity2.navigationView.findViewById(R.id.navigation_show_record).performClick();
            }
        });
        show_detailed_record.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                dialog.dismiss();
                selectedFolder = folder;
                selectedLabel = label;
                MainActivity2.navigationView.findViewById(R.id.navigation_detail_date).performClick();
            }
        });
    }
}
