/*
 * Base for a labelled item shown as one row on the home screen, holding its label and colors while
 * subclasses supply its time, click handling and deletion. An item drives its ItemView, so
 * setItemView must come first: setButtonText, the toasts and getHomeFragment all go through that
 * view. Renaming checks the new label and asks Recorder to rename the stored point or interval
 * item. On success it updates the label and redraws the row.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public abstract class Item {
    protected String label;

    public void setItemView(ItemView view) {
        this.itemView = view;
        // Registers this item as the target of the view's click, long-click and edit handlers.
        view.setListener(this);
    }

    ItemView itemView;
    protected int bgColor;
    protected int textColor;

    Item() {
    }

    Item(String label, int bgColor, int textColor) {
        this.label = label;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }


    public void setButtonText() {
        int[] timeArray = this.getTime();
        // With no recorded time both date and time stay empty. Otherwise slots 0 to 2 form the
        // date and 3 to 5 the time, and slot 5 is dropped when seconds are hidden.
        String date = timeArray == null ? "" : Time.getJoinedTimeYtoD(timeArray[0], timeArray[1], timeArray[2]);
        String time = "";
        if (timeArray != null) {
            time = ItemView.hidesSecond ? Time.getJoinedTime(timeArray[3], timeArray[4]) : Time.getJoinedTime(timeArray[3], timeArray[4], timeArray[5]);
        }
        itemView.setText(label, date, time);
        itemView.setBgColor(bgColor);
        itemView.setTextColor(textColor);
    }

    abstract int[] getTime();

    public String getLabel() {
        return label;
    }

    public static boolean isValidLabel(String label) {
        // Rejects empty or whitespace-only labels; the label must not be null.
        if (label.trim().equals("")) {
            Log.e("isValidLabel", "false");
            return false;
        }
        return true;
    }

    public static boolean containedInTheList(String label) {
        // When mTab.getSelected() is 1 the interval item list is searched, otherwise the point
        // item list, with exact case-sensitive matching.
        if (mTab.getSelected() == 1) {
            for (TimeIntervalsItem item : TimeIntervalsItem.list) {
                if (item.getLabel().equals(label)) {
                    return true;
                }
            }
        } else {
            for (TimePointsItem item : TimePointsItem.list) {
                if (item.getLabel().equals(label)) {
                    return true;
                }
            }
        }
        Log.e("containedInTheList", "false");
        return false;
    }

    public void rename(String oldLabel, String newLabel) {
        // When the check fails, nothing is renamed and no toast is shown.
        if (canRename(oldLabel, newLabel)) {
            if (this instanceof TimePointsItem) {
                if (Recorder.getInstance().renamePointItem(oldLabel, newLabel)) {
                    onRenameSuccess(newLabel);
                } else {
                    onRenameFailed();
                }
            } else {
                if (Recorder.getInstance().renameIntervalItem(oldLabel, newLabel)) {
                    onRenameSuccess(newLabel);
                } else {
                    onRenameFailed();
                }
            }
        }
    }

    private boolean canRename(String oldLabel, String newLabel) {
        // Rejects an unchanged label, a blank one, or one already found by containedInTheList.
        return (!oldLabel.equals(newLabel) && isValidLabel(newLabel) && !containedInTheList(newLabel));
    }

    void onRenameSuccess(String newLabel) {
        // The label changes before the row is redrawn so the button shows the new name.
        this.label = newLabel;
        setButtonText();
        Toast.makeText(getHomeFragment().getContext(), R.string.success, Toast.LENGTH_SHORT).show();
    }

    void onRenameFailed() {
        Toast.makeText(getHomeFragment().getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
    }


    public static final String TAG = "Item";

    protected void vibrate() {
        // vib is a shared static; when it is null, vibration is skipped.
        if (vib != null) {
            vib.execute(getHomeFragment().getContext());
        }
    }

    public LinearLayout getSaucer() {
        return itemView.getSaucer();
    }

    public HomeFragment getHomeFragment() {
        return itemView.getHomeFragment();
    }

    public ItemView getItemView() {
        return itemView;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public static Vib vib = new Vib();

    abstract public void onClick(Context context, String date);

    abstract public void delete();
}
