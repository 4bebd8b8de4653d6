/*
 * Loads the intervals recorded for one folder and label from the Recorder singleton, then turns
 * them into summary statistics and a histogram of their durations. calc() must run before any
 * getter or the histogram. Inside it the average reads totalSec, the standard deviation reads
 * averageSec, and bin indices read min. Total, average and standard deviation work in whole
 * seconds, while max and min stay in milliseconds, which are also the units of the histogram bins
 * and scale labels.
 */
package com.valvirel.watasiha.timerecorderex;

import java.util.ArrayList;
import java.util.Collections;

public class StatisticsDetailInterval extends StatisticsDetail {

    private ArrayList<Interval> intervals;
    private long totalSec;
    private long averageSec;

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public StatisticsDetailInterval(String folder, String label) {
        // The query range ends at the moment of construction, so intervals recorded later are not
        // included.
        Interval intervalAllPeriod = new Interval(100L, System.currentTimeMillis());
        intervals = Recorder.getInstance().selectIntervalsInForAllPeriod(folder, label, intervalAllPeriod);
    }

    public StatisticsDetailInterval(String folder, String label, long start, long end) {
        Interval interval = new Interval(start, end);
        intervals = Recorder.getInstance().selectIntervalsInForAllPeriod(folder, label, interval);
    }

    @Override
    public void calc() {
        calcTotal();
        calcAverage();
        calcStandardDeviation();
        calcMax();
        calcMin();
        // Reversal runs last because no statistic depends on order; afterwards getIntervals
        // returns the list in the opposite order to what Recorder supplied.
        Collections.reverse(intervals);
    }

    @Override
    public int getCount() {
        return intervals.size();
    }

    @Override
    protected void calcTotal() {
        totalSec = 0;
        for (Interval interval: intervals) {
            // Each duration is truncated to whole seconds before it is added, so intervals of 1.9
            // s and 2.9 s sum to 1 + 2 = 3.
            totalSec += interval.getDifferenceMs()/ 1000;
        }
    }

    @Override
    public long getTotal() {
        return totalSec;
    }

    @Override
    protected void calcAverage() {
        int numberOfRecords = intervals.size();
        if (numberOfRecords > 0) {
            // totalSec / numberOfRecords is long division, so the quotient is already whole before
            // the cast and round: 25 s over 2 records gives 12.
            averageSec = Math.round((double) (totalSec / numberOfRecords));
        } else {
            averageSec = 0;
        }
    }

    @Override
    public long getAverage() {
        return averageSec;
    }

    @Override
    protected void calcStandardDeviation() {
        int numberOfRecords = intervals.size();
        double total = 0;

        if (numberOfRecords == 0) {
            sd = 0;
        } else {
            for (Interval t: intervals) {
                // Uses the same truncated per-interval seconds as calcTotal, measured from
                // averageSec, so calcAverage must have run first.
                total += Math.pow(t.getDifferenceMs() / 1000 - averageSec, 2);
            }

            // population standard deviation
            sd = Math.sqrt(total / (double)intervals.size());
        }
    }

    @Override
    protected void calcMax() {
        // Starting at 0 leaves max at 0 for an empty list.
        max = 0;
        for (Interval interval: intervals) {
            long intervalMs = interval.getDifferenceMs();
            if (intervalMs > max) {
                max = intervalMs;
            }
        }
    }

    @Override
    protected void calcMin() {
        if (getCount() == 0) {
            min = 0;
            return;
        }

        // The empty case returned above, so this sentinel is replaced by the first interval's
        // duration.
        min = Long.MAX_VALUE;
        for (Interval interval: intervals) {
            long intervalMs = interval.getDifferenceMs();
            if (intervalMs < min) {
                min = intervalMs;
            }
        }
    }

    @Override
    public int[] getFrequencyDistribution() {
        // Bins are indexed from 0 to classCount() inclusive.
        int classCount = classCount() + 1;
        int[] frequencyDistribution = new int[classCount];
        int classWidth = classWidthMs();
        // A zero width is raised to 1 so the division below cannot throw.
        if (classWidth == 0) {
            classWidth = 1;
        }
        for (int i = 0; i < classCount; ++i) {
            frequencyDistribution[i] = 0;
        }

        for (Interval interval: intervals) {
            // The duration's offset from min in milliseconds, divided by the width, picks the bin:
            // min 60000, width 30000 and a 125000 ms interval give 65000 / 30000 = 2.
            int index = (int) (interval.getDifferenceMs() - min) / classWidth;
            ++frequencyDistribution[index];
        }

        return frequencyDistribution;
    }

    @Override
    public String getHistogramScale(int index) {
        // Labels a bin by its lower bound: min 60000 ms, width 30000 and index 2 give 120000 ms,
        // which convertSec shows as 02m 00s.
        long scaleMs = getMin() + (classWidthMs() * index);
        return Time.convertSec(scaleMs / 1000);
    }
}
