/*
 * Tests the rules that the Home tab jobs rest on: numbering of taken names, valid labels, seconds
 * between time arrays, and limits on typed times and on interval length. Name, Time and Item are
 * called directly, while the limits are checked by driving the activity through the helpers of
 * HomeItemTest and reading the toasts and database rows they leave.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.HomeItemTest.*;
import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the Home tab jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void nameGetsSmallestFreeNumber() {
        // An untaken name stays as it is, a taken one gets 1, and with a, a1 and a3 taken the
        // first gap, 2, is used.
        assertEquals("a", Name.addNumberToArgIfListContainsArg("a", List.of("b", "a1")));
        assertEquals("a1", Name.addNumberToArgIfListContainsArg("a", List.of("a")));
        assertEquals("a2", Name.addNumberToArgIfListContainsArg("a", List.of("a", "a1", "a3")));
    }

    @Test
    public void intervalSecondsAcrossDaysMonthsAndYears() {
        assertEquals(1, Time.getInterval(new int[]{2021, 3, 1, 23, 59, 59}, new int[]{2021, 3, 2, 0, 0, 0}));
        // 2020 is a leap year, so February 28 noon to February 29 noon is one day.
        assertEquals(86400, Time.getInterval(new int[]{2020, 2, 28, 12, 0, 0}, new int[]{2020, 2, 29, 12, 0, 0}));
        assertEquals(2 * 86400, Time.getInterval(new int[]{2021, 12, 31, 0, 0, 0}, new int[]{2022, 1, 2, 0, 0, 0}));
        // A start after the end gives a negative count.
        assertEquals(-60, Time.getInterval(new int[]{2021, 3, 1, 10, 1, 0}, new int[]{2021, 3, 1, 10, 0, 0}));
    }

    @Test
    public void intervalOfAtMostTenDaysAndAtLeastOneSecond() throws Exception {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "long");
        // Ten days is 10 × 86400 = 864000 seconds; one second more is refused, while exactly ten
        // days is accepted and stored.
        assertEquals(a.getString(R.string.invalid_time), recordInterval(a, "long", 864001));
        assertEquals(a.getString(R.string.success), recordInterval(a, "long", 864000));
        assertEquals(List.of("864000"), rows(Recorder.getRecordDBName(2021), "select sum(interval) from intervals where label='long'"));

        View button = row(a, "long").findViewById(R.id.button);
        // nextSecond puts both taps early in the same second, so the second tap is refused as
        // under one second and the measurement keeps running.
        nextSecond();
        click(button);
        click(button);
        assertEquals(a.getString(R.string.less_than_one_second), toast());
        assertEquals(View.VISIBLE, row(a, "long").findViewById(R.id.measuring_image).getVisibility());
    }

    @Test
    public void typedTimeMustBeValidPastAndFrom2016() {
        MainActivity2 a = start();
        createItem(a, "typed");
        int[] future = Time.toArray(System.currentTimeMillis() + 60_000L);
        // Invalid in turn: before 2016, February 29 of a common year, April 31, month 13, hour 24,
        // minute 60, second 60, and a time a minute in the future.
        int[][] invalid = {{2015, 12, 31, 23, 59, 59}, {2021, 2, 29, 0, 0, 0}, {2021, 4, 31, 0, 0, 0},
                {2021, 13, 1, 0, 0, 0}, {2021, 1, 1, 24, 0, 0}, {2021, 1, 1, 0, 60, 0}, {2021, 1, 1, 0, 0, 60}, future};
        for (int[] time : invalid) {
            assertEquals(a.getString(R.string.invalid_time), recordAt(a, "typed", time));
        }
        // The first second of 2016 and the last second of leap day 2020 are accepted.
        assertEquals(a.getString(R.string.success), recordAt(a, "typed", new int[]{2016, 1, 1, 0, 0, 0}));
        assertEquals(a.getString(R.string.success), recordAt(a, "typed", new int[]{2020, 2, 29, 23, 59, 59}));
    }

    @Test
    public void labelMustBeNonBlankAndNewInItsTab() {
        assertFalse(Item.isValidLabel(""));
        assertFalse(Item.isValidLabel(" \t"));
        // Only blank labels are refused; surrounding spaces are allowed.
        assertTrue(Item.isValidLabel(" a "));

        MainActivity2 a = start();
        createItem(a, "both");
        createItem(a, "both");
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "both");
        openTab(R.id.navigation_settings);
        // A second both on the points tab is refused, but the same label is taken on the intervals
        // tab, giving types 0 and 1.
        assertEquals(List.of("0", "1"), rows(Recorder.items, "select type from items where label='both' order by type"));
    }

    /**
     * Types a start of 2021-03-01 00:00:00 and an end the given seconds later, converted through
     * Time.toLong and Time.toArray; 864000 seconds gives 2021-03-11 00:00:00. The dialog is
     * dismissed and the last toast returned.
     */
    private static String recordInterval(MainActivity2 a, String label, long seconds) {
        click(row(a, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.record_specified_time);
        Dialog d = dialog();
        typeTime(d, START, new int[]{2021, 3, 1, 0, 0, 0});
        typeTime(d, END, Time.toArray(Time.toLong(new int[]{2021, 3, 1, 0, 0, 0}) + seconds * 1000));
        click(d, R.id.ok);
        d.dismiss();
        return toast();
    }
}
