/*
 * Models a labelled button that measures a time interval: a first click stores a start time
 * through Recorder, and a second click writes the end time and reports the duration by toast and
 * vibration. startTime stays non-null while a measurement runs and is cleared once it ends or is
 * cancelled. It drives both the button text and the measuring image. Items made through the
 * four-argument constructor join the shared static list, and delete keeps that list in step with
 * Recorder. createInstance picks the old-UI subclass, which only changes how the button text is
 * laid out.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TimeIntervalsItem extends Item {

    /**
     * Shared registry of constructed items; delete removes an entry and appends it again if
     * Recorder refuses the deletion, so a failed delete moves the item to the end.
     */
    public static List<TimeIntervalsItem> list = new ArrayList<>();

    /**
     * Upper bound in seconds for an interval that saveEndTime will write: 60*60*24*10 = 864000. A
     * longer interval is cancelled instead of written.
     */
    public static final long intervalWhichIsPermittedToWrite = 60 * 60 * 24 * 10; // 10 days

    public int[] startTime = null;

    // 0 1 2  3 4 5
    // y M d, H m s

    private int[] latestFinishTime;

    /**
     * Leaves startTime null and does not join list; getItem builds detached items with it.
     */
    public TimeIntervalsItem() {
        super();
        this.latestFinishTime = Time.getCurrentTime();
    }

    protected TimeIntervalsItem(String label, int[] startTime, int bgColor, int textColor) {
        super(label, bgColor, textColor);
        this.latestFinishTime = Time.getCurrentTime();
        this.startTime = startTime;
        list.add(this);
        // Without a bound item view there is nothing to refresh yet.
        if(getItemView() != null){
            setButtonText();
            getHomeFragment().getMyRecyclerView().notifyDataSetChanged();
        }
    }

    public static TimeIntervalsItem createInstance(boolean isOldUI,
                                            String label, int[] startTime, int bgColor, int textColor) {
        if (isOldUI) return new TimeIntervalsItemOld(label, startTime, bgColor, textColor);
        else return new TimeIntervalsItem(label, startTime, bgColor, textColor);
    }

    @Override
    public void delete() {
        // Removed before asking Recorder, so the list no longer holds it; the failure branch puts
        // it back.
        list.remove(this);
        String text;

        // A running item reports the measurement as cancelled and drops its cached colour with the
        // flag false; an idle item reports plain success.
        if (Recorder.getInstance().deleteIntervalItem(mFolder.current, label, startTime)) {
            if(startTime != null){
                text = getHomeFragment().getString(R.string.measuring_canceled) + "\n" + label;
                ItemColorCache.getInstance().delete(mFolder.current, getLabel(), false);
            }
            else{
                text = getHomeFragment().getString(R.string.success) + "\n" + label;
            }
        }else{
            text = getHomeFragment().getString(R.string.failed);
            list.add(this);
        }

        Toast.makeText(getHomeFragment().getContext(), text, Toast.LENGTH_SHORT).show();

        getHomeFragment().getMyRecyclerView().notifyDataSetChanged();
    }

    private void start(String memo) {

        saveStartTime(Time.getCurrentTime(), memo);
    }

    protected void end(String memo) {

        String folder = mFolder.current;

        saveEndTime(folder, memo);
    }


    public void saveStartTime (int[] startTime, String memo) {

        int msgId = R.string.failed;
        // startTime is only stored once Recorder accepts the start, so a rejected start leaves the
        // item idle and shows the failure toast.
        if(Recorder.getInstance().startMeasuringInterval(
                startTime, mFolder.current, label, memo)){

            this.startTime = startTime;
            setButtonText();
            msgId = R.string.success;
            vibrate();
        }
        Toast.makeText(getHomeFragment().getContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    protected void saveEndTime(String folder, String memo) {

        int[] endTime = Time.getCurrentTime();
        // Read before endMeasuringInterval writes the new row, so showToast compares this interval
        // with what Recorder reported beforehand.
        final long latestIntervalSec = Recorder.getInstance().calcLatestIntervalSec(folder, label);

        long diffSec = Time.getInterval(startTime, endTime);
        // Only intervals of at least one second and within the limit are written
        if (diffSec > 0 && diffSec <= intervalWhichIsPermittedToWrite) {

            if(Recorder.getInstance().endMeasuringInterval(
                    endTime, folder, label, startTime, memo)){

                // Clearing startTime returns the item to idle, so the next click starts a new
                // measurement.
                startTime = null;
                setButtonText();

                TimeIntervalsItem.showToast(getHomeFragment().getContext(), label, diffSec, latestIntervalSec);

                latestFinishTime = endTime;
                vibrate();
            }
            else {
                Toast.makeText(getHomeFragment().getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
        else if (diffSec > intervalWhichIsPermittedToWrite) {
            cancel(getHomeFragment().getContext(), folder);
            Toast.makeText(getHomeFragment().getContext(), R.string.exceed_the_interval_limit, Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getHomeFragment().getContext(), R.string.less_than_one_second, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * intervalSec is the value shown, and a positive latestIntervalSec adds the signed difference; for
     * example 600 after 900 shows " - " and 300 on black, 900 after 600 shows " + " and 300 on
     * white.
     */
    public static void showToast(Context context, String label, long intervalSec, long latestIntervalSec) {

        if (latestIntervalSec > 0){

            int textColor = Color.WHITE;
            int bgColor = Color.BLACK;

            String sep;

            // A deltaSec of exactly 0 takes the " + " branch, with black text on white.
            final long deltaSec = intervalSec - latestIntervalSec;
            if(deltaSec < 0){
                sep = " - ";
            }
            else{
                sep = " + ";
                textColor = Color.BLACK;
                bgColor = Color.WHITE;
            }
            String text = String.format("%s\n%s\n%s %s", label, Time.convertSec(intervalSec), sep, Time.convertSec(Math.abs(deltaSec)));

            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            View view = toast.getView();
            // getView can return null, in which case the toast shows with default colours.
            if (view != null) {
                TextView tv = (TextView)view.findViewById(android.R.id.message);
                tv.setTextColor(textColor);
                tv.setBackgroundColor(bgColor);
            }
            toast.show();
        } else{
            // With no earlier interval (zero or negative latestIntervalSec) the toast shows only
            // the label and the duration, in default colours.
            String text = String.format("%s\n%s", label, Time.convertSec(intervalSec));
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when a running measurement was cancelled in Recorder; every outcome shows
     * a toast.
     */
    public boolean cancel(Context context, String folder) {
        boolean ret = false;
        if (startTime != null) {

            if(cancelWithoutToast(folder)){

                Toast.makeText(context, context.getString(R.string.measuring_canceled) + "\n" + label, Toast.LENGTH_SHORT).show();
                ret = true;
            }
            else{
                Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(context, R.string.havent_started_measuring_yet, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Clears startTime only after Recorder confirms the cancel, so a failed cancel leaves the
     * measurement running.
     */
    private boolean cancelWithoutToast(String folder) {
        boolean ret = false;

        if(startTime != null && Recorder.getInstance().cancelMeasuringInterval(startTime, folder, label)){

            startTime = null;
            if(itemView != null) {
                setButtonText();
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(Context context, String memo) {
        // Idle items start and running items end; the memo goes to Recorder in either case.
        if(startTime == null){
            if(!Time.isSame(latestFinishTime, Time.getCurrentTime())){
                start(memo);
            }
            else{
                Toast.makeText(context,"wait a second", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            end(memo);
        }
    }

    /**
     * Here this only redraws; TimeIntervalsItemMeasuring overrides it to save the start time to
     * Recorder.
     */
    public void updateButtonText() {
        setButtonText();
    }

    public static boolean deleteTimeIntervals(String folder, String label, int[] start, int[] finish) {
        return Recorder.getInstance().deleteTimeIntervals(folder, label, start, finish);
    }

    @Override
    int[] getTime() {
        return startTime;
    }

    @Override
    public void setButtonText() {
        super.setButtonText();
        if(itemView != null) {
            itemView.setMeasuringImage(startTime != null);
        }
    }

    /**
     * Builds an item outside list that holds only a label and a start time; colours are not set
     * here, and latestFinishTime is the creation time.
     */
    public static TimeIntervalsItem getItem(String label, int[] startTime) {
        TimeIntervalsItem ti = new TimeIntervalsItem();
        ti.label = label;
        ti.startTime = startTime;
        return ti;
    }
}
