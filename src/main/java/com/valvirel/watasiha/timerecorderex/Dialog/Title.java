/*
 * Static helpers that style a title in one shared way: a day-line background, 30 dip text, and a
 * string given as text or as a resource id. They work either on a dialog's title view or on any
 * TextView passed in. setColor instead gives the dialog title the text and background colors
 * cached for a folder, label and record kind.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.R;

public class Title {

    static void set(Context context, Dialog dialog, int id){
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        tv.setBackgroundResource(R.drawable.text_day_line);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        // Uses the dialog's own context to resolve the string; the context argument is not read
        // here.
        tv.setText(dialog.getContext().getString(id));
    }

    static void setColor(Dialog dialog, String folderName, String labelName,  boolean isTimePoints){
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        // setId comes before the two getters so they read the colors for this folder and label
        // from the same shared cache instance.
        ItemColorCache.getInstance().setId(folderName, labelName,isTimePoints);
        tv.setTextColor(ItemColorCache.getInstance().getTextColor());
        tv.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
    }

    static void set(Dialog dialog, String str){
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        tv.setBackgroundResource(R.drawable.text_day_line);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        tv.setText(str);
    }

    static void set(Context context, TextView tv, String str){
        tv.setBackgroundResource(R.drawable.text_day_line);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        tv.setText(str);
    }

    public static void set(Context context, TextView tv, int id){
        tv.setBackgroundResource(R.drawable.text_day_line);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        tv.setText(context.getString(id));
    }
}
