/*
 * Shows a titled list of four buttons (hour, day, month, year) so the user can choose the unit by
 * which totals are grouped. The constructor builds the whole dialog from the general list layout
 * and adds the buttons in code into its items container. Each button is wired to one Callback
 * method and then dismisses the dialog; the close button only dismisses. Nothing appears until
 * show() is called.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.R;

public class SelectTimeUnitDialog {

    Context context;
    Dialog dialog;

    public SelectTimeUnitDialog(Context context, Callback callback) {
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.general_list);

        ((TextView)dialog.findViewById(R.id.title)).setText(R.string.title_select_time_unit);
        ((TextView)dialog.findViewById(R.id.message)).setText(R.string.message_total_group_by_unit);
        // The layout supplies only the container; the buttons are created here, so the order of
        // the addView calls is the order shown on screen.
        LinearLayout lv = (LinearLayout) dialog.findViewById(R.id.items);

        Button hour = new Button(context);
        Button day = new Button(context);
        Button month = new Button(context);
        Button year = new Button(context);

        hour.setText(R.string.hour);
        day.setText(R.string.date);
        month.setText(R.string.month);
        year.setText(R.string.year);

        lv.addView(hour);
        lv.addView(day);
        lv.addView(month);
        lv.addView(year);

        hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                    // The callback runs before dismiss; each of the four unit buttons follows this
                    // same order.
                    callback.onHourClick();
                    dialog.dismiss();
            }
        });
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callback.onDayClick();
                dialog.dismiss();
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callback.onMonthClick();
                dialog.dismiss();
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                    callback.onYearClick();
                    dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Closing calls no callback, so the caller gets no notice that nothing was chosen.
                dialog.dismiss();
            }
        });
    }

    public void show(){
        dialog.show();
    }

    /**
     * At most one of these methods is called per dialog, since every unit button dismisses it.
     */
    public interface Callback {
        void onHourClick();
        void onDayClick();
        void onMonthClick();
        void onYearClick();
    }
}
