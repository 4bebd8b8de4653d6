/*
 * Robolectric tests that create records on Home through the edit and long-press dialogs, then read
 * them back on the Detail tab and the memo tab. Records are made by typing times into dialog
 * fields, folders and labels are picked by selecting spinner entries by text, and results are read
 * by flattening views into text joined by "|" and matching substrings. Lists are measured and laid
 * out at a fixed large size before their rows are read.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.click;
import static com.valvirel.watasiha.timerecorderex.UserSteps.createItem;
import static com.valvirel.watasiha.timerecorderex.UserSteps.dialog;
import static com.valvirel.watasiha.timerecorderex.UserSteps.row;
import static com.valvirel.watasiha.timerecorderex.UserSteps.idle;
import static com.valvirel.watasiha.timerecorderex.UserSteps.openTab;
import static com.valvirel.watasiha.timerecorderex.UserSteps.start;
import static com.valvirel.watasiha.timerecorderex.UserSteps.toast;
import static com.valvirel.watasiha.timerecorderex.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Detail data tab (D1-D11) and the Finding memo tab (F1-F5) on records made on Home. Records
 * stay for the whole class, so each test uses labels and memo words of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAndMemoTabsTest {
    static {
        // Spinners report a selection on layout, as on a device, not at once on setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Twelve fields in the order the int varargs are typed: start year to second, then end year to
     * second. Passing six values fills only the start, as a point needs, and more than twelve
     * would run past the array.
     */
    private static final int[] TIME = {R.id.year, R.id.month, R.id.date, R.id.hour, R.id.minute, R.id.second,
            R.id.year2, R.id.month2, R.id.date2, R.id.hour2, R.id.minute2, R.id.second2};

    /** Home: edit, "record at a specified time", the typed start (and end), OK. */
    private static void recordAt(MainActivity2 activity, String label, int... time) {
        click(row(activity, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.record_specified_time);
        Dialog dialog = dialog();
        for (int i = 0; i < time.length; i++) {
            type(dialog, TIME[i], String.valueOf(time[i]));
        }
        click(dialog, R.id.ok);
    }

    /**
     * A long press on the row's button opens the memo dialog. Idling lets that dialog appear
     * before the memo is typed into it.
     */
    private static void recordWithMemo(MainActivity2 activity, String label, String memo) {
        row(activity, label).findViewById(R.id.button).performLongClick();
        idle();
        type(dialog(), R.id.memo, memo);
        click(dialog(), R.id.record_with_memo);
    }

    /** Intervals tab: a measurement started with a memo, then its start moved back to a typed time. */
    private static void startedWithMemoAt(MainActivity2 activity, String label, String memo, int... time)
            throws InterruptedException {
        Thread.sleep(1000); // an interval item refuses to start in the second it was created
        recordWithMemo(activity, label, memo);
        // Once the measurement runs, the edit dialog's rewrite-start option moves its start back
        // to the typed time.
        click(row(activity, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.rewrite_start_time);
        Dialog dialog = dialog();
        for (int i = 0; i < time.length; i++) {
            type(dialog, TIME[i], String.valueOf(time[i]));
        }
        click(dialog, R.id.ok);
    }

    /**
     * A long press on the folder selector opens the create dialog directly. After OK, the new
     * folder is opened by name.
     */
    private static void createAndOpenFolder(MainActivity2 activity, String folder) {
        activity.findViewById(R.id.select_folder).performLongClick();
        idle();
        type(dialog(), R.id.input, folder);
        click(dialog(), R.id.ok);
        openFolder(activity, folder);
    }

    /**
     * Clicks the first entry whose text equals the folder name. When none matches, nothing is
     * clicked and the dialog stays open.
     */
    private static void openFolder(MainActivity2 activity, String folder) {
        click(activity.findViewById(R.id.select_folder));
        ViewGroup folders = dialog().findViewById(R.id.folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = folders.getChildAt(i).findViewById(R.id.tv);
            if (name.getText().toString().equals(folder)) {
                click(name);
                return;
            }
        }
    }

    /**
     * Selects each position whose item equals the text and idles after every selection, so the
     * selection listener runs on layout as set up in the static block. With duplicate entries, the
     * last match stays selected.
     */
    private static void choose(MainActivity2 activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(text)) {
                spinner.setSelection(i);
                idle();
            }
        }
    }

    /**
     * The folder is chosen before the label because choosing a folder refills the label spinner.
     */
    private static void openDetail(MainActivity2 activity, String label) {
        openTab(R.id.navigation_detail_date);
        choose(activity, R.id.folder, "folder1");
        choose(activity, R.id.label, label);
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by "|". Other leaves
     * add nothing, and a TextView's own children are not visited.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The range text and the six statistics, in screen order. */
    private static String statistics(MainActivity2 activity) {
        // Two levels above the count view sits the container holding the range text and every
        // statistics row.
        return texts((View) activity.findViewById(R.id.count).getParent().getParent());
    }

    /**
     * Measures and lays out the list at exactly 1000 by 20000 px, so the RecyclerView binds enough
     * rows to read them as children.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static RecyclerView chart(MainActivity2 activity) {
        // The chart sits inside the graph area: frame, then its first child, then the
        // RecyclerView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.graph)).getChildAt(0);
        return laidOut((RecyclerView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0));
    }

    /** The timeline in the graph area, given this height and drawn, as a frame does. */
    private static TimeLine drawnTimeline(MainActivity2 activity, int height) {
        // Layout at 300 px wide and the given height, then a draw onto a bitmap canvas; the
        // drawing decides how many bars fit, which getOffset reports.
        TimeLine timeline = (TimeLine) ((ViewGroup) activity.findViewById(R.id.graph)).getChildAt(0);
        timeline.layout(0, 0, 300, height);
        timeline.draw(new Canvas(Bitmap.createBitmap(300, height, Bitmap.Config.ARGB_8888)));
        return timeline;
    }

    private static List<String> search(MainActivity2 activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        click(activity.findViewById(R.id.find));
        return hits(activity);
    }

    private static List<String> hits(MainActivity2 activity) {
        // Reads every bound row. The size check proves that the 20000 px layout bound all of the
        // adapter's items.
        RecyclerView result = laidOut(activity.findViewById(R.id.result));
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < result.getChildCount(); i++) {
            hits.add(((TextView) result.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(result.getAdapter().getItemCount(), hits.size());
        return hits;
    }

    /**
     * Keeps what follows each hit's first newline, the memo itself, and drops the date, folder and
     * label line.
     */
    private static List<String> memos(List<String> hits) {
        List<String> memos = new ArrayList<>();
        hits.forEach(hit -> memos.add(hit.substring(hit.indexOf('\n') + 1)));
        return memos;
    }

    @Test
    public void pointStatisticsCountPointsPerDayOverAllPeriod() {
        // Three points on 2026-03-01 and one each on 2026-05-02 and 2025-05-02 give per-day counts
        // of 3, 1 and 1.
        MainActivity2 activity = start();
        createItem(activity, "walk");
        recordAt(activity, "walk", 2026, 3, 1, 10, 0, 0);
        recordAt(activity, "walk", 2026, 3, 1, 11, 0, 0);
        recordAt(activity, "walk", 2026, 3, 1, 12, 0, 0);
        recordAt(activity, "walk", 2026, 5, 2, 10, 0, 0);
        recordAt(activity, "walk", 2025, 5, 2, 10, 0, 0);
        openDetail(activity, "walk");

        // Total 5 over 3 days averages 5/3. Deviations from it are 4/3, -2/3 and -2/3; their
        // squares sum to 24/9, dividing by 3 days gives 8/9, and its root is about 0.942809.
        assertTrue(statistics(activity).contains("All period|Days   3|Total   5|"
                + "Max per day   3|Min per day   1|Average   1.6666666666666667|Standard deviation   0.942809|"));
    }

    @Test
    public void switchingToIntervalsShowsIntervalStatisticsAndTheirButtons() {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "run");
        recordAt(activity, "run", 2026, 3, 1, 10, 0, 0, 2026, 3, 1, 11, 0, 0);
        recordAt(activity, "run", 2026, 3, 2, 10, 0, 0, 2026, 3, 2, 10, 30, 0);
        // This record crosses midnight and lasts two hours. Durations of 60, 30 and 120 minutes
        // total 3h 30m and average 70 minutes.
        recordAt(activity, "run", 2026, 4, 2, 23, 0, 0, 2026, 4, 3, 1, 0, 0);
        // Points mode is restored before the Detail tab opens, so switching to intervals happens
        // on Detail itself.
        click(activity.findViewById(R.id.time_points));
        openTab(R.id.navigation_detail_date);

        click(activity.findViewById(R.id.time_intervals));
        choose(activity, R.id.label, "run");
        // Deviations of -10, -40 and 50 minutes give squares summing to 4200; divided by 3 that is
        // 1400, whose root of about 37.42 minutes shows as 37m 24s.
        assertTrue(statistics(activity).contains("Records   3|Total   03h 30m 00s|"
                + "Longest   02h 00m 00s|Shortest   30m 00s|Average   01h 10m 00s|Standard deviation   37m 24s|"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timeline).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.total_group_by_unit).getVisibility());

        click(activity.findViewById(R.id.time_points));
        assertTrue(statistics(activity).contains("|Days   "));
        assertEquals(View.GONE, activity.findViewById(R.id.timeline).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.total_group_by_unit).getVisibility());
    }

    @Test
    public void choosingAFolderListsItsLabelsAndChoosingALabelShowsItsStatistics() {
        MainActivity2 activity = start();
        createItem(activity, "tram");
        recordAt(activity, "tram", 2026, 6, 1, 8, 0, 0);
        createAndOpenFolder(activity, "trips");
        createItem(activity, "bus");
        recordAt(activity, "bus", 2026, 6, 1, 8, 0, 0);
        recordAt(activity, "bus", 2026, 6, 2, 8, 0, 0);
        openFolder(activity, "folder1");
        openTab(R.id.navigation_detail_date);

        choose(activity, R.id.folder, "trips");
        Spinner labels = activity.findViewById(R.id.label);
        // The new folder holds only bus, so its label list has one entry, selected at once, and
        // its statistics count bus's two days.
        assertEquals(1, labels.getCount());
        assertEquals("bus", labels.getSelectedItem());
        assertTrue(statistics(activity).contains("|Days   2|Total   2|"));

        choose(activity, R.id.folder, "folder1");
        choose(activity, R.id.label, "tram");
        assertTrue(statistics(activity).contains("|Days   1|Total   1|"));
    }

    @Test
    public void pointRangeIsWholeMonthsAndAReversedRangeIsNarrowedToTheFromMonth() {
        MainActivity2 activity = start();
        createItem(activity, "swim");
        recordAt(activity, "swim", 2026, 3, 1, 7, 0, 0);
        recordAt(activity, "swim", 2026, 3, 1, 8, 0, 0);
        recordAt(activity, "swim", 2026, 4, 10, 7, 0, 0);
        recordAt(activity, "swim", 2026, 6, 1, 7, 0, 0);
        openDetail(activity, "swim");

        // The pairs are March to April, June to February reversed, and June to a month number too
        // large to parse. The reversed and oversized pairs both expect a June-only range.
        for (String[] fromTo : new String[][]{{"3", "4"}, {"6", "2"}, {"6", "99999999999"}}) {
            click(activity.findViewById(R.id.timeRangeButton));
            type(dialog(), R.id.year, "2026");
            type(dialog(), R.id.month, fromTo[0]);
            type(dialog(), R.id.year2, "2026");
            type(dialog(), R.id.month2, fromTo[1]);
            click(dialog(), R.id.ok);
            // March to April covers whole months, so the two March 1 points and the April 10 point
            // count as 3 over 2 days. June holds only the June 1 point.
            assertTrue(statistics(activity).contains(fromTo[1].equals("4")
                    ? "|2026-03-01 00:00:00 - 2026-04-30 23:59:59|Days   2|Total   3|"
                    : "|2026-06-01 00:00:00 - 2026-06-30 23:59:59|Days   1|Total   1|"));
        }

        click(activity.findViewById(R.id.timeRangeButton));
        click(dialog(), R.id.allPeriod);
        // All period counts the four points over three distinct days.
        assertTrue(statistics(activity).contains("|All period|Days   3|Total   4|"));
    }

    @Test
    public void intervalRangeRefusesAnEndBeforeItsStartAndKeepsTheDialogOpen() {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "nap");
        recordAt(activity, "nap", 2026, 3, 1, 13, 0, 0, 2026, 3, 1, 13, 20, 0);
        recordAt(activity, "nap", 2026, 3, 5, 13, 0, 0, 2026, 3, 5, 14, 0, 0);
        openDetail(activity, "nap");

        click(activity.findViewById(R.id.timeRangeButton));
        Dialog range = dialog();
        // The end, 2026-03-01 at 23 h, falls before the start, 2026-03-02.
        int[] fields = {R.id.year, R.id.month, R.id.date, R.id.year2, R.id.month2, R.id.date2, R.id.hour2};
        int[] values = {2026, 3, 2, 2026, 3, 1, 23};
        for (int i = 0; i < fields.length; i++) {
            type(range, fields[i], String.valueOf(values[i]));
        }
        click(range, R.id.ok);
        assertEquals("Invalid time", toast());
        assertTrue(range.isShowing());
        // The refused range leaves the statistics on all period with both records.
        assertTrue(statistics(activity).contains("|All period|Records   2|"));
        // An oversized year is also refused and keeps the dialog open; the valid year is typed
        // back before the next attempt.
        type(range, R.id.year, "99999999999");
        click(range, R.id.ok);
        assertTrue(range.isShowing());
        type(range, R.id.year, "2026");

        // Moving the end to March 31 makes the range valid. It holds only the March 5 record of
        // one hour.
        type(range, R.id.date2, "31");
        click(range, R.id.ok);
        assertTrue(statistics(activity).contains("|Records   1|Total   01h 00m 00s|"));

        click(activity.findViewById(R.id.timeRangeButton));
        click(dialog(), R.id.allPeriod);
        assertTrue(statistics(activity).contains("|All period|Records   2|"));
    }

    @Test
    public void histogramReplacesTheGraphAndDraws() {
        MainActivity2 activity = start();
        createItem(activity, "tea");
        recordAt(activity, "tea", 2026, 2, 1, 10, 0, 0);
        recordAt(activity, "tea", 2026, 2, 1, 11, 0, 0);
        recordAt(activity, "tea", 2026, 2, 2, 10, 0, 0);
        openDetail(activity, "tea");

        click(activity.findViewById(R.id.histogram));
        View histogram = ((ViewGroup) activity.findViewById(R.id.graph)).getChildAt(0);
        // Checks only that the histogram replaces the graph's content and draws onto a canvas.
        assertTrue(histogram instanceof Histogram);
        histogram.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void monthChartStartsAtTheNewestMonthAndLoadsOlderMonthsAtTheBottom() {
        MainActivity2 activity = start();
        createItem(activity, "yoga");
        recordAt(activity, "yoga", 2026, 11, 3, 10, 0, 0);
        recordAt(activity, "yoga", 2026, 11, 3, 18, 0, 0);
        openDetail(activity, "yoga");

        click(activity.findViewById(R.id.time_chart));
        RecyclerView chart = chart(activity);
        // At first only the 2026-12 header is bound, with zero records, even though the records
        // lie in November.
        assertEquals("2026 - 12 (0)|", texts(chart));

        chart.scrollBy(0, 1000);
        idle();
        String rows = texts(laidOut(chart));
        // Scrolling loads the older month 2026-11; day 3 shows its count of two as "3(2)".
        assertTrue(rows, rows.startsWith("2026 - 12 (0)|2026 - 11 (2)|1|2|3(2)|4|"));
    }

    @Test
    public void monthChartGoesOnPastAYearWithoutRecords() {
        MainActivity2 activity = start();
        createItem(activity, "jog");
        recordAt(activity, "jog", 2026, 12, 5, 7, 0, 0);
        recordAt(activity, "jog", 2026, 12, 5, 8, 0, 0);
        recordAt(activity, "jog", 2026, 11, 5, 7, 0, 0);
        recordAt(activity, "jog", 2026, 10, 15, 7, 0, 0);
        recordAt(activity, "jog", 2024, 12, 31, 7, 0, 0);
        openDetail(activity, "jog");

        click(activity.findViewById(R.id.time_chart));
        RecyclerView chart = chart(activity);
        // Each pass scrolls far, idles so older months load, then lays out again so the new rows
        // are bound.
        for (int i = 0; i < 30; i++) {
            chart.scrollBy(0, 20000);
            idle();
            laidOut(chart);
        }
        String rows = texts(chart);
        // The empty 2025 months are still listed, and 2024-12 follows with its one record.
        assertTrue(rows, rows.contains("|2025 - 1 (0)|2024 - 12 (1)|1|"));
    }

    @Test
    public void dailyTotalChartShowsEachDaysSum() {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "read");
        recordAt(activity, "read", 2026, 12, 1, 10, 0, 0, 2026, 12, 1, 11, 0, 0);
        recordAt(activity, "read", 2026, 12, 1, 20, 0, 0, 2026, 12, 1, 20, 30, 0);
        openDetail(activity, "read");

        click(activity.findViewById(R.id.each_day_sum));
        RecyclerView chart = chart(activity);
        assertTrue(texts(chart), texts(chart).startsWith("2026-12|1|2|"));
        // Child 1 is day 1, after the month header. Its toast gives the day and the sum of 1 hour
        // plus 30 minutes.
        click(chart.getChildAt(1));
        assertEquals("1\n01h 30m 00s", toast());
    }

    @Test
    public void timelinePagesEndAtTheViewsHeightRedrawTheSamePageAndOfferOlderWhileIntervalsRemain() {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "gym");
        recordAt(activity, "gym", 2026, 10, 1, 18, 0, 0, 2026, 10, 1, 19, 0, 0);
        recordAt(activity, "gym", 2026, 10, 2, 18, 0, 0, 2026, 10, 2, 18, 45, 0);
        openDetail(activity, "gym");
        View older = activity.findViewById(R.id.older);

        click(activity.findViewById(R.id.timeline));
        // Before the timeline is drawn, no page exists, so older stays hidden.
        assertEquals(View.GONE, older.getVisibility());
        // 60 px, a 10 px month label and 2 px, then 10 px a bar: 90 px hold one bar.
        assertEquals(1, drawnTimeline(activity, 90).getOffset());
        // After a 90 px draw, one bar fits while a second interval remains, so older appears.
        // Drawing again keeps offset 1 rather than advancing.
        assertEquals(View.VISIBLE, older.getVisibility());
        assertEquals(1, drawnTimeline(activity, 90).getOffset());

        click(older);
        // Older adds a page, so both intervals fit and none remain; older hides again.
        assertEquals(2, drawnTimeline(activity, 90).getOffset());
        assertEquals(View.GONE, older.getVisibility());
    }

    @Test
    public void choosingAnotherRangeEmptiesTheGraphAndHidesOlder() {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "bike");
        recordAt(activity, "bike", 2026, 7, 1, 18, 0, 0, 2026, 7, 1, 19, 0, 0);
        recordAt(activity, "bike", 2026, 8, 1, 18, 0, 0, 2026, 8, 1, 19, 0, 0);
        openDetail(activity, "bike");
        click(activity.findViewById(R.id.timeline));
        drawnTimeline(activity, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.older).getVisibility());

        click(activity.findViewById(R.id.timeRangeButton));
        click(dialog(), R.id.allPeriod);

        // A new range removes the drawn timeline entirely and hides older, even though older
        // intervals existed.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.graph)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.older).getVisibility());
    }

    @Test
    public void countPerUnitAddsUpPointsPerHourAndPerYear() {
        MainActivity2 activity = start();
        createItem(activity, "coffee");
        // Three points fall in hour 10 (two on March 1 and one in 2025) and one in hour 12, out of
        // 4 in total.
        recordAt(activity, "coffee", 2026, 3, 1, 10, 0, 0);
        recordAt(activity, "coffee", 2026, 3, 1, 10, 30, 0);
        recordAt(activity, "coffee", 2026, 3, 2, 12, 0, 0);
        recordAt(activity, "coffee", 2025, 7, 1, 10, 0, 0);
        openDetail(activity, "coffee");

        click(activity.findViewById(R.id.total_group_by_unit));
        // Entry 0 of the unit list groups by hour and entry 3 by year. The shares are 3/4 = 75.0 %
        // and 1/4 = 25.0 %.
        click(((ViewGroup) dialog().findViewById(R.id.items)).getChildAt(0));
        String hours = texts(activity.findViewById(R.id.graph));
        assertTrue(hours, hours.contains("| 9|0(0.0 %)||| 10|3(75.0 %)||| 11|0(0.0 %)||| 12|1(25.0 %)|"));
        assertTrue(hours.endsWith("Total|4||"));

        click(activity.findViewById(R.id.total_group_by_unit));
        click(((ViewGroup) dialog().findViewById(R.id.items)).getChildAt(3));
        String years = texts(activity.findViewById(R.id.graph));
        assertTrue(years, years.endsWith(" 2025|1(25.0 %)||| 2026|3(75.0 %)|||Total|4||"));
    }

    @Test
    public void longPressOnAHomeItemOpensItsDetail() {
        MainActivity2 activity = start();
        createItem(activity, "chess");
        createItem(activity, "piano");
        recordAt(activity, "piano", 2026, 1, 5, 19, 0, 0);
        recordAt(activity, "piano", 2026, 1, 6, 19, 0, 0);
        row(activity, "piano").findViewById(R.id.button).performLongClick();
        idle();

        click(dialog(), R.id.show_detailed_record_of_this_item);

        // The long-press dialog's detail option switches the bottom navigation to Detail with
        // piano already selected.
        assertEquals(R.id.navigation_detail_date, MainActivity2.navigationView.getSelectedItemId());
        assertEquals("piano", ((Spinner) activity.findViewById(R.id.label)).getSelectedItem());
        assertTrue(statistics(activity).contains("|Days   2|Total   2|"));
    }

    @Test
    public void memoTabListsEveryNonEmptyMemoNewestYearFirst() throws InterruptedException {
        MainActivity2 activity = start();
        createItem(activity, "diary");
        recordWithMemo(activity, "diary", "dear diary");
        // A plain tap adds a record without a memo, which must not show up as a second diary hit.
        click(row(activity, "diary").findViewById(R.id.button));
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "trip");
        startedWithMemoAt(activity, "trip", "packing list", 2025, 6, 1, 10, 0, 0);

        openTab(R.id.navigation_finding_memo);

        List<String> hits = hits(activity);
        // Only the memo record is listed, so an empty memo yields no hit.
        assertEquals(1, hits.stream().filter(hit -> hit.contains(" diary")).count());
        assertTrue(hits.stream().anyMatch(hit -> hit.startsWith(Time.getJoinedTimeYtoD(
                Time.getCurrentYear(), Time.getCurrentMonth(), Time.getCurrentDate()) + " ") && hit.endsWith(" diary\ndear diary")));
        // The 2025 trip memo is the oldest and comes last, so newer years are listed first.
        assertEquals("2025-06-01 10:00:00   folder1 trip start\npacking list", hits.get(hits.size() - 1));
    }

    @Test
    public void findListsTheMemosHoldingTheTextAndAnEmptyTextListsThemAll() {
        MainActivity2 activity = start();
        createItem(activity, "shop");
        recordWithMemo(activity, "shop", "zebra milk");
        recordWithMemo(activity, "shop", "bread for zebra");
        recordWithMemo(activity, "shop", "call mom");
        openTab(R.id.navigation_finding_memo);

        // Only the two memos containing zebra match; the third memo from the same item is left
        // out.
        List<String> hits = search(activity, "zebra");
        assertEquals(2, hits.size());
        assertTrue(hits.stream().allMatch(hit -> hit.contains("folder1 shop\n") && hit.contains("zebra")));

        // An empty search text lists all three shop memos.
        hits = search(activity, "");
        assertEquals(3, hits.stream().filter(hit -> hit.contains(" shop\n")).count());
    }

    @Test
    public void folderAndLabelSpinnersNarrowTheHits() {
        MainActivity2 activity = start();
        createItem(activity, "cat");
        createItem(activity, "dog");
        recordWithMemo(activity, "cat", "pet food");
        recordWithMemo(activity, "dog", "pet food");
        createAndOpenFolder(activity, "farm");
        createItem(activity, "cow");
        recordWithMemo(activity, "cow", "pet food");
        openFolder(activity, "folder1");
        openTab(R.id.navigation_finding_memo);
        assertEquals(3, search(activity, "pet food").size());

        // Choosing farm refreshes the hits without pressing Find again. Its label list holds two
        // entries, with cow at position 1.
        choose(activity, R.id.folder, "farm");
        Spinner labels = activity.findViewById(R.id.label);
        assertEquals(2, labels.getCount());
        assertEquals("cow", labels.getItemAtPosition(1));
        List<String> hits = hits(activity);
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).endsWith("   farm cow\npet food"));

        choose(activity, R.id.folder, "folder1");
        choose(activity, R.id.label, "dog");
        hits = hits(activity);
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).endsWith("   folder1 dog\npet food"));
    }

    @Test
    public void calendarButtonOpensTheRecordTabOnTheHitsDateAndType() throws InterruptedException {
        MainActivity2 activity = start();
        click(activity.findViewById(R.id.time_intervals));
        createItem(activity, "hike");
        startedWithMemoAt(activity, "hike", "summit", 2025, 6, 14, 9, 0, 0);
        click(activity.findViewById(R.id.time_points));
        openTab(R.id.navigation_finding_memo);
        search(activity, "summit");

        // The calendar button on the hit jumps to the record tab opened on the hit's year and
        // month.
        click(((RecyclerView) activity.findViewById(R.id.result)).getChildAt(0).findViewById(R.id.calender));

        assertEquals(R.id.navigation_show_record, MainActivity2.navigationView.getSelectedItemId());
        assertEquals(1, mTab.getSelected());
        String record = texts(activity.findViewById(R.id.nav_host_fragment));
        assertTrue(record, record.contains("|2025\n6|"));
    }

    @Test
    public void editButtonSavesTheNewMemoAndRewritesTheRow() {
        MainActivity2 activity = start();
        createItem(activity, "plan");
        recordWithMemo(activity, "plan", "rough draft");
        openTab(R.id.navigation_finding_memo);
        search(activity, "rough draft");
        View row = ((RecyclerView) activity.findViewById(R.id.result)).getChildAt(0);

        click(row.findViewById(R.id.edit));
        // The edit dialog opens with the current memo filled in.
        assertEquals("rough draft", ((EditText) dialog().findViewById(R.id.memo)).getText().toString());
        type(dialog(), R.id.memo, "final text");
        click(dialog(), R.id.ok);

        // The same row view is rewritten in place with the new memo. Later searches find only the
        // new text.
        assertTrue(((TextView) row.findViewById(R.id.text)).getText().toString().endsWith(" plan\nfinal text"));
        assertEquals(0, search(activity, "rough draft").size());
        assertEquals(1, search(activity, "final text").size());
    }

    @Test
    public void searchTextMatchesPercentUnderscoreQuoteAndDollarAsThemselves() {
        MainActivity2 activity = start();
        createItem(activity, "price");
        for (String memo : new String[]{"50% off", "500 off", "x_y", "xzy", "it's", "save 5%$ now"}) {
            recordWithMemo(activity, "price", memo);
        }
        openTab(R.id.navigation_finding_memo);

        // 50% must not match "500 off", and x_y must not match "xzy", so % and _ are not treated
        // as wildcards. The quote in it's and the $ must also reach the search as plain
        // characters.
        assertEquals(List.of("50% off"), memos(search(activity, "50%")));
        assertEquals(List.of("x_y"), memos(search(activity, "x_y")));
        assertEquals(List.of("it's"), memos(search(activity, "it's")));
        assertEquals(List.of("save 5%$ now"), memos(search(activity, "5%$")));
    }
}
