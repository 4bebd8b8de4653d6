/*
 * Holds per-day counts of recorded points for one folder and label, taken from the Recorder
 * singleton. From them it derives the total, mean, population standard deviation, extremes and a
 * histogram. calc() must run before the getters and the histogram: the average depends on the
 * total, the deviation on the average, and bin indices on min. The mean is kept as a double, and
 * getAverage only truncates it.
 */
package com.valvirel.watasiha.timerecorderex;

import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;

import java.util.Collections;
import java.util.List;

public class StatisticsDetailPoint extends StatisticsDetail {

    private List<Integer> countsEachDay;
    private int total;
    private double average;

    public StatisticsDetailPoint(String folder, String label) {
        // Passes 0 for both start and end to the ranged query instead of using the all-period
        // query.
        countsEachDay = Recorder.getInstance().selectPointsInForSpecifiedPeriod(folder, label, 0L, 0L);
    }

    public StatisticsDetailPoint(String folder, String label, long start, long end) {
        // A start equal to SelectTimeRangeDialog.allPeriod selects every recorded day, and end is
        // then not used.
        if (start == SelectTimeRangeDialog.allPeriod) {
            countsEachDay = Recorder.getInstance().selectPointsInForAllPeriod(folder, label);
        } else {
            countsEachDay = Recorder.getInstance().selectPointsInForSpecifiedPeriod(folder, label, start, end);
        }
    }

    @Override
    public void calc() {
        calcTotal();
        calcAverage();
        calcStandardDeviation();
        calcMax();
        calcMin();
        // Runs after the statistics, so only the order seen through getCountsEachDay changes.
        Collections.reverse(countsEachDay);
    }

    @Override
    protected void calcTotal() {
        total = 0;
        for (int count: countsEachDay) {
            total += count;
        }
    }

    @Override
    public int getCount() {
        return countsEachDay.size();
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    protected void calcAverage() {
        // Floating division keeps the fraction: 7 points over 2 days gives 3.5, which getAverage
        // truncates to 3 and getDoubleAverage returns unchanged.
        average = (double)total / countsEachDay.size();
    }

    @Override
    public long getAverage() {
        return (long)average;
    }

    public double getDoubleAverage() {
        return average;
    }

    @Override
    public int[] getFrequencyDistribution() {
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

        for (int val: countsEachDay) {
            // The count's offset from min, divided by the width, picks the bin: with min 2 and
            // width 3, a count of 8 lands in bin (8 - 2) / 3 = 2.
            int index = (int)((val - min) / classWidth);
            ++frequencyDistribution[index];
        }

        return frequencyDistribution;
    }

    @Override
    public String getHistogramScale(int index) {
        // The label is the bin's lower bound as a plain number: min 2, width 3 and index 1 give
        // "5".
        return "" + (getMin() + (classWidthMs() * index));
    }

    @Override
    protected void calcStandardDeviation() {
        int numberOfItems = countsEachDay.size();
        double total = 0;

        if (numberOfItems == 0) {
            sd = 0;
        } else {
            for (int t: countsEachDay) {
                // Deviations are measured from the unrounded double average.
                total += Math.pow((double)t - average, 2);
            }

            // population standard deviation
            sd = Math.sqrt(total / (double)getCount());
        }
    }

    @Override
    protected void calcMax() {
        max = 0;
        for (int count: countsEachDay) {
            if (count > max) {
                max = count;
            }
        }
    }

    @Override
    protected void calcMin() {
        // This sentinel is replaced either by 0 for an empty list or by the first count in the
        // loop.
        min = Integer.MAX_VALUE;
        if (getCount() == 0) {
            min = 0;
            return;
        }

        for (int count: countsEachDay) {
            if (count < min) {
                min = count;
            }
        }
    }

    public List<Integer> getCountsEachDay() {
        return countsEachDay;
    }
}
