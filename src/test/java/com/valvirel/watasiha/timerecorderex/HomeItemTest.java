/*
 * Robolectric tests of the Home tab's jobs on single items, plus the static helpers that
 * HomeFolderTest and HomeRulesTest import. Each test starts the activity, builds items by clicks
 * through UserSteps, then checks toasts, row views and database rows fetched by rows(), which
 * opens a database by name and joins each row's columns with "|". The tests show point items
 * writing points rows with state 0, and interval items writing a state 1 point at their start and
 * an intervals row when they stop, in the database that Recorder.getRecordDBName names for the
 * year. nextSecond sleeps to a fresh second, and touch and swipeLeft advance the main looper so
 * that timed steps and gestures take effect.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home tab jobs on one item: create, record, measure, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeItemTest {

    @Test
    public void createPointItems() {
        MainActivity2 a = start();
        createItem(a, "walk");
        createItem(a, "run");
        // The blank label and the second walk must both be ignored, leaving exactly the two items
        // with type 0 and an empty time.
        createItem(a, " ");
        createItem(a, "walk");

        assertEquals("run", text(row(a, "run"), R.id.label));
        openTab(R.id.navigation_settings);
        assertEquals(List.of("walk|0|", "run|0|"),
                rows(Recorder.items, "select label,type,time from items where label in ('walk','run')"));
    }

    @Test
    public void createIntervalItemsOnIntervalsTab() {
        MainActivity2 a = start();
        // Items created while the intervals tab is chosen get type 1.
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "read");
        createItem(a, "write");

        assertEquals("write", text(row(a, "write"), R.id.label));
        openTab(R.id.navigation_settings);
        assertEquals(List.of("read|1", "write|1"),
                rows(Recorder.items, "select label,type from items where label in ('read','write')"));
    }

    @Test
    public void newItemShowsInLaidOutList() {
        MainActivity2 a = start();
        newFolder(a, "k3");
        RecyclerView list = a.findViewById(R.id.items);
        createItem(a, "k3a");
        createItem(a, "k3b");

        // The folder is new, so its list holds exactly the two items just created.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void tapPointItemRecordsNow() {
        MainActivity2 a = start();
        createItem(a, "tea");
        createItem(a, "coffee");
        click(row(a, "tea").findViewById(R.id.button));

        assertEquals("tea\n" + a.getString(R.string.toast_record_time), toast());
        // The row of the tapped item shows today's date in Time.getJoinedTimeYtoD form, while the
        // untouched coffee keeps an empty date.
        assertEquals(Time.getJoinedTimeYtoD(now()[0], now()[1], now()[2]), text(row(a, "tea"), R.id.date));
        assertEquals("", text(row(a, "coffee"), R.id.date));
        assertEquals(1, rows(year(), "select * from points where label='tea' and state=0").size());
    }

    @Test
    public void tapIntervalItemStartsThenStops() throws Exception {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "nap");
        createItem(a, "study");
        // Moving to a fresh second before starting keeps the start and the stop in different
        // seconds; HomeRulesTest shows a stop within the same second being refused.
        nextSecond();
        click(row(a, "nap").findViewById(R.id.button));

        assertEquals(a.getString(R.string.success), toast());
        assertEquals(View.VISIBLE, row(a, "nap").findViewById(R.id.measuring_image).getVisibility());
        assertEquals(View.GONE, row(a, "study").findViewById(R.id.measuring_image).getVisibility());
        assertEquals(1, rows(year(), "select * from points where label='nap' and state=1").size());

        nextSecond();
        click(row(a, "nap").findViewById(R.id.button));
        assertTrue(toast().startsWith("nap\n"));
        assertEquals(View.GONE, row(a, "nap").findViewById(R.id.measuring_image).getVisibility());
        assertEquals(1, rows(year(), "select * from intervals where label='nap' and interval>0").size());
    }

    @Test
    public void stopAfterTenDaysCancels() {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "trip");
        createItem(a, "tour");
        // Eleven days before now, beyond the ten-day limit, so the stop is refused and nothing is
        // left in the points of that year's database.
        int[] start = Time.toArray(System.currentTimeMillis() - 11 * 86400_000L);
        click(edit(a, "trip"), R.id.rewrite_start_time);
        typeTime(dialog(), START, start);
        click(dialog(), R.id.ok);
        click(row(a, "trip").findViewById(R.id.button));

        assertEquals(a.getString(R.string.exceed_the_interval_limit), toast());
        assertEquals("", text(row(a, "trip"), R.id.date));
        assertEquals(0, rows(Recorder.getRecordDBName(start[0]), "select * from points where label='trip'").size());
    }

    @Test
    public void cancelMeasurementFromEditDialog() throws Exception {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "bath");
        createItem(a, "cook");
        nextSecond();
        click(row(a, "bath").findViewById(R.id.button));
        // Cancelling from the edit dialog hides the running mark and removes the state 1 point;
        // cancelling cook, which never started, only gives a toast.
        click(edit(a, "bath"), R.id.cancel_measuring);

        assertEquals(a.getString(R.string.measuring_canceled) + "\nbath", toast());
        assertEquals(View.GONE, row(a, "bath").findViewById(R.id.measuring_image).getVisibility());
        assertEquals(0, rows(year(), "select * from points where label='bath'").size());
        click(edit(a, "cook"), R.id.cancel_measuring);
        assertEquals(a.getString(R.string.havent_started_measuring_yet), toast());
    }

    @Test
    public void recordPointAtTypedTime() {
        MainActivity2 a = start();
        createItem(a, "pill");
        createItem(a, "vitamin");
        click(edit(a, "pill"), R.id.record_specified_time);
        Dialog d = dialog();
        // 2021 has no February 29, so the time is refused and the dialog stays open to be
        // corrected.
        typeTime(d, START, new int[]{2021, 2, 29, 8, 0, 0});
        click(d, R.id.ok);
        assertEquals(a.getString(R.string.invalid_time), toast());
        assertTrue(d.isShowing());
        // An eleven-digit year, too large for an int, is refused in the same way.
        type(d, R.id.year, "99999999999");
        click(d, R.id.ok);
        assertEquals(a.getString(R.string.invalid_time), toast());

        typeTime(d, START, new int[]{2021, 2, 28, 8, 30, 5});
        click(d, R.id.ok);
        assertEquals(a.getString(R.string.success), toast());
        assertEquals("2021-02-28", text(row(a, "pill"), R.id.date));
        // The point is stored with state 0 and the typed month, day and time fields.
        assertEquals(List.of("0|2|28|8|30|5"),
                rows(Recorder.getRecordDBName(2021), "select state,month,date,hour,minute,second from points where label='pill'"));
    }

    @Test
    public void recordIntervalAtTypedTimes() {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "piano");
        createItem(a, "violin");
        click(edit(a, "piano"), R.id.record_specified_time);
        Dialog d = dialog();
        typeTime(d, START, new int[]{2021, 3, 1, 10, 0, 0});
        // An overflowing end hour is refused before any end time is typed.
        type(d, R.id.hour2, "99999999999");
        click(d, R.id.ok);
        assertEquals(a.getString(R.string.invalid_time), toast());
        typeTime(d, END, new int[]{2021, 3, 1, 11, 30, 0});
        click(d, R.id.ok);

        assertEquals(a.getString(R.string.success), toast());
        assertFalse(d.isShowing());
        // 10:00 to 11:30 on the same day is 90 × 60 = 5400 seconds.
        assertEquals(List.of("3|1|5400"),
                rows(Recorder.getRecordDBName(2021), "select month,date,interval from intervals where label='piano'"));
    }

    @Test
    public void typedEndOfARunningNewItemEndsItsMeasurement() throws Exception {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "drums");
        nextSecond();
        click(row(a, "drums").findViewById(R.id.button));
        nextSecond();
        Dialog d = edit(a, "drums");
        click(d, R.id.record_specified_time);
        nextSecond();
        // OK is pressed without typing anything; the running start point with state 1 is then
        // joined by an end point with state 2.
        click(dialog(), R.id.ok);

        assertEquals(a.getString(R.string.success), toast());
        assertEquals(List.of("1", "2"), rows(year(), "select state from points where label='drums' order by state"));
    }

    @Test
    public void tappingTheShownHomeTabKeepsNewItems() {
        MainActivity2 a = start();
        createItem(a, "alpha");
        createItem(a, "beta");
        // Tapping the Home tab while it is shown must keep the new rows, and so must leaving it
        // and coming back.
        openTab(R.id.navigation_home);
        assertNotNull(row(a, "beta"));
        openTab(R.id.navigation_settings);
        openTab(R.id.navigation_home);
        assertNotNull(row(a, "alpha"));
    }

    @Test
    public void setThenRewriteStartTime() {
        MainActivity2 a = start();
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "swim");
        createItem(a, "bike");
        // The first start is two hours back, then it is rewritten to one hour back.
        int[] first = Time.toArray(System.currentTimeMillis() - 7200_000L);
        click(edit(a, "swim"), R.id.rewrite_start_time);
        typeTime(dialog(), START, first);
        click(dialog(), R.id.ok);
        assertEquals(View.VISIBLE, row(a, "swim").findViewById(R.id.measuring_image).getVisibility());

        int[] second = Time.toArray(System.currentTimeMillis() - 3600_000L);
        click(edit(a, "swim"), R.id.rewrite_start_time);
        typeTime(dialog(), START, second);
        click(dialog(), R.id.ok);

        assertEquals(a.getString(R.string.success), toast());
        assertEquals(Time.getJoinedTime(second[3], second[4], second[5]), text(row(a, "swim"), R.id.time));
        // Exactly one state 1 point must remain, holding the second start's hour, minute and
        // second, so rewriting replaces the start rather than adding one.
        assertEquals(List.of(second[3] + "|" + second[4] + "|" + second[5]),
                rows(Recorder.getRecordDBName(second[0]), "select hour,minute,second from points where label='swim' and state=1"));
    }

    @Test
    public void renameItem() {
        MainActivity2 a = start();
        createItem(a, "yoga");
        createItem(a, "gym");
        // yoga gets a point before its rename, so the check at the end shows that point following
        // the new name pilates.
        click(row(a, "yoga").findViewById(R.id.button));
        Dialog d = edit(a, "yoga");
        type(d, R.id.new_name, "pilates");
        click(d, R.id.edit_item_update);
        assertEquals(a.getString(R.string.success), toast());
        d = edit(a, "gym");
        // pilates is taken by then, so renaming gym to it must be refused and gym keeps its label.
        type(d, R.id.new_name, "pilates");
        click(d, R.id.edit_item_update);

        assertEquals("gym", text(row(a, "gym"), R.id.label));
        assertEquals("pilates", text(row(a, "pilates"), R.id.label));
        assertEquals(1, rows(year(), "select * from points where label='pilates'").size());
    }

    @Test
    public void recolourItem() {
        MainActivity2 a = start();
        createItem(a, "red");
        createItem(a, "plain");
        Dialog d = edit(a, "red");
        click(d, R.id.backgroundColor);
        ((SeekBar) dialog().findViewById(R.id.red)).setProgress(255);
        click(dialog(), R.id.ok);

        assertFalse(d.isShowing());
        assertEquals(Color.rgb(255, 0, 0), ((ColorDrawable) row(a, "red").findViewById(R.id.button).getBackground()).getColor());
        openTab(R.id.navigation_settings);
        // The untouched item keeps Color.WHITE in bgColor.
        assertEquals(List.of("red|" + Color.rgb(255, 0, 0), "plain|" + Color.WHITE),
                rows(Recorder.items, "select label,bgColor from items where label in ('red','plain')"));
    }

    @Test
    public void deleteItemFromEditDialog() {
        MainActivity2 a = start();
        createItem(a, "old");
        createItem(a, "keep");
        click(edit(a, "old"), R.id.edit_item_delete);
        // The deletion happens only after yes is clicked in the confirmation dialog.
        answer("yes");

        assertEquals(a.getString(R.string.success) + "\nold", toast());
        assertNull(row(a, "old"));
        assertEquals(List.of("keep"), rows(Recorder.items, "select label from items where label in ('old','keep')"));
    }

    @Test
    public void recordWithMemo() {
        MainActivity2 a = start();
        createItem(a, "idea");
        createItem(a, "note");
        // A long press opens the memo dialog; idle() follows so that the dialog is looked up only
        // after the queued work has run.
        row(a, "idea").findViewById(R.id.button).performLongClick();
        idle();
        type(dialog(), R.id.memo, "buy milk");
        click(dialog(), R.id.record_with_memo);

        assertEquals("idea\n" + a.getString(R.string.toast_record_time), toast());
        assertEquals(List.of("0|buy milk"), rows(year(), "select state,memo from points where label='idea'"));
    }

    @Test
    public void openRecordAndDetailOfItem() {
        MainActivity2 a = start();
        createItem(a, "jog");
        createItem(a, "hike");
        click(row(a, "jog").findViewById(R.id.button));
        row(a, "jog").findViewById(R.id.button).performLongClick();
        idle();
        click(dialog(), R.id.show_record_of_this_item);
        // The long-press menu switches to the record tab and sets ShowRecordFragment.label to the
        // item.
        assertEquals(R.id.navigation_show_record, MainActivity2.navigationView.getSelectedItemId());
        assertEquals("jog", ShowRecordFragment.label);

        openTab(R.id.navigation_home);
        row(a, "jog").findViewById(R.id.button).performLongClick();
        idle();
        click(dialog(), R.id.show_detailed_record_of_this_item);
        assertEquals(R.id.navigation_detail_date, MainActivity2.navigationView.getSelectedItemId());
        // The detail tab's label spinner must have the item selected.
        assertEquals("jog", ((Spinner) a.findViewById(R.id.label)).getSelectedItem());
    }

    @Test
    public void intervalsBetweenPoints() {
        MainActivity2 a = start();
        createItem(a, "water");
        createItem(a, "juice");
        recordAt(a, "water", new int[]{2021, 1, 1, 10, 0, 0});
        recordAt(a, "water", new int[]{2021, 1, 1, 10, 30, 0});
        // Two points typed half an hour apart and one recorded now give three points for the
        // intervals dialog.
        click(row(a, "water").findViewById(R.id.button));
        click(edit(a, "water"), R.id.intervalsOfPoint);

        assertTrue(text(dialog().findViewById(android.R.id.content), R.id.message).startsWith(mFolder.current + " , water 20"));
        // The items list of the intervals dialog holds exactly three children.
        assertEquals(3, ((ViewGroup) dialog().findViewById(R.id.items)).getChildCount());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void swipeLeftAsksThenDeletes() {
        MainActivity2 a = start();
        newFolder(a, "swipe");
        createItem(a, "gone");
        createItem(a, "stay");
        RecyclerView list = a.findViewById(R.id.items);
        // The first swipe is answered no and must keep both rows; the second is answered yes and
        // removes one, leaving only stay in the folder.
        swipeLeft(a, list.getChildAt(0));
        answer("no");
        assertEquals(2, list.getChildCount());

        swipeLeft(a, list.getChildAt(0));
        answer("yes");
        assertEquals(1, list.getChildCount());
        assertEquals(List.of("stay"), rows(Recorder.items, "select label from items where folder='swipe'"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void dragHandleReorders() {
        MainActivity2 a = start();
        newFolder(a, "drag");
        createItem(a, "first");
        createItem(a, "second");
        View r = ((RecyclerView) a.findViewById(R.id.items)).getChildAt(0);
        View handle = r.findViewById(R.id.drag_handle);
        // The touch starts at the centre of the handle; six moves of a quarter row height each
        // carry it 1.5 rows down, where it is released.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = r.getTop() + r.getHeight() / 2f;
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 6; i++) touch(a, MotionEvent.ACTION_MOVE, x, y + i * r.getHeight() * 0.25f);
        touch(a, MotionEvent.ACTION_UP, x, y + r.getHeight() * 1.5f);

        openTab(R.id.navigation_settings);
        // Ordered by rowid, second now comes before first, so the drag changes the order of the
        // rows in the items table.
        assertEquals(List.of("second", "first"), rows(Recorder.items, "select label from items where folder='drag' order by rowid"));
    }

    @Test
    public void moveSavedItemToAnotherFolder() {
        MainActivity2 a = start();
        createFolder(a, "office");
        createItem(a, "mail");
        createItem(a, "call");
        click(row(a, "mail").findViewById(R.id.button));
        openTab(R.id.navigation_settings);
        openTab(R.id.navigation_home);
        // The current folder is read before the move, since the toast names the folder the item
        // came from.
        String from = mFolder.current;
        moveTo(a, "mail", "office");

        assertEquals(from + "\n↓\noffice", toast());
        assertNull(row(a, "mail"));
        assertEquals(List.of("office"), rows(Recorder.items, "select folder from items where label='mail'"));
        // The item's points in the year's database move to the new folder with it.
        assertEquals(List.of("office"), rows(year(), "select folder from points where label='mail'"));
    }

    @Test
    public void moveNewItemToAnotherFolder() {
        MainActivity2 a = start();
        createFolder(a, "shop");
        createItem(a, "fax");
        createItem(a, "phone");
        moveTo(a, "fax", "shop");

        assertNull(row(a, "fax"));
        assertEquals(List.of("shop"), rows(Recorder.items, "select folder from items where label='fax'"));
    }

    @Test
    public void moveItemToFolderWithSameLabelNumbersIt() {
        MainActivity2 a = start();
        createFolder(a, "annex");
        createItem(a, "memo");
        createItem(a, "list");
        openTab(R.id.navigation_settings);
        openTab(R.id.navigation_home);
        moveTo(a, "memo", "annex");
        createItem(a, "memo");
        openTab(R.id.navigation_settings);
        openTab(R.id.navigation_home);
        moveTo(a, "memo", "annex");

        assertNull(row(a, "memo"));
        // The second memo cannot keep its label in annex, so it arrives numbered memo1.
        assertEquals(List.of("annex|memo", "annex|memo1"),
                rows(Recorder.items, "select folder,label from items where label like 'memo%' order by label"));
    }

    @Test
    public void movePointItemLeavesIntervalItemOfSameLabel() {
        MainActivity2 a = start();
        createFolder(a, "garage");
        createItem(a, "car");
        recordAt(a, "car", new int[]{2021, 5, 1, 9, 0, 0});
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "car");
        click(edit(a, "car"), R.id.rewrite_start_time);
        typeTime(dialog(), START, new int[]{2021, 5, 1, 10, 0, 0});
        click(dialog(), R.id.ok);
        // Back on the points tab, moveTo reaches the point item car, not the interval item of the
        // same label.
        click(a.findViewById(R.id.time_points));
        moveTo(a, "car", "garage");

        // Only the type 0 item and its state 0 point go to garage; the interval item and its state
        // 1 point stay in the current folder.
        assertEquals(List.of("garage|0", mFolder.current + "|1"),
                rows(Recorder.items, "select folder,type from items where label='car' order by type"));
        assertEquals(List.of("garage|0", mFolder.current + "|1"),
                rows(Recorder.getRecordDBName(2021), "select folder,state from points where label='car' order by state"));
    }

    /**
     * Creates the folder and then selects it, so items created afterwards land in it.
     */
    static void newFolder(MainActivity2 a, String name) {
        createFolder(a, name);
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), name).findViewById(R.id.tv));
    }

    /**
     * A long press on the folder selector opens the dialog that creates a folder.
     */
    static void createFolder(MainActivity2 a, String name) {
        a.findViewById(R.id.select_folder).performLongClick();
        idle();
        type(dialog(), R.id.input, name);
        click(dialog(), R.id.ok);
    }

    private static void moveTo(MainActivity2 a, String label, String folder) {
        click(edit(a, label), R.id.transfer_to_another_folder);
        ViewGroup content = dialog().findViewById(android.R.id.content);
        // The folder ListView is taken as the third child of the dialog content's first child.
        ListView folders = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        // The click position is the folder's index in mFolder.list, so this relies on the dialog
        // listing folders in that order.
        folders.performItemClick(null, mFolder.list.indexOf(folder), 0);
        idle();
    }

    /**
     * Scans the dialog's folder rows for an exact match of the tv text; returns null when no row
     * matches.
     */
    static View folderRow(Dialog d, String name) {
        android.view.ViewGroup folders = d.findViewById(R.id.folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i), R.id.tv).equals(name)) return folders.getChildAt(i);
        }
        return null;
    }

    /**
     * Both arrays list fields in the order year, month, day, hour, minute, second, the same order
     * as the time arrays from Time.toArray.
     */
    static final int[] START = {R.id.year, R.id.month, R.id.date, R.id.hour, R.id.minute, R.id.second};
    static final int[] END = {R.id.year2, R.id.month2, R.id.date2, R.id.hour2, R.id.minute2, R.id.second2};

    static void typeTime(Dialog d, int[] ids, int[] time) {
        // Each of the six fields is typed as a decimal string, e.g. {2021, 3, 1, 10, 0, 0} types
        // "2021", "3", "1", "10", "0", "0".
        for (int i = 0; i < 6; i++) type(d, ids[i], "" + time[i]);
    }

    static String recordAt(MainActivity2 a, String label, int[] time) {
        click(edit(a, label), R.id.record_specified_time);
        Dialog d = dialog();
        typeTime(d, START, time);
        click(d, R.id.ok);
        // Dismissing the dialog matters when the time is refused and the dialog stays open, as in
        // the loop over invalid times in HomeRulesTest; the last toast is returned.
        d.dismiss();
        return toast();
    }

    static void answer(String button) {
        ArrayList<View> found = new ArrayList<>();
        // Views are found by text and then filtered by an exact equality check, so only a button
        // whose whole text equals the answer is clicked.
        dialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(button)) click(v);
    }

    private static void touch(MainActivity2 a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the event goes to the items
        // list of the activity.
        a.findViewById(R.id.items).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Advancing the main looper 20 ms after each event lets time pass between the steps of a
        // gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void swipeLeft(MainActivity2 a, View r) {
        float y = r.getTop() + r.getHeight() / 2f;
        // The swipe starts at 90% of the row width and moves left by 10% of the width eight times,
        // to 10%, where it is released.
        touch(a, MotionEvent.ACTION_DOWN, r.getWidth() * 0.9f, y);
        for (int i = 1; i <= 8; i++) touch(a, MotionEvent.ACTION_MOVE, r.getWidth() * (0.9f - i * 0.1f), y);
        touch(a, MotionEvent.ACTION_UP, r.getWidth() * 0.1f, y);
        // The one-second idle lets the swipe run to its end before the dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Dialog edit(MainActivity2 a, String label) {
        click(row(a, label).findViewById(R.id.edit_button));
        return dialog();
    }

    static void nextSecond() throws InterruptedException {
        // Sleeps until 1 ms past the next whole second; at 400 ms into a second it sleeps 601 ms.
        Thread.sleep(1001 - System.currentTimeMillis() % 1000);
    }

    private static int[] now() {
        return Time.getCurrentTime();
    }

    private static String year() {
        // Name of the database for the current year.
        return Recorder.getRecordDBName(now()[0]);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> rows(String db, String sql) {
        List<String> out = new ArrayList<>();
        // The database is opened by name; the cursor closes in the try block and the database
        // right after it.
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        try (Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                // Columns are joined with "|" and no bar before the first, e.g. label walk, type 0
                // and an empty time give "walk|0|".
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(b.toString());
            }
        }
        d.close();
        return out;
    }
}
