/*
 * Old-UI interval button that lays the start time out in two parts, a date from year to day and a
 * time of day, built from the year-to-second array that getTime returns.
 */
package com.valvirel.watasiha.timerecorderex;

public class TimeIntervalsItemOld extends TimeIntervalsItem {

    TimeIntervalsItemOld(String label, int[] startTime, int bgColor, int textColor){
        super(label, startTime, bgColor, textColor);
    }

    @Override
    public void setButtonText() {
        String start = "";
        String finish = "";

        int[] time = getTime();

        // Both parts stay empty while idle; seconds are dropped when ItemView.hidesSecond is set.
        if (time != null) {
            start = MainActivity2.startTimePrefix + " " + Time.getJoinedTimeYtoD(time[0], time[1], time[2]);

            finish = (ItemView.hidesSecond ? Time.getJoinedTime(time[3], time[4]) : Time.getJoinedTime(time[3], time[4], time[5])) ;
        }

        itemView.setText(label, start, finish);

        itemView.setBgColor(bgColor);
        itemView.setTextColor(textColor);
    }
}
