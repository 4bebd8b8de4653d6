/*
 * Lists the interval items that are being measured now, showing each one's view from
 * TimeIntervalsItemMeasuring.list or a "none" message when the list is empty. Each item gets a
 * reference to this dialog so it can remove its own row through removeView.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItemMeasuring;

public class MeasuringItemsDialog extends MyDialog {

    public MeasuringItemsDialog(Context context) {
        super(R.layout.general_list, context);
        // The close button is wired here, not in setListener, so setListener has nothing left to
        // do.
        setCancelListener(R.id.close);
        TextView textView = dialog.findViewById(R.id.title);
        textView.setText(R.string.measuring_items);
    }

    @Override
    public void show() {
        // Rows are added after the dialog is shown, from the list as it stands at each show.
        super.show();
        LinearLayout layout = dialog.findViewById(R.id.items);
        for(TimeIntervalsItemMeasuring item: TimeIntervalsItemMeasuring.list){
            layout.addView(item.getSaucer());
            item.setMeasuringItemsDialog(this);
        }
        if(TimeIntervalsItemMeasuring.list.size() == 0){
            TextView textView = dialog.findViewById(R.id.message);
            textView.setText(R.string.none);
        }
    }

    @Override
    void setListener() {

    }

    public void close(){
        dialog.dismiss();
        // Clearing the rows after dismissing frees each item view from this container; an Android
        // view with a parent cannot be added again, so the next show could not add it back
        // otherwise.
        LinearLayout layout = dialog.findViewById(R.id.items);
        layout.removeAllViews();
    }

    public void removeView(View view){
        LinearLayout layout = dialog.findViewById(R.id.items);
        layout.removeView(view);
    }
}
