/*
 * Shows one running interval as a row in a list of measurements: a button with folder, label and
 * start time, plus a cancel view and a folder link. Each row keeps its own folder and
 * HomeFragment, so ending or cancelling acts on that folder rather than the current one. Rows
 * register in this class's own static list, separate from TimeIntervalsItem.list, because the
 * implicit super() never adds to that list. When a MeasuringItemsDialog is set, it is told to
 * remove the row on cancel and is closed when the folder link is tapped.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvirel.watasiha.timerecorderex.Dialog.MeasuringItemsDialog;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class TimeIntervalsItemMeasuring extends TimeIntervalsItem  {

    public static List<TimeIntervalsItemMeasuring> list = new ArrayList<>();

    private HomeFragment homeFragment;
    private String folder;

    private Button button;
    protected LinearLayout saucer;

    private MeasuringItemsDialog measuringItemsDialog;

    public static void  createInstance(HomeFragment homeFragment, String folder, String label, int[] startTime, int bgColor, int textColor) {
        if(homeFragment.isOldUI){
            new TimeIntervalsItemMeasuringOld(homeFragment, folder, label, startTime, bgColor, textColor);
        }
        else {
            new TimeIntervalsItemMeasuring(homeFragment, folder, label, startTime, bgColor, textColor);
        }
    }

    TimeIntervalsItemMeasuring(HomeFragment homeFragment, String folder, String label, int[] startTime, int bgColor, int textColor) {

        this.homeFragment = homeFragment;
        this.folder = folder;
        this.label = label;
        this.startTime = startTime;
        this.bgColor = bgColor;
        this.textColor = textColor;

        // The LinearLayout made here only serves as the inflation root that supplies layout
        // parameters; attachToRoot is false, and saucer is then replaced by the inflated row.
        makeSaucer(homeFragment.getContext());

        LayoutInflater inflater = LayoutInflater.from(homeFragment.getContext());
        saucer = (LinearLayout) inflater.inflate(R.layout.item_measuring, saucer, false);
        button = (Button) saucer.findViewById(R.id.button);

        // Must follow the button lookup, since setButtonText writes to button.
        setButtonText();
        list.add(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With startTime set, this ends the measurement in the row's own folder through
                // the end override.
                TimeIntervalsItemMeasuring.this.onClick(homeFragment.getContext(), "");

                // The row leaves list and its parent whatever onClick did; the parent must be a
                // LinearLayout.
                list.remove(TimeIntervalsItemMeasuring.this);
                LinearLayout parent = (LinearLayout) saucer.getParent();
                parent.removeView(saucer);
            }
        });

        View cancel = saucer.findViewById(R.id.cancel_measuring);
        View folderTextView = saucer.findViewById(R.id.folder);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays while the measurement is still running in storage.
                if (TimeIntervalsItemMeasuring.this.cancel(homeFragment.getContext(), folder)) {
                    list.remove(TimeIntervalsItemMeasuring.this);
                    if (measuringItemsDialog != null) {
                        measuringItemsDialog.removeView(saucer);
                    }
                }
            }
        });

        folderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog first, then switches HomeFragment to the row's folder and
                // shows that folder's name.
                if (measuringItemsDialog != null) {
                    measuringItemsDialog.close();
                }

                mFolder.select(homeFragment, folder);
                homeFragment.showFolderName();
            }
        });
    }

    private void makeSaucer(Context context) {
        saucer = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saucer.setLayoutParams(params);
    }

    @Override
    public void setButtonText() {
        // Replaces the base text entirely with three lines: folder, label, then the start time
        // while running.
        String text = folder + "\n" + label + "\n" + getTimeInfo();
        button.setText(text);

        button.setBackgroundColor(bgColor);
        button.setTextColor(textColor);
    }

    /**
     * Empty string while idle; otherwise the start-time prefix followed by the joined start time.
     */
    String getTimeInfo() {

        return startTime != null ? MainActivity2.startTimePrefix + " " +  Time.getJoinedTime(startTime) : "";
    }

    @Override
    public LinearLayout getSaucer() {
        return saucer;
    }

    @Override
    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    @Override
    public void updateButtonText(){
        Recorder.getInstance().updateItem(folder, label, 1, Time.getJoinedTimeForSavingItem(startTime));
    }

    @Override
    protected void end(String memo) {
        super.saveEndTime(folder, memo);
    }

    public void setMeasuringItemsDialog(MeasuringItemsDialog dialog) {
        measuringItemsDialog = dialog;
    }
}
