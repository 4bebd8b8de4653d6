/*
 * Supplies a histogram of the point intervals of one folder and label. The constructor has
 * Recorder fill max, min and count through the setters, with max and min in milliseconds.
 * classCount picks the number of classes, and getFrequencyDistribution has Recorder fill
 * classCount()+1 counters. getHistogramScale turns a class index into its lower bound in seconds.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import com.valvirel.watasiha.timerecorderex.Histogram;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;

public class PointIntervalHistogramData implements Histogram.HistogramInterface {
    private String folder; private String label;
    private long max, min;
    private int count;

    public PointIntervalHistogramData(String folder, String label) {
        this.folder = folder;
        this.label = label;

        Recorder.getInstance().setMaxMinCountOfPointInterval(this);
    }

    public void setMax(long max) {
        this.max = max;
    }
    public void setMin(long min) {
        this.min = min;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public String getFolder(){ return folder;}
    public String getLabel(){ return label;}
    public int getCount(){ return count;}

    private long classWidthMs(){
        return classWidthMs(classCount());
    }

    /**
     * If c has dropped to 0, the double division is by zero: equal max and min give NaN, which
     * casts to 0 and so becomes width 1, while a span above zero gives infinity, which casts to
     * Long.MAX_VALUE.
     */
    private long classWidthMs(int classCnt){
        // スタージェスの公式を簡素化
        long w = (long) Math.ceil(((double) max - min) / classCnt); // 単位はmilli sec
        if(w==0) w=1; // count==1のときwが0になるので
        return w;
    }

    public int classCount(){
        // With no data there is one class, and max and min are not used.
        if(getCount() == 0) return 1;

        int c;
        long diff = max-min;
        if(diff > 1000L * 60 * 60 * 24 * 365) // 365day
            c = 40;
        else if(diff > 1000L * 60 * 60 * 24 * 180) // 180day
            c = 30;
        else if(diff > 1000L * 60 * 60 * 24 * 90) // 90day
            c = 20;
        else if(diff > 1000L * 60 * 60 * 24) // 1day
            c = 15;
        else
            c = 10;

        // The span-based count is raised to Sturges' log2(n)+1 when that is larger; 8 values
        // spanning 10000 ms give max(10, 4) = 10 classes of 1000 ms, and a 5000 ms span shrinks
        // from 10 classes to 5.
        c = (int)Math.max(c, Math.log(getCount())/Math.log(2) + 1); // スタージェスの公式 k = log2(n) + 1

        // Fewer classes make each one wider until one is at least 1 second, down to no class at
        // all when the gaps span less than a second (or are all equal).
        while(c > 0 && classWidthMs(c) < 1000L)
            c--; // 横幅が1秒未満のときは分けない  例えば、count==1の場合

        if(c < 0) c = 0;

        return c;
    }

    @Override
    public int[] getFrequencyDistribution() {
        // Recorder adds to these counters starting from min, in steps of classWidth.
        int[] ary = new int[classCount()+1]; // 階級数から度数配列
        long classWidth = classWidthMs();
        if(classWidth == 0) classWidth = 1; // count==1のとき
        for(int i=0; i<ary.length; i++) ary[i] = 0; // 初期化
        Recorder.getInstance().setFrequencyDistributionOfPointInterval(this, ary, min, classWidth);
        return ary;
    }

    @Override
    public String getHistogramScale(int i) {
        if (count == 0) return "";
        return Time.convertSec((min + classWidthMs() * i)/1000);
    }

}
