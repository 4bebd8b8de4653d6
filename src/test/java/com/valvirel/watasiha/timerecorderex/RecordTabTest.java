/*
 * Drives the Record tab end to end under Robolectric with native graphics. Results are read back
 * as view texts, background colours, bitmap pixels, toasts and clipboard contents. setUp makes the
 * shared items and records once, guarded by a static flag, through the Home tab's edit dialog. The
 * private helpers find parts of the calendar by child position and collect views by type in
 * depth-first order. Before reading the record area they measure and lay out the window 1080 px
 * wide. The expected lines, sums, colours and green days of every test depend on the exact times
 * recorded in setUp.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.graph.BarWithText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Record tab's jobs, run through the app. The records below are made once per JVM (they
 * outlive each test): points p1, p2 and intervals i1, i2 around 2026-12-01 and across New Year
 * 2025/2026. A test that adds records uses its own item, on a day outside that week.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTabTest {
    /**
     * Compared with a day cell's ColorDrawable colour: yellow for the selected day, green for
     * another day with records.
     */
    private static final int YELLOW = Color.rgb(255, 255, 0), GREEN = Color.rgb(100, 255, 100);
    /**
     * The first six ids are the start fields and the next six the end fields. typeTimes fills them
     * in order, so six values type only a start and twelve type start and end.
     */
    private static final int[] TIME_IDS = {R.id.year, R.id.month, R.id.date, R.id.hour, R.id.minute, R.id.second,
            R.id.year2, R.id.month2, R.id.date2, R.id.hour2, R.id.minute2, R.id.second2};
    /**
     * Static, so it outlives each test instance and later setUp calls skip recording. The activity
     * field is reassigned on every test.
     */
    private static boolean recorded;
    private MainActivity2 a;

    @Before
    public void setUp() {
        a = start();
        // Each test still gets a fresh activity; only the record creation below is skipped after
        // the first run.
        if (recorded) return;
        item("p1", true);
        item("p2", true);
        item("i1", false);
        item("i2", false);
        // p1 has points on both sides of New Year and around 2026-11-30/12-01. i1 has intervals
        // crossing midnight on 12-31 and on 11-30, which the day views split at midnight (see
        // j13's 00:00:00 - 01:00:00 bar).
        rec("p1", 2025, 12, 31, 23, 0, 0);
        rec("p1", 2026, 1, 1, 8, 0, 0);
        rec("p1", 2026, 11, 30, 9, 0, 0);
        rec("p1", 2026, 12, 1, 10, 15, 0);
        rec("p1", 2026, 12, 1, 12, 15, 0);
        rec("p2", 2026, 12, 1, 11, 0, 0);
        rec("p2", 2026, 12, 5, 9, 0, 0);
        rec("i1", 2025, 12, 31, 22, 0, 0, 2026, 1, 1, 2, 0, 0);
        rec("i1", 2026, 11, 30, 23, 0, 0, 2026, 12, 1, 1, 0, 0);
        rec("i1", 2026, 12, 1, 8, 0, 0, 2026, 12, 1, 9, 0, 0);
        rec("i2", 2026, 12, 1, 10, 0, 0, 2026, 12, 1, 12, 0, 0);
        rec("i2", 2026, 12, 2, 10, 0, 0, 2026, 12, 2, 10, 30, 0);
        homeTab(true);
        recorded = true;
    }

    private void homeTab(boolean points) {
        // Opens Home only when another tab is selected, then taps the points or intervals tab so
        // the right item list is shown.
        if (MainActivity2.navigationView.getSelectedItemId() != R.id.navigation_home) openTab(R.id.navigation_home);
        click(a.findViewById(points ? R.id.time_points : R.id.time_intervals));
    }

    private void item(String label, boolean points) {
        homeTab(points);
        createItem(a, label);
    }

    /** Home: the item's edit dialog, "record at a specified time", the typed start (and end), OK. */
    private void rec(String label, int... t) {
        // The count of typed values picks the list: six for a point item, twelve for an interval
        // item.
        homeTab(t.length == 6);
        click(row(a, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.record_specified_time);
        Dialog d = dialog();
        typeTimes(d, t);
        click(d, R.id.ok);
        // A dialog still showing means the typed time was refused; the message carries the label
        // and the typed values.
        assertFalse(label + Arrays.toString(t), d.isShowing());
    }

    private static void typeTimes(Dialog d, int... t) {
        // Each value is typed as text into TIME_IDS[i]; more than twelve values would run past the
        // array.
        for (int i = 0; i < t.length; i++) type(d, TIME_IDS[i], "" + t[i]);
    }

    /** Opens the Record tab on 2026-12. */
    private void record() {
        openTab(R.id.navigation_show_record);
        // Jumps through the year and month lists rather than the arrows, so the result does not
        // depend on which month was shown before.
        jump("2026", "12");
    }

    private void intervalsOn(int d) {
        record();
        click(a.findViewById(R.id.time_intervals));
        click(day(d));
    }

    private ViewGroup cal() {
        // The calendar's first child holds its rows. cal(0) has the filter text and the arrow row,
        // cal(1) the weekday names, and cal(2) onward the weeks.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.calender)).getChildAt(0);
    }

    private ViewGroup cal(int child) {
        return (ViewGroup) cal().getChildAt(child);
    }

    /** The days that have records (green, or yellow when selected). */
    private List<String> marked() {
        List<String> out = new ArrayList<>();
        // A cell counts as marked when its background is a ColorDrawable of any non-transparent
        // colour. Yellow and green days are both listed, by their texts.
        for (TextView v : all(cal(), TextView.class))
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() != Color.TRANSPARENT)
                out.add(v.getText().toString());
        return out;
    }

    /** 0 "<", 1 "YYYY\nM", 2 ">" */
    private View head(int i) {
        // The arrow row is the second child of cal(0); the filter text is its first child.
        return ((ViewGroup) cal(0).getChildAt(1)).getChildAt(i);
    }

    private String header() {
        return ((TextView) head(1)).getText().toString();
    }

    private String filter() {
        return ((TextView) cal(0).getChildAt(0)).getText().toString();
    }

    private TextView day(int d) {
        // Week rows start at cal(2), and the first cell whose text equals the day number is
        // returned. Blank cells of other months never match.
        for (int w = 2; ; w++)
            for (TextView v : all(cal(w), TextView.class)) if (v.getText().toString().equals("" + d)) return v;
    }

    private int bg(int d) {
        // Casts the background to ColorDrawable, so a cell with another kind of background throws.
        return ((ColorDrawable) day(d).getBackground()).getColor();
    }

    private boolean green(int d) {
        return marked().contains("" + d);
    }

    /**
     * Pre-order: a view comes before its children, so texts, find and the other lookups follow
     * tree order.
     */
    private static <T> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : all(root, TextView.class)) out.add(v.getText().toString());
        return out;
    }

    /**
     * Returns the first TextView whose text starts with the given prefix, by an unchecked cast to
     * T. It throws AssertionError naming the prefix when none matches.
     */
    private static <T extends View> T find(View root, String start) {
        for (TextView v : all(root, TextView.class)) if (v.getText().toString().startsWith(start)) return (T) v;
        throw new AssertionError("no view " + start);
    }

    private View area() {
        View root = a.getWindow().getDecorView();
        // Exactly 1080 px wide and up to 20000 px tall, then laid out at the measured height. Long
        // lists can then place more rows before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return a.findViewById(R.id.record);
    }

    /** Texts in the record area, in order. */
    private List<String> shown() {
        return texts(area());
    }

    private String next(String name) {
        List<String> shown = shown();
        // Returns the text right after the first text equal to the name; an absent name gives
        // index -1 and so the first text.
        return shown.get(shown.indexOf(name) + 1);
    }

    private String after(int button, String name) {
        // Taps the view whose text starts with the button's string, then reads the text that
        // follows the name.
        click(on(a.getString(button)));
        return next(name);
    }

    /** The day's point list: "hh:mm:ss ..." and "↓ gap" lines, each without its memo line. */
    private List<String> lines() {
        List<String> out = new ArrayList<>();
        // (?s) lets the dot cross line breaks, so a time line or a ↓ gap line matches even with a
        // memo line under it. Only its first line is kept.
        for (String s : shown()) if (s.matches("(?s)(\\d\\d:\\d\\d:\\d\\d|↓).*")) out.add(s.split("\n")[0]);
        return out;
    }

    private <T extends View> T on(String start) {
        return find(area(), start);
    }

    private String line(String start) {
        return ((TextView) on(start)).getText().toString();
    }

    private List<String> bars() {
        List<String> out = new ArrayList<>();
        for (BarWithText v : all(area(), BarWithText.class)) out.add(v.getText().toString());
        return out;
    }

    private View bar(int i) {
        // The i-th laid-out child of the first RecyclerView in the record area, that is, a bar of
        // the intervals view.
        return all(area(), RecyclerView.class).get(0).getChildAt(i);
    }

    private ListView list() {
        // The first ListView in the window of the dialog that is currently open.
        return all(dialog().getWindow().getDecorView(), ListView.class).get(0);
    }

    private List<String> entries() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) out.add(list().getItemAtPosition(i).toString());
        return out;
    }

    /** Taps this entry of the list dialog. */
    private void pick(String entry) {
        int i = entries().indexOf(entry);
        assertTrue(entry + " not in " + entries(), i >= 0);
        // The click passes no view and uses the position as the id. idle() then lets the next list
        // or the redrawn calendar appear.
        list().performItemClick(null, i, i);
        idle();
    }

    private void jump(String year, String month) {
        // The header tap opens the year list, and picking a year opens that year's month list.
        click(head(1));
        pick(year);
        pick(month);
    }

    private void narrow(String label) {
        // The filter text opens a folder list, and the folder opens a label list.
        click(cal(0).getChildAt(0));
        pick("folder1");
        pick(label);
    }

    private static void longPress(View v) {
        v.performLongClick();
        idle();
    }

    private void memo(String line, String memo) {
        longPress(on(line));
        type(dialog(), R.id.memo, memo);
        click(dialog(), R.id.ok);
    }

    private String clip() {
        // Text of the first item of the primary clip; an empty clipboard would throw here.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ------------------------------------------------------------------ the jobs J1..J19

    @Test
    public void j1_opensOnTodayWithItsRecords() {
        item("j1", true);
        // The tap on j1's row button is what puts j1 on today's list, so today is yellow and its
        // list names folder1 j1.
        click(row(a, "j1").findViewById(R.id.button));
        openTab(R.id.navigation_show_record);
        int[] today = Time.getCurrentYMD();
        assertEquals(today[0] + "\n" + today[1], header());
        assertEquals("Filter\n", filter());
        assertEquals(YELLOW, bg(today[2]));
        assertTrue(shown().stream().anyMatch(s -> s.contains("folder1 j1")));
    }

    @Test
    public void j2_tabsChooseTheTableBehindTheGreenDays() {
        record();
        // Day 5 has only p2's point and day 2 only i2's interval. The points view also marks
        // interval starts and ends, so day 2 is green on both tabs while day 5 loses it on
        // intervals.
        assertTrue(green(5) && green(2));
        TextView intervals = a.findViewById(R.id.time_intervals);
        click(intervals);
        assertFalse(green(5));
        assertTrue(green(2));
        assertTrue((intervals.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    @Test
    public void j3_arrowsStepThroughMonthsWithRecords() {
        record();
        // From 2026-12, "<" goes to the previous month with records: 11, then 1 (February to
        // October are empty), then 2025-12. ">" from there returns to 2026-1.
        click(head(0));
        assertEquals("2026\n11", header());
        click(head(0));
        assertEquals("2026\n1", header());
        click(head(0));
        assertEquals("2025\n12", header());
        click(head(2));
        assertEquals("2026\n1", header());
    }

    @Test
    public void j4_jumpsToAYearAndMonth() {
        openTab(R.id.navigation_show_record);
        click(head(1));
        // In 2025 only December has records (p1 at 23:00 and i1 from 22:00 on 12-31), so 12 is the
        // only month offered.
        assertTrue(entries().containsAll(Arrays.asList("2025", "2026")));
        pick("2025");
        assertEquals(Arrays.asList("12"), entries());
        pick("12");
        assertEquals("2025\n12", header());
        assertTrue(green(31));
    }

    @Test
    public void j5_aLongPressedWeekdayBecomesTheFirst() {
        record();
        // cal(1).getChildAt(1) is the second weekday label of the Sunday-first row, Monday.
        // Confirming makes Monday the first column, so 2026-12-01, a Tuesday, moves to the second
        // cell and the weekly count runs from 11-30 to 12-06.
        longPress(cal(1).getChildAt(1));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Mon", ((TextView) cal(1).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("", "1", "2", "3", "4", "5", "6"), texts(cal(2)));
        assertEquals(java.util.Calendar.MONDAY, new myPreferences().readLeftDow(a));
        click(day(1));
        click(on("Count records"));
        click(a.findViewById(R.id.weekly));
        assertTrue(line("Folder All").endsWith("2026-11-30 to 2026-12-06"));
    }

    @Test
    public void j6_aTappedDayIsSelectedAndShowsItsRecords() {
        record();
        click(day(1));
        assertEquals(YELLOW, bg(1));
        assertTrue(lines().contains("10:15:00   folder1 p1"));
        click(day(5));
        // Selecting day 5 returns day 1 to green, and the list then holds only day 5's single
        // point.
        assertEquals(GREEN, bg(1));
        assertEquals(Arrays.asList("09:00:00   folder1 p2"), lines());
    }

    @Test
    public void j7_aDaysPointsAreListedInTimeOrderWithGaps() {
        record();
        click(day(1));
        // Interval ends are listed as start or end rows, and each gap is the difference of
        // neighbouring times, e.g. 01:00 to 08:00 is 07h. The part of i1 on 12-01 that starts at
        // 00:00 appears only through its end row at 01:00.
        assertEquals(Arrays.asList(
                "01:00:00   folder1 i1 end  ", "↓ 07h 00m 00s",
                "08:00:00   folder1 i1 start", "↓ 01h 00m 00s",
                "09:00:00   folder1 i1 end  ", "↓ 01h 00m 00s",
                "10:00:00   folder1 i2 start", "↓ 15m 00s",
                "10:15:00   folder1 p1", "↓ 45m 00s",
                "11:00:00   folder1 p2", "↓ 01h 00m 00s",
                "12:00:00   folder1 i2 end  ", "↓ 15m 00s",
                "12:15:00   folder1 p1"), lines());
        assertTrue(shown().containsAll(Arrays.asList("Copy to clipboard", "Count records")));
    }

    @Test
    public void j8_aDaysPointsAsA24HourChart() {
        record();
        click(day(1));
        click(on("List / chart"));
        // The chart lists each point item with its count of the day, p1 twice and p2 once, and no
        // time lines.
        assertTrue(shown().containsAll(Arrays.asList("folder1 p1(2)", "folder1 p2(1)")));
        assertTrue(lines().isEmpty());
        click(on("List / chart"));
        // 15 lines: eight times and the seven gaps between them.
        assertEquals(15, lines().size());
    }

    @Test
    public void j9_checkboxesDropStartEndRowsAndGaps() {
        record();
        click(day(1));
        click(on("Time points only"));
        // Time points only drops interval rows and recomputes gaps, so 11:00 to 12:15 becomes 01h
        // 15m. Day 2 holds only an interval and loses green. Turning Show intervals off then drops
        // the gap lines, and both choices are saved in preferences.
        assertEquals(Arrays.asList("10:15:00   folder1 p1", "↓ 45m 00s", "11:00:00   folder1 p2",
                "↓ 01h 15m 00s", "12:15:00   folder1 p1"), lines());
        assertFalse(green(2));
        click(on("Show intervals"));
        assertEquals(Arrays.asList("10:15:00   folder1 p1", "11:00:00   folder1 p2", "12:15:00   folder1 p1"), lines());
        assertTrue(new myPreferences().readShowOnlyPointData(a));
        assertFalse(new myPreferences().readShowPointInterval(a));
    }

    @Test
    public void j10_copiesTheDaysPoints() {
        record();
        click(day(1));
        click(on("Copy to clipboard"));
        assertEquals("Copied", toast());
        // The copy starts with the date, then joins time, folder, label, state and memo with the
        // delimiter, gap lines included. Empty fields still get their separators, hence the
        // trailing spaces.
        assertTrue(clip().startsWith("2026-12-01\n01:00:00 folder1 i1 end \n↓ 07h 00m 00s\n08:00:00 folder1 i1 start \n"));
        assertTrue(clip().endsWith("↓ 15m 00s\n12:15:00 folder1 p1  \n"));
    }

    @Test
    public void j11_clipboardSettingsSetTheDelimiterAndSeconds() {
        record();
        click(day(5));
        longPress(on("Copy to clipboard"));
        Dialog d = dialog();
        // The delimiter field starts as one space. A comma replaces it and tapping showSecond
        // drops the seconds, giving "09:00,folder1,p2,," with empty state and memo.
        assertEquals(" ", ((TextView) d.findViewById(R.id.input)).getText().toString());
        type(d, R.id.input, ",");
        click(d, R.id.showSecond);
        click(d, R.id.ok);
        click(on("Copy to clipboard"));
        assertEquals("2026-12-05\n09:00,folder1,p2,,\n", clip());
    }

    @Test
    public void j12_countsPointsPerPeriodAndUnit() {
        record();
        click(day(1));
        click(on("Count records"));
        // Only point items are counted. Day 1 has p1 twice and p2 once, so 2/3 = 66.7 % and 1/3 =
        // 33.3 % of a total of 3.
        assertEquals("Folder All\nLabel All\n2026-12-1", line("Folder All"));
        assertEquals("1(33.3 %)", next("folder1 p2"));
        assertEquals("2(66.7 %)", next("folder1 p1"));
        assertEquals("3", next("Total"));
        click(a.findViewById(R.id.weekly));
        click(a.findViewById(R.id.by_hour));
        // The Sunday-first week 11-29 to 12-05 holds five points: p1 at 09:00, 10:15 and 12:15,
        // and p2 at 11:00 and 09:00. Hour 9 has 2 of 5 = 40.0 %.
        assertEquals("Folder All\nLabel All\n2026-11-29 to 2026-12-05", line("Folder All"));
        assertEquals("2(40.0 %)", next("9 "));
        assertEquals("5", next("Total"));
    }

    @Test
    public void j13_intervalsPerDayWeekMonthYearEachAndSummed() {
        intervalsOn(1);
        // i1's 11-30 interval shows on day 1 only from 00:00 to 01:00, and each bar shows its own
        // length.
        assertEquals(Arrays.asList("folder1 i1\n00:00:00 - 01:00:00  (01h 00m 00s)",
                "folder1 i1\n08:00:00 - 09:00:00  (01h 00m 00s)",
                "folder1 i2\n10:00:00 - 12:00:00  (02h 00m 00s)"), bars());
        click(on("Sum"));
        assertTrue(bars().containsAll(Arrays.asList("folder1 i1\n(02h 00m 00s)", "folder1 i2\n(02h 00m 00s)")));
        // Weekly sums: i1 has 1 h on 11-30 plus 2 h on 12-01 = 3 h, and i2 has 2 h + 0.5 h. The
        // total is 5.5 h.
        assertEquals("03h 00m 00s", after(R.string.weekly, "folder1 i1"));
        assertEquals("05h 30m 00s", next("Total"));
        // Each shows per-day rows, with 11-30 holding i1's 23:00 to 24:00. Monthly each gives day
        // 1 as 2 + 2 = 4 h, and yearly each gives January as i1's 00:00 to 02:00 on 01-01.
        assertEquals("01h 00m 00s", after(R.string.each, " 11-30 Mon"));
        assertEquals("04h 00m 00s", after(R.string.monthly, "1"));
        assertEquals("02h 00m 00s", after(R.string.yearly, "1"));
        // Summed over 2026, i1 has 2 h in January and 1 + 1 + 1 h around 12-01, which is 5 h.
        assertEquals("05h 00m 00s", after(R.string.sum, "folder1 i1"));
    }

    @Test
    public void j14_sumsIntervalsOverATypedRangeClippedToIt() {
        intervalsOn(1);
        click(on("Period"));
        Dialog d = dialog();
        // An end before its start is refused with a toast and the dialog stays open for a second
        // try.
        typeTimes(d, 2026, 1, 1, 1, 0, 0, 2025, 12, 31, 23, 0, 0);
        click(d, R.id.ok);
        assertEquals("Invalid time", toast());
        assertTrue(d.isShowing());
        typeTimes(d, 2025, 12, 31, 23, 0, 0, 2026, 1, 1, 1, 0, 0);
        click(d, R.id.ok);
        // The range 12-31 23:00 to 01-01 01:00 cuts i1's 22:00 to 02:00 interval to 2 h. i2 lies
        // outside it and is not listed.
        assertEquals("02h 00m 00s", next("folder1 i1"));
        assertTrue(shown().contains("2025-12-31 23:00:00 to\n2026-01-01 01:00:00"));
        assertEquals("02h 00m 00s", next("Total"));
        assertFalse(shown().contains("folder1 i2"));
    }

    @Test
    public void j15_meanIntervalPerItemSortedByATappedColumn() throws InterruptedException {
        intervalsOn(1);
        click(on("Average"));
        // Waits while "processing..." is shown, for up to 1500 rounds of 20 ms (30 s), idling the
        // main looper each round so posted results are applied.
        for (int i = 0; i < 1500 && shown().contains("processing..."); i++) {
            Thread.sleep(20);
            idle();
        }
        List<String> shown = shown();
        int i1 = shown.indexOf("folder1 i1");
        // After the name come the count and the mean. i1: (4 + 2 + 1) h / 3 = 02h 20m. i2: (2 +
        // 0.5) h / 2 = 01h 15m.
        assertEquals(Arrays.asList("3", " 02h 20m 00s "), shown.subList(i1 + 1, i1 + 3));
        assertEquals(" 01h 15m 00s ", shown.get(shown.indexOf("folder1 i2") + 2));
        click(on("folder1 i1"));
        assertTrue(shown().indexOf("folder1 i1") < shown().indexOf("folder1 i2"));
        // Taps the first text starting with "3", i1's count, after which i2 with two intervals
        // comes before i1.
        click(on("3"));
        assertTrue(shown().indexOf("folder1 i2") < shown().indexOf("folder1 i1"));
    }

    @Test
    public void j16_narrowsToAFolderAndLabel() {
        record();
        narrow("p2");
        assertEquals("folder1\np2", filter());
        // Narrowing keeps day 1 selected. Only p2's days stay green, so day 2, which holds only
        // i2, is no longer marked.
        assertEquals(YELLOW, bg(1));
        assertTrue(green(5));
        assertFalse(green(2));
        assertEquals(Arrays.asList("11:00:00   folder1 p2"), lines());
    }

    @Test
    public void j17_aPointRecordGetsAMemoIsRewrittenDeletedAndNarrowedTo() {
        item("j17", true);
        rec("j17", 2026, 12, 7, 8, 0, 0);
        rec("j17", 2026, 12, 7, 9, 0, 0);
        record();
        click(day(7));
        memo("08:00:00   folder1 j17", "m1");
        // The memo follows a tab character at the end of the point's line.
        assertTrue(line("08:00:00").endsWith("\tm1"));
        click(on("08:00:00"));
        click(dialog(), R.id.rewrite);
        type(dialog(), R.id.minute, "30");
        click(dialog(), R.id.ok);
        // Moving 08:00 to 08:30 keeps the memo and shortens the gap to 9:00 to 30m.
        assertEquals(Arrays.asList("08:30:00   folder1 j17", "↓ 30m 00s", "09:00:00   folder1 j17"), lines());
        assertTrue(line("08:30:00").endsWith("\tm1"));
        click(on("09:00:00"));
        click(dialog(), R.id.delete_point_data);
        click(find(dialog().getWindow().getDecorView(), "yes"));
        assertEquals("Deleted\nfolder1\nj17\n2026-12-07 09:00:00", toast());
        assertEquals(Arrays.asList("08:30:00   folder1 j17"), lines());
        click(on("08:30:00"));
        click(dialog(), R.id.narrowing_with_folder_label);
        // The narrowing action from the record's dialog sets the filter to that record's folder
        // and label.
        assertEquals("folder1\nj17", filter());
    }

    @Test
    public void j17_anIntervalBarGetsMemosIsRewrittenAndDeleted() {
        item("j17i", false);
        rec("j17i", 2026, 12, 9, 8, 0, 0, 2026, 12, 9, 9, 0, 0);
        rec("j17i", 2026, 12, 9, 10, 0, 0, 2026, 12, 9, 11, 0, 0);
        intervalsOn(9);
        // A long press on a bar opens fields for a start memo and an end memo. They are shown as
        // two more lines of the bar.
        longPress(bar(0));
        type(dialog(), R.id.memo_start, "s");
        type(dialog(), R.id.memo_end, "e");
        click(dialog(), R.id.ok);
        assertEquals("folder1 j17i\n08:00:00 - 09:00:00  (01h 00m 00s)\ns\ne", bars().get(0));
        click(bar(0));
        // intervalsOfPoint is hidden in an interval's dialog.
        assertEquals(View.GONE, dialog().findViewById(R.id.intervalsOfPoint).getVisibility());
        click(dialog(), R.id.rewrite);
        type(dialog(), R.id.hour2, "8");
        type(dialog(), R.id.minute2, "30");
        click(dialog(), R.id.ok);
        // The end is rewritten to 08:30, so the bar shows 30m and its memos stay.
        assertEquals("folder1 j17i\n08:00:00 - 08:30:00  (30m 00s)\ns\ne", bars().get(0));
        click(bar(1));
        click(dialog(), R.id.delete_point_data);
        click(find(dialog().getWindow().getDecorView(), "yes"));
        assertEquals(Arrays.asList("folder1 j17i\n08:00:00 - 08:30:00  (30m 00s)\ns\ne"), bars());
    }

    @Test
    public void j18_gapsBetweenAnItemsPointsAsTimelineAndHistogram() {
        item("j18", true);
        rec("j18", 2026, 12, 10, 6, 0, 0);
        rec("j18", 2026, 12, 10, 7, 0, 0);
        rec("j18", 2026, 12, 10, 9, 0, 0);
        record();
        click(day(10));
        click(on("09:00:00"));
        click(dialog(), R.id.intervalsOfPoint);
        Dialog d = dialog();
        assertEquals("folder1 , j18 2026-12-10 09:00:00", ((TextView) d.findViewById(R.id.message)).getText().toString());
        // Listed newest first, each point followed by the gap to the one before it: 9:00 to 7:00
        // is 2 h and 7:00 to 6:00 is 1 h. The oldest point's gap is empty.
        assertEquals(Arrays.asList("2026-12-10 09:00:00", "02h 00m 00s", "2026-12-10 07:00:00", "01h 00m 00s",
                "2026-12-10 06:00:00", ""), texts(d.findViewById(R.id.items)));
        click(d, R.id.histogram);
        assertTrue(((ViewGroup) d.findViewById(R.id.items)).getChildAt(0) instanceof Histogram);
    }

    @Test
    public void j19_arrivesFromTheHomeItemDialogNarrowedToTheItem() {
        homeTab(true);
        // A long press on the Home row's button opens the item dialog, whose
        // show_record_of_this_item opens the Record tab already narrowed.
        longPress(row(a, "p2").findViewById(R.id.button));
        click(dialog(), R.id.show_record_of_this_item);
        assertEquals(R.id.navigation_show_record, MainActivity2.navigationView.getSelectedItemId());
        assertEquals("folder1\np2", filter());
        jump("2026", "12");
        assertTrue(green(5));
        assertFalse(green(2));
    }

    @Test
    public void j19_arrivesFromTheMemoSearchOnTheRecordsDate() {
        item("j19", true);
        rec("j19", 2026, 1, 1, 10, 0, 0);
        record();
        jump("2026", "1");
        click(day(1));
        memo("10:00:00   folder1 j19", "findme");
        openTab(R.id.navigation_finding_memo);
        // Lays out the window so the search result rows exist before they are searched.
        area();
        // Taps the calender view in the same row as the found result, which opens that record's
        // month with its day selected.
        click(((View) find(a.findViewById(R.id.result), "2026-01-01 10:00:00").getParent()).findViewById(R.id.calender));
        assertEquals("2026\n1", header());
        assertEquals(YELLOW, bg(1));
        assertTrue(line("10:00:00").endsWith("findme"));
    }

    // ------------------------------------------------------------------ faults K5..K12 of project.md

    @Test
    public void k5_arrowsStepFromTheMonthShownAfterNarrowing() {
        record();
        // Stepping back to 11 before narrowing to p1 keeps 2026-11 shown, since p1 has a record
        // there. ">" then goes to 12, and a second ">" finds no later p1 record.
        click(head(0));
        narrow("p1");
        assertEquals("2026\n11", header());
        click(head(2));
        assertEquals("2026\n12", header());
        click(head(2));
        assertEquals("No later data", toast());
        click(head(0));
        click(head(0));
        // From 12, two steps back pass 11 and reach 1, p1's New Year point.
        assertEquals("2026\n1", header());
    }

    @Test
    public void k6_theJumpListsMonthsInNumericOrderAndArrowsFollowThePick() {
        item("k6", true);
        rec("k6", 2019, 2, 3, 8, 0, 0);
        rec("k6", 2019, 10, 5, 8, 0, 0);
        record();
        narrow("k6");
        click(head(1));
        pick("2019");
        // Months are ordered as numbers, so 2 comes before 10, unlike a text order.
        assertEquals(Arrays.asList("2", "10"), entries());
        pick("2");
        assertEquals("2019\n2", header());
        click(head(0));
        // 2019-02 is k6's earliest record, so "<" only shows a toast and the header stays.
        assertEquals("No earlier data", toast());
        assertEquals("2019\n2", header());
        click(head(2));
        assertEquals("2019\n10", header());
    }

    private static boolean drawnAt(View v, double x) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Draws the view into its own bitmap and tests the alpha of one pixel at fraction x of the
        // width, halfway down. A value above 0 means something was drawn there.
        return Color.alpha(b.getPixel((int) (v.getWidth() * x), v.getHeight() / 2)) > 0;
    }

    @Test
    public void k7_aWeekAcrossNewYearDrawsTheOldYearsBars() {
        intervalsOn(1);
        narrow("i1");
        jump("2026", "1");
        click(day(1));
        click(on("Week"));
        TextView dec31 = on(" 12-31 Wed");
        assertEquals(" 12-31 Wed(02h 00m 00s)", dec31.getText().toString());
        // Positions follow hours: 01-01's 00:00 to 02:00 spans 0 to 0.083 of the width, which
        // holds 0.05. On 12-31, 22:00 is 22/24 ≈ 0.92, so 0.95 falls inside that bar and 0.5
        // outside.
        assertTrue(drawnAt(on(" 1-01 Thu"), 0.05));
        assertTrue(drawnAt(dec31, 0.95));
        assertFalse(drawnAt(dec31, 0.5));
    }

    @Test
    public void k8_rewritingAnIntervalFromItsEndRowKeepsBothMemos() {
        item("k8", false);
        rec("k8", 2026, 12, 8, 10, 0, 0, 2026, 12, 8, 11, 0, 0);
        record();
        click(a.findViewById(R.id.time_points));
        click(day(8));
        // Memos are set on the start and end rows separately in the points view.
        memo("10:00:00   folder1 k8 start", "s");
        memo("11:00:00   folder1 k8 end", "e");
        click(on("11:00:00"));
        click(dialog(), R.id.rewrite);
        // Tapping the end row and rewriting minute2 moves the end to 11:30. Both memos must stay
        // with their rows.
        type(dialog(), R.id.minute2, "30");
        click(dialog(), R.id.ok);
        click(a.findViewById(R.id.time_points));
        assertTrue(line("10:00:00").endsWith("\ts"));
        assertTrue(line("11:30:00").endsWith("\te"));
    }

    @Test
    public void k9_aHistogramOfEqualGapsIsDrawn() {
        item("k9", true);
        rec("k9", 2026, 12, 11, 6, 0, 0);
        rec("k9", 2026, 12, 11, 7, 0, 0);
        rec("k9", 2026, 12, 11, 8, 0, 0);
        record();
        click(day(11));
        click(on("08:00:00"));
        click(dialog(), R.id.intervalsOfPoint);
        Dialog d = dialog();
        click(d, R.id.histogram);
        // Three points an hour apart give two equal gaps of 1 h, and the histogram is still
        // created.
        assertTrue(((ViewGroup) d.findViewById(R.id.items)).getChildAt(0) instanceof Histogram);
    }

    @Test
    public void k10_barsOfAYearOlderThanAYearWithoutAFile() {
        item("k10", false);
        // A 2023 interval, shown after jumping to 2023-06 in the intervals view.
        rec("k10", 2023, 6, 10, 8, 0, 0, 2023, 6, 10, 9, 0, 0);
        intervalsOn(1);
        jump("2023", "6");
        click(day(10));
        assertEquals(Arrays.asList("folder1 k10\n08:00:00 - 09:00:00  (01h 00m 00s)"), bars());
    }

    @Test
    public void k11_theCopyLeavesTheMemoOfARecordWithoutMemoEmpty() {
        // a year file written before the memo column existed
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(2021), null);
        // The points table here has no memo column, and state 0 shows as an empty state word.
        db.execSQL("create table points (folder text,label text,state integer,month integer,date integer,hour integer,minute integer,second integer)");
        db.execSQL("insert into points values('folder1','k11',0,3,4,5,6,7)");
        db.close();
        record();
        jump("2021", "3");
        click(day(4));
        click(on("Copy to clipboard"));
        // With empty state and memo, the copied line ends in the label and two spaces.
        assertEquals("2021-03-04\n05:06:07 folder1 k11  \n", clip());
    }

    @Test
    public void k12_comingBackToTheTabClearsTheFilter() {
        openTab(R.id.navigation_show_record);
        // The marked days are taken before narrowing, to compare after leaving the tab and
        // returning.
        List<String> all = marked();
        narrow("p1");
        assertNotEquals(all, marked());
        openTab(R.id.navigation_home);
        openTab(R.id.navigation_show_record);
        assertEquals("Filter\n", filter());
        assertEquals(all, marked());
    }

    // ------------------------------------------------------------------ issue 11

    @Test
    public void arrowsStepToTheNearestMonthsWithRecordsFromAMonthWithoutAny() {
        item("a1", true);
        item("a2", true);
        rec("a1", 2018, 3, 1, 8, 0, 0);
        rec("a1", 2018, 11, 1, 8, 0, 0);
        rec("a2", 2018, 7, 1, 8, 0, 0);
        record();
        // 2018-07 holds only a2's record, so narrowing to a1 leaves a month without a1 records.
        // ">" then finds a1's November and, narrowed to a2, "<" goes back to a2's July.
        jump("2018", "7");
        narrow("a1");
        click(head(2));
        assertEquals("2018\n11", header());
        narrow("a2");
        click(head(0));
        assertEquals("2018\n7", header());
    }

    // ------------------------------------------------------------------ issue 17

    @Test
    public void switchingTheTypeKeepsAMonthOfAnOlderYear() {
        item("w1", true);
        item("w2", false);
        rec("w1", 2017, 5, 3, 8, 0, 0);
        rec("w2", 2017, 5, 3, 9, 0, 0, 2017, 5, 3, 10, 0, 0);
        record();
        jump("2017", "5");
        // Switching to intervals keeps 2017-05 shown, and day 3 is green through w2's interval.
        click(a.findViewById(R.id.time_intervals));
        assertEquals("2017\n5", header());
        assertTrue(green(3));
    }
}
