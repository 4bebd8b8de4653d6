/*
 * Checks the figures StatisticsDetailPoint and StatisticsDetailInterval compute in calc() for
 * folder f over the whole period up to now. The helpers write points and intervals straight
 * through Recorder. Each test then checks counts, averages, population standard deviation,
 * histogram classes and scale labels. The last test checks how TimeLine splits intervals into
 * pages, each page's offset being where the next older one starts. The activity is started first
 * so Recorder has an app to record into.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules under the Detail tab: average, standard deviation and histogram classes of
 * StatisticsDetailPoint (points per day) and StatisticsDetailInterval (interval lengths), and the
 * timeline's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsDetailTest {

    @Before
    public void openApp() {
        UserSteps.start();
    }

    /**
     * Each time array is {year, month, day, hour, minute, second}, saved as a point of the label
     * in folder f.
     */
    private static void points(String label, int[]... times) {
        for (int[] time : times) {
            Recorder.getInstance().savePoints(time, "f", label, 0, "");
        }
    }

    private static void interval(String label, int[] start, int[] end) {
        Recorder.getInstance().startMeasuringInterval(start, "f", label, "");
        Recorder.getInstance().endMeasuringInterval(end, "f", label, start, "");
    }

    private static StatisticsDetailPoint pointStatistics(String label) {
        StatisticsDetailPoint statistics = new StatisticsDetailPoint("f", label, SelectTimeRangeDialog.allPeriod,
                System.currentTimeMillis());
        statistics.calc();
        return statistics;
    }

    private static StatisticsDetailInterval intervalStatistics(String label) {
        StatisticsDetailInterval statistics = new StatisticsDetailInterval("f", label, SelectTimeRangeDialog.allPeriod,
                System.currentTimeMillis());
        statistics.calc();
        return statistics;
    }

    @Test
    public void pointAverageAndPopulationSdAreOverDaysWithPointsNewestDayFirst() {
        points("p", new int[]{2025, 5, 2, 9, 0, 0}, new int[]{2026, 3, 1, 9, 0, 0}, new int[]{2026, 3, 1, 10, 0, 0});
        StatisticsDetailPoint statistics = pointStatistics("p");

        // Two points on 2026-3-1 and one on 2025-5-2 give per-day counts [2, 1], newest day first.
        assertEquals(List.of(2, 1), statistics.getCountsEachDay());
        assertEquals(3, statistics.getTotal());
        assertEquals(1.5, statistics.getDoubleAverage(), 0);
        assertEquals(1, statistics.getAverage());
        // Average 3/2 = 1.5, truncated to 1 by getAverage; SD = √(((2−1.5)² + (1−1.5)²)/2) = 0.5.
        assertEquals(0.5, statistics.getSd(), 1e-9);
        assertEquals(2, statistics.getMax());
        assertEquals(1, statistics.getMin());

        statistics = pointStatistics("none");
        assertEquals(0, statistics.getCount());
        // With no days the double average is 0/0 = NaN, while the SD and minimum fall back to 0.
        assertEquals(Double.NaN, statistics.getDoubleAverage(), 0);
        assertEquals(0.0, statistics.getSd(), 0);
        assertEquals(0, statistics.getMin());
    }

    @Test
    public void intervalAverageIsWholeSecondsSdIsTakenAroundItAndClassesAreInMs() {
        interval("i", new int[]{2026, 3, 1, 10, 0, 0}, new int[]{2026, 3, 1, 10, 1, 0});
        interval("i", new int[]{2026, 3, 2, 10, 0, 0}, new int[]{2026, 3, 2, 10, 2, 0});
        // This interval runs over midnight: 23:59:00 to 00:02:01 is 181 s, the longest of 60, 120
        // and 181.
        interval("i", new int[]{2026, 3, 3, 23, 59, 0}, new int[]{2026, 3, 4, 0, 2, 1});
        StatisticsDetailInterval statistics = intervalStatistics("i");

        assertEquals(3, statistics.getCount());
        // get(0) is the newest interval, the 181 s one.
        assertEquals(181000, statistics.getIntervals().get(0).getDifferenceMs());
        assertEquals(361, statistics.getTotal());
        assertEquals(120, statistics.getAverage());
        // The average is 361/3 = 120.33, cut to 120 s; deviations from 120 are 60, 0 and 61.
        assertEquals(Math.sqrt((60 * 60 + 0 + 61 * 61) / 3.0), statistics.getSd(), 1e-9);
        assertEquals(181000, statistics.getMax());
        assertEquals(60000, statistics.getMin());
        assertEquals(2, statistics.classCount());
        assertEquals(60500, statistics.classWidthMs());
        // The width is (181000 − 60000)/2 = 60500 ms; 60 s and 120 s fall in class 0, 181 s in the
        // spare class 2.
        assertArrayEquals(new int[]{2, 0, 1}, statistics.getFrequencyDistribution());
        assertEquals("01m 00s", statistics.getHistogramScale(0));
        // The scale at class i is min + i × width: 60000 + 3 × 60500 = 241500 ms, shown as 04m
        // 01s.
        assertEquals("04m 01s", statistics.getHistogramScale(3));

        statistics = intervalStatistics("none");
        assertEquals(0, statistics.getAverage());
        assertEquals(0.0, statistics.getSd(), 0);
        assertEquals(0, statistics.getMin());
    }

    @Test
    public void pointClassesFollowSturgesWithOneSpareClassForTheMaximum() {
        points("c", new int[]{2026, 5, 1, 9, 0, 0}, new int[]{2026, 5, 2, 9, 0, 0},
                new int[]{2026, 5, 3, 9, 0, 0}, new int[]{2026, 5, 3, 10, 0, 0},
                new int[]{2026, 5, 4, 9, 0, 0}, new int[]{2026, 5, 4, 10, 0, 0}, new int[]{2026, 5, 4, 11, 0, 0},
                new int[]{2026, 5, 4, 12, 0, 0}, new int[]{2026, 5, 4, 13, 0, 0});
        StatisticsDetailPoint counts = pointStatistics("c");
        // Day counts 1, 1, 2, 5 are four values, 1 + log2(4) = 3 classes; range 5 − 1 = 4 gives
        // width 2.
        assertEquals(3, counts.classCount());
        assertEquals(2, counts.classWidthMs());
        // Counts 1, 1, 2 land in class 0, and 5 lands in class (5 − 1)/2 = 2; the array has one
        // spare slot.
        assertArrayEquals(new int[]{3, 0, 1, 0}, counts.getFrequencyDistribution());
        // Scale 3 is 1 + 3 × 2 = 7.
        assertEquals("7", counts.getHistogramScale(3));

        points("e", new int[]{2026, 6, 1, 9, 0, 0}, new int[]{2026, 6, 2, 9, 0, 0});
        StatisticsDetailPoint equal = pointStatistics("e");
        // Two days of one point each have zero range, yet the width stays 1 and both land in class
        // 0.
        assertEquals(1, equal.classWidthMs());
        assertArrayEquals(new int[]{2, 0, 0}, equal.getFrequencyDistribution());

        StatisticsDetailPoint none = pointStatistics("none");
        assertEquals(1, none.classCount());
        assertArrayEquals(new int[]{0, 0}, none.getFrequencyDistribution());
    }

    @Test
    public void aTimelinePageEndsAtTheFirstIntervalPastTheViewsHeightAndTheOlderPageStartsThere() {
        for (int k = 0; k < 15; k++) {
            // Fifteen one-minute intervals, one per month starting January 2018: k/12 gives the
            // year step, k%12 + 1 the month.
            int[] start = {2018 + k / 12, k % 12 + 1, 1, 10, 0, 0};
            interval("t", start, new int[]{start[0], start[1], 1, 10, 1, 0});
        }
        StatisticsDetailInterval statistics = intervalStatistics("t");
        // A 300 × 300 bitmap gives draw() a real canvas to paint on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));

        // Each interval here opens a month: 10 px for its bar, a 10 px label and 2 px, after 60 px.
        TimeLine newest = new TimeLine(RuntimeEnvironment.getApplication(), statistics, 0);
        // Measuring and laying out at 300 px gives the view the height that ends a page.
        newest.measure(0, 0);
        newest.layout(0, 0, 300, 300);
        newest.draw(canvas);
        // The newest page, started at 0, stops after 10 intervals; the older page started there
        // reaches 15, the end of the list.
        assertEquals(10, newest.getOffset());

        TimeLine older = new TimeLine(RuntimeEnvironment.getApplication(), statistics, newest.getOffset());
        older.measure(0, 0);
        older.layout(0, 0, 300, 300);
        older.draw(canvas);
        assertEquals(15, older.getOffset());
    }
}
