/*
 * Static helpers that build and adjust Android UI pieces: they hide the action bar, create linear
 * layouts and adapter-backed list views, color part of a text, size dialogs and show or hide the
 * soft keyboard. makeListViewDialog combines the others: it puts a title, a cancel button and a
 * list into a vertical layout inside an untitled dialog. A tapped row is passed to the caller's
 * ListViewDialog callback, and then the dialog closes. The class keeps no state, so its methods
 * can be called in any order.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valvirel.watasiha.timerecorderex.Dialog.ListViewDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.Title;

import java.util.List;

public class mView {
    /**
     * When the activity has no support action bar, getSupportActionBar returns null and nothing
     * happens.
     */
    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    public static LinearLayout makeLinearLayout(Context context, int orientation)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    /**
     * Unlike makeLinearLayout, this also sets layout params, so the layout fills its parent's
     * width and wraps its content's height.
     */
    public static LinearLayout makeVerticalLinearLayout(Context context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * The row layout at layoutId must have a TextView as its root, because ArrayAdapter writes
     * each item's toString into that view.
     */
    public static ListView makeListView(Context context, int layoutId, List objects)
    {
        ListView listView= new ListView(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, layoutId, objects) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                return (TextView) super.getView(position, convertView, parent);
            }
        };
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        return listView;
    }

    /**
     * The dialog is already showing when it is returned, so callers only need to keep it if they
     * want to dismiss it themselves.
     */
    public static Dialog makeListViewDialog(final Context activity, int titleId, List contents, final ListViewDialog listviewDialog)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = makeLinearLayout(activity, LinearLayout.VERTICAL);
        dialog.setContentView(layout);

        TextView textView = new TextView(activity);
        Title.set(activity,textView,titleId);

        ListView listView = makeListView(activity, R.layout.folder_list, contents);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss and receives the context passed to this method.
                listviewDialog.onItemClick(activity, parent, view, position, id);
                dialog.dismiss();
            }
        });

        Button cancelButton = new Button(activity);
        cancelButton.setText(activity.getText(R.string.cancel_button));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The order of addView calls sets the order on screen: the title, then the cancel button
        // above the list.
        layout.addView(textView);
        layout.addView(cancelButton);
        layout.addView(listView);

        dialog.show();
        return dialog;
    }

    /**
     * Indices follow SpannableString rules, with the start inclusive and the end exclusive. For
     * target "12:30", start 0 and end 2 color only "12". An index outside the text makes setSpan
     * throw.
     */
    public static void addColor(TextView v, final String target, final int startIndex, final int endIndex, final int color) {
        SpannableString content = new SpannableString(target);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        content.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(content);
    }

    public static void setDialogWidth(Dialog dialog, double ratio) {
        //get the screen width from the current context
        DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
        // The width is the screen width scaled by ratio and truncated. For example, 1080 px at 0.9
        // gives 972 px. Only the width changes, and the height keeps its current setting.
        int width = (int)(displayMetrics.widthPixels * ratio);

        //get and set the new width
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.width = (width);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public static void showSoftKeyBoard(EditText editText) {
        // Focus is requested first so the keyboard sends its input to this field.
        editText.requestFocus();
        InputMethodManager imeManager = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftKeyBoard(EditText editText) {
        editText.clearFocus();
        InputMethodManager imeManager = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            // The field's window token ties the hide request to the window that holds the field,
            // and the flags are 0.
            imeManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
