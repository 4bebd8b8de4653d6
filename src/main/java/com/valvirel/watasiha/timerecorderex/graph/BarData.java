/*
 * Describes one recorded interval as a bar row for the record list. Callers fill in folder, label
 * and the start, finish and duration strings, then calc() derives the rest in a fixed order: the
 * matching Interval from Recorder, the bar's position within the 24-hour day, the start time array
 * and the display text. Each derived field is computed only while it is still null, so setter
 * calls made after calc do not change values already derived.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.text.Spannable;
import android.util.Pair;

import com.valvirel.watasiha.timerecorderex.Interval;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class BarData {
    private String _folder, _label;
    private String start, finish, duration;
    private String text;
    private Interval interval;
    private Pair<Double,Double> positions;
    private int[] startTime;

    public String get_folder() {
        return _folder;
    }

    public String get_label() {
        return _label;
    }

    public int[] getStartTime() {
        return startTime;
    }

    public Pair<Double, Double> getPositions() {
        return positions;
    }

    public void set_folder(String _folder) {
        this._folder = _folder;
    }

    public void set_label(String _label) {
        this._label = _label;
    }

    private String getText(){
        return text;
    }

    public Spannable getColoredText(){
        // The span covers the "folder label" prefix that calcText puts first, the +1 being the
        // space between them; folder "Work" and label "Mail" give end 9.
        int end = _folder.length() + _label.length() + 1;
        return ItemColorCache.getInstance().getColoredText(get_folder(), get_label(), false, getText(), 0, end);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * calcInterval must come first, because calcStartTime and calcText both read the interval's
     * start.
     */
    public void calc(){
        calcInterval();
        calcPosition();
        calcStartTime();
        calcText();
    }

    private void calcInterval(){
        if(interval != null) return;
        Recorder rec = Recorder.getInstance();
        // start must hold a decimal long; anything else throws NumberFormatException.
        interval = rec.selectIntervalWhichContain(_folder, _label, Long.parseLong(start));
    }

    private void calcPosition(){
        if(positions != null) return;
        positions = Time.positionOfInThe24H(start, finish);
    }

    private void calcStartTime(){
        if(startTime != null) return;
        startTime = Time.toArray(interval.getStart());
    }

    private void calcText(){
        // A text passed to setText before calc is kept and not rebuilt.
        if(text != null) return;
        String memo = ShowRecordFragment.getMemo(_folder, _label, interval.getStart() + "", interval.getEnd() + "");
        text = _folder + " " + _label + "\n" +
                Time.decodeHtoS(start) + " - " + Time.decodeHtoS(finish) + "  ("+duration+")" + memo;
    }
}
