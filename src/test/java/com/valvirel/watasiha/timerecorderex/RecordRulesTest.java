/*
 * Exercises Time, mMap, mCollection and Recorder directly, with worked cases at month and year
 * boundaries. Time covers Sunday-first weeks, conversion between six-int arrays and millis, second
 * counts, next dates in leap and common years, duration text and positions within a day. mMap and
 * mCollection cover largest-first sorting and merging by folder and label. The last test stores
 * two intervals through Recorder and checks per-item sums clipped to each queried range.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** The rules under the Record tab's jobs: week dates, time conversions, orderings, merges, range sums. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Test
    public void aWeekStartsOnSundayAndMayCrossNewYear() {
        // The month argument is zero-based while returned months are one-based. 2026-01-01 is a
        // Thursday, so its week runs from Sunday 2025-12-28 to Saturday 2026-01-03 and touches two
        // years.
        int[][] week = Time.getThisWeekDates(2026, 0, 1);
        assertArrayEquals(new int[]{2025, 12, 28}, week[0]);
        assertArrayEquals(new int[]{2025, 12, 31}, week[3]);
        assertArrayEquals(new int[]{2026, 1, 3}, week[6]);
        assertArrayEquals(new int[]{2025, 2026}, Time.getYearsWhichContainWeek(week));
        // 2026-12-06 is a Sunday, so it is the first day of its own week.
        assertArrayEquals(new int[]{2026, 12, 6}, Time.getThisWeekDates(2026, 11, 6)[0]);
    }

    @Test
    public void timesConvertBetweenArraysMillisAndText() {
        int[] t = {2025, 12, 31, 23, 59, 59};
        assertArrayEquals(t, Time.toArray(Time.toLong(t)));
        // Counts whole seconds between the two arrays: 23:59:59 to 00:00:01 on the next day is 2.
        assertEquals(2, Time.getInterval(t, new int[]{2026, 1, 1, 0, 0, 1}));
        assertArrayEquals(new int[]{2026, 1, 1}, Time.getNextDate(t));
        // 2026 is a common year, so February 28 is followed by March 1. In 2024 it is followed by
        // February 29.
        assertArrayEquals(new int[]{2026, 3, 1}, Time.getNextDate(new int[]{2026, 2, 28}));
        assertArrayEquals(new int[]{2024, 2, 29}, Time.getNextDate(new int[]{2024, 2, 28}));
        // Each unit is padded to two digits and empty leading units are dropped. 90061 s is 1 d +
        // 3600 + 60 + 1, giving "01d 01h 01m 01s", while convertSecToHour lets the hours grow:
        // 90000 s is 25 h.
        assertEquals("01m 00s", Time.convertSec(60));
        assertEquals("01h 02m 05s", Time.convertSec(3725));
        assertEquals("01d 01h 01m 01s", Time.convertSec(90061));
        assertEquals("25h 00m 00s", Time.convertSecToHour(90000));
        long six = Time.toLong(new int[]{2026, 1, 1, 6, 0, 0});
        long midnight = Time.toLong(new int[]{2026, 1, 2, 0, 0, 0});
        // Millis are passed as strings and come back as fractions of the day. 06:00 is 6/24 =
        // 0.25, and the next midnight is 1.0, not 0.
        assertEquals(Pair.create(0.25, 1.0), Time.positionOfInThe24H(six + "", midnight + ""));
    }

    @Test
    public void mMapSortsLargestFirstAndGivesEqualValuesToDistinctKeys() {
        Map<Pair<String, String>, Long> map = new HashMap<>();
        Pair<String, String> a = Pair.create("f", "a"), b = Pair.create("f", "b"), c = Pair.create("g", "a");
        map.put(a, 3L);
        map.put(b, 10L);
        map.put(c, 3L);
        mMap sorted = new mMap();
        // Keys are ordered by value, largest first. Both keys valued 3 survive, so equal values do
        // not overwrite each other; their order is left unchecked.
        sorted.sort(map);
        assertEquals(b, sorted.keys.get(0));
        assertTrue(sorted.keys.containsAll(Arrays.asList(a, c)));
        assertEquals(3, sorted.keys.size());
        assertEquals(Long.valueOf(3), sorted.get(c));
        assertEquals(Long.valueOf(10), sorted.get(b));
    }

    @Test
    public void mCollectionMergesSameItemsAddsNewOnesAndSortsLargestFirst() {
        List<StringStringLong> week = new LinkedList<>(Arrays.asList(new StringStringLong("f", "a", 2)));
        // The same folder and label pair has its values added (2 + 3 = 5), a new pair is appended,
        // and find gives null for an absent pair.
        week = mCollection.merge(week, Arrays.asList(new StringStringLong("f", "a", 3), new StringStringLong("f", "b", 1)));
        assertEquals(2, week.size());
        assertEquals(5, mCollection.find("f", "a", week).getValue());
        assertEquals(1, mCollection.find("f", "b", week).getValue());
        assertNull(mCollection.find("g", "a", week));
        // Arrays are added element by element: {1,2,3} + {0,3,0} = {1,5,3}.
        assertArrayEquals(new long[]{1, 5, 3}, mCollection.merge(new long[]{1, 2, 3}, new long[]{0, 3, 0}));
        ContentValues cv = new ContentValues();
        cv.put("x", 1L);
        cv.put("y", 7L);
        cv.put("z", 4L);
        // ContentValues entries become name/value pairs sorted by value, largest first: y 7, z 4,
        // x 1.
        ArrayList<Pair<String, Long>> sorted = mCollection.sort(cv);
        assertEquals(Arrays.asList(Pair.create("y", 7L), Pair.create("z", 4L), Pair.create("x", 1L)), sorted);
    }

    /**
     * Millis of 2026-03-d h:m:00, used as the ends of each queried range.
     */
    private static long at(int d, int h, int m) {
        return Time.toLong(new int[]{2026, 3, d, h, m, 0});
    }

    /**
     * Joins label=seconds for each sum of folder "r" in returned order; a null label asks for
     * every label.
     */
    private static String sums(String label, long from, long to) {
        StringBuilder out = new StringBuilder();
        for (StringStringLong s : Recorder.getInstance().getIntervalsSumByItem("r", label, from, to))
            out.append(s.getSecond()).append('=').append(s.getValue()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void intervalSumsAreClippedToTheRangeAndListedSmallestFirst() {
        UserSteps.start();
        Recorder r = Recorder.getInstance();
        // x: 03-01 22:00 .. 03-03 01:00, stored as three day rows (2 h, 24 h, 1 h); y: 03-05 10:00 .. 11:00
        assertTrue(r.rewriteTimeInterval("r", "x", null, null, new int[]{2026, 3, 1, 22, 0, 0}, new int[]{2026, 3, 3, 1, 0, 0}, "", ""));
        assertTrue(r.rewriteTimeInterval("r", "y", null, null, new int[]{2026, 3, 5, 10, 0, 0}, new int[]{2026, 3, 5, 11, 0, 0}, "", ""));
        // The full range holds all of x, 2 + 24 + 1 h = 97200 s, and y's hour, 3600 s, listed
        // smallest first.
        assertEquals("y=3600 x=97200", sums(null, at(1, 0, 0), at(6, 0, 0)));
        assertEquals("x=7200", sums(null, at(2, 10, 0), at(2, 12, 0)));
        // 03-01 23:00 to 03-03 00:30 takes 1 h of the first row, all 24 h of the second and 0.5 h
        // of the third: 25.5 h = 91800 s.
        assertEquals("x=91800", sums(null, at(1, 23, 0), at(3, 0, 30)));
        // Exactly the middle day gives 86400 s. The neighbouring rows only touch the range ends
        // and add nothing.
        assertEquals("x=86400", sums(null, at(2, 0, 0), at(3, 0, 0)));
        // With the label y, x is left out, and y's 10:00 to 11:00 is cut at 10:30 to 1800 s.
        assertEquals("y=1800", sums("y", at(1, 0, 0), at(5, 10, 30)));
        // No interval falls in 03-04; y starts at 10:00 on 03-05, after the range ends, so the
        // result is empty.
        assertEquals("", sums(null, at(4, 0, 0), at(5, 0, 0)));
    }
}
