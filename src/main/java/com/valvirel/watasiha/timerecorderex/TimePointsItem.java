/*
 * Models a button that records one timestamp per click through Recorder. The timestamp is shown as
 * the item's last-modified time, and the measuring image is never shown. Constructed items join a
 * shared static list, which delete keeps in step with Recorder by re-adding the item when deletion
 * fails.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TimePointsItem extends Item {

    public static List<TimePointsItem> list = new ArrayList<>();

    int[] lastModified;

    public TimePointsItem(String label, int[] time, int bgColor, int textColor){
        super(label, bgColor, textColor);
        // time becomes lastModified, the value getTime returns.
        this.lastModified = time;
        list.add(this);
        if(getItemView() != null){
            setButtonText();
            getHomeFragment().getMyRecyclerView().notifyDataSetChanged();
        }
    }

    @Override
    public void delete() {

        list.remove(this);
        String text;

        if (Recorder.getInstance().deletePointItem()) {
            text = getHomeFragment().getText(R.string.success).toString() + "\n" + label;
            // The colour cache entry is dropped with the flag true, where interval items pass
            // false.
            ItemColorCache.getInstance().delete(mFolder.current, getLabel(), true);
        }else{
            list.add(this);
            text = getHomeFragment().getText(R.string.failed).toString();
        }

        Toast.makeText(getHomeFragment().getContext(), text, Toast.LENGTH_SHORT).show();

        getHomeFragment().getMyRecyclerView().notifyDataSetChanged();
    }

    @Override
    public void onClick(Context context, String memo) {

        int[] time = Time.getCurrentTime();
        String text;

        // lastModified and the button change only after Recorder accepts the record, so a failed
        // click leaves the shown time as it was.
        if (Recorder.getInstance().onClickPointItem(time, mFolder.current, label, memo)) {
            lastModified = time;
            setButtonText();

            text = new StringBuilder().append(label).append("\n").
                    append(context.getString(R.string.toast_record_time)).toString();
            vibrate();
        }
        else {
            text = context.getString(R.string.failed);
        }

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    int[] getTime() {
        return lastModified;
    }

    @Override
    public void setButtonText() {
        super.setButtonText();
        if(itemView != null) {
            itemView.setMeasuringImage(false);
        }
    }

    /**
     * Sets the time and redraws the button at once.
     */
    public void setLastModified(int[] lastModified) {
        this.lastModified = lastModified;
        setButtonText();
    }
}
