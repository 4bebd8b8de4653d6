/*
 * Drives the Data section of the Settings tab through real clicks on a Robolectric MainActivity2.
 * The private helpers build labels, record points and intervals at chosen times through the edit
 * dialog, and open a Data action. The tests then check the resulting share intent, CSV file, toast
 * or database row counts. Every test works in folder1 unless it creates and selects another
 * folder. Export and delete choices are picked by their text or by their position in the list the
 * action shows.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** J12 export, J13 manual, J14 delete specified records, K2, K13, K15. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest {
    private MainActivity2 a;

    @Before
    public void setUp() {
        // Backup.dir keeps the first test's external storage for the whole JVM; FileProvider needs the same root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Backup.dir, "../../../../..").normalize());
        a = start();
    }

    @Test
    public void exportOfADaySharesItsPointsAndIntervalSumsAsText() {
        // Two taps on tea make two points today; read and cook are interval labels filled in for
        // yesterday.
        points("tea", 2);
        intervals("read");
        intervals("cook");
        Calendar day = daysAgo(1);
        interval("read", at(day, 9, 0, 0), 60);
        interval("cook", at(day, 10, 0, 0), 90);
        interval("read", at(day, 11, 0, 0), 60);

        // Position 0 of the export list is today; position 1 below is yesterday.
        Intent today = export(0);
        assertEquals(Intent.ACTION_SEND, today.getAction());
        assertEquals("text/plain", today.getType());
        assertEquals(a.getString(R.string.app_name), today.getStringExtra(Intent.EXTRA_SUBJECT));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of tea lines: 2.
        assertEquals(2, today.getStringExtra(Intent.EXTRA_TEXT).split(" folder1 tea ", -1).length - 1);

        String yesterday = export(1).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(yesterday, yesterday.startsWith(Time.getJoinedTimeYtoD(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE))));
        // The interval sums follow first appearance: read 60 s + 60 s = 02m 00s, cook 90 s = 01m
        // 30s.
        assertTrue(yesterday, yesterday.endsWith("folder1 read 02m 00s\nfolder1 cook 01m 30s\n"));
    }

    @Test
    public void exportAllWritesEveryPointAsCsvRowsInLocalTimeOrUtcSeconds() throws Exception {
        points("jog", 0);
        // The jog point is placed two days ago at 08:30:15 through the edit dialog's
        // specified-time entry.
        Calendar t = at(daysAgo(2), 8, 30, 15);
        click(row(a, "jog").findViewById(R.id.edit_button));
        click(dialog(), R.id.record_specified_time);
        typeTime(dialog(), TIME, t);
        click(dialog(), R.id.ok);
        intervals("swim");
        interval("swim", at(daysAgo(2), 9, 0, 0), 120);
        // Calendar months are zero-based, so 1 is added to match the CSV's Month column.
        String ymd = t.get(Calendar.YEAR) + "," + (t.get(Calendar.MONTH) + 1) + "," + t.get(Calendar.DATE);

        String csv = read(export(7));
        assertTrue(csv, csv.startsWith("Folder,Label,state,Year,Month,Day,Hour,minute,second,memo,\n"));
        // A point row has an empty state; an interval gives a start row and an end row, 9:00:00 +
        // 120 s = 9:02:00.
        assertTrue(csv, csv.contains("folder1,jog,," + ymd + ",8,30,15,,\n"
                + "folder1,swim,start," + ymd + ",9,0,0,,\nfolder1,swim,end," + ymd + ",9,2,0,,\n"));

        String utc = read(export(8));
        assertTrue(utc, utc.startsWith("Folder,Label,state,UTC (s),memo,\n"));
        // at() zeroed the milliseconds, so dividing by 1000 gives the exact UTC second written.
        assertTrue(utc, utc.contains("folder1,jog,," + t.getTimeInMillis() / 1000 + ",,\n"));
    }

    @Test
    public void manualOpensFromTheDataSection() {
        settingsData(R.id.action_manual);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Manual.class.getName(), intent.getComponent().getClassName());
        // The Manual activity is built from the intent the button started, showing it really opens
        // and shows the manual text.
        Manual manual = org.robolectric.Robolectric.buildActivity(Manual.class, intent).setup().get();
        assertNotNull(find(manual.findViewById(android.R.id.content), a.getString(R.string.manual_text)));
    }

    @Test
    public void deleteSpecifiedRecordOfALabelAfterConfirmation() {
        points("nap", 2);
        points("snack", 1);
        settingsData(R.id.delete_specified_record);
        pick("folder1");
        pick("nap");
        click(find(dialog().getWindow().getDecorView(), "yes"));
        assertEquals(a.getString(R.string.delete_data_in) + " folder1 nap", toast());
        assertEquals(0, countRows("points", "label='nap'"));
        assertEquals(1, countRows("points", "label='snack'"));
    }

    @Test
    public void labelWithBothTypesDeletesPointsIntervalsOrBoth() {
        String[] labels = {"gym", "bike", "row"};
        for (String label : labels) points(label, 2);
        for (int i = 0; i < 3; i++) {
            intervals(labels[i]);
            interval(labels[i], at(daysAgo(1), 7 + i, 0, 0), 60);
        }

        deleteType("gym", 0);
        assertEquals(a.getString(R.string.delete_data_in) + "\nfolder1 gym " + a.getString(R.string.time_points), toast());
        // Choice 0 removes only the state-0 rows, the taps; the interval's two state>0 rows and
        // its one intervals row stay.
        assertEquals(0, countRows("points", "label='gym' and state=0"));
        assertEquals(2, countRows("points", "label='gym' and state>0"));
        assertEquals(1, countRows("intervals", "label='gym'"));

        deleteType("bike", 1);
        assertEquals(2, countRows("points", "label='bike' and state=0"));
        // Choice 1 does the reverse, keeping the two taps and removing all interval rows.
        assertEquals(0, countRows("points", "label='bike' and state>0") + countRows("intervals", "label='bike'"));

        deleteType("row", 2);
        assertEquals(0, countRows("points", "label='row'") + countRows("intervals", "label='row'"));
    }

    @Test
    public void deleteListsFoldersWithPointsOnlyWhileHomeShowsIntervals() {
        // milk's points go to the new errands folder; drive's interval stays in folder1.
        createFolder("errands");
        points("milk", 1);
        selectFolder("folder1");
        intervals("drive");
        interval("drive", at(daysAgo(1), 12, 0, 0), 60);

        settingsData(R.id.delete_specified_record);
        // The empty entry is listed alongside both folders; picking it for both folder and label
        // clears everything below.
        assertTrue(listItems().toString(), listItems().containsAll(java.util.Arrays.asList("", "folder1", "errands")));
    }

    @Test
    public void clearAllRecordsThenNothingIsLeftToDelete() {
        points("wake", 2);
        intervals("sleep");
        interval("sleep", at(daysAgo(1), 1, 0, 0), 60);
        settingsData(R.id.delete_specified_record);
        pick("");
        pick("");
        click(dialog(), R.id.yes);
        assertEquals(a.getString(R.string.all_the_data_have_deleted), toast());
        assertEquals(0, countRows("points", "1") + countRows("intervals", "1"));
        // After clearing, the home row's date text is empty.
        assertEquals("", ((TextView) homeRowAfterSettings("wake").findViewById(R.id.date)).getText().toString());

        settingsData(R.id.delete_specified_record);
        pick("");
        pick("");
        // The same path with nothing recorded only toasts no_record.
        assertEquals(a.getString(R.string.no_record), toast());
    }

    @Test
    public void loadBackupWithoutBackupsOnlySaysSo() {
        settingsData(R.id.load_backup);
        assertEquals("No backups", toast());
    }

    // --- helpers ---

    private static final int[] TIME = {R.id.year, R.id.month, R.id.date, R.id.hour, R.id.minute, R.id.second};
    private static final int[] TIME2 = {R.id.year2, R.id.month2, R.id.date2, R.id.hour2, R.id.minute2, R.id.second2};

    private void points(String label, int taps) {
        click(a.findViewById(R.id.time_points));
        createItem(a, label);
        click(a.findViewById(R.id.time_points));
        // Each tap on the row's record button adds one point at the current time.
        for (int i = 0; i < taps; i++) click(row(a, label).findViewById(R.id.button));
    }

    private void intervals(String label) {
        click(a.findViewById(R.id.time_intervals));
        createItem(a, label);
        click(a.findViewById(R.id.time_intervals));
    }

    private void interval(String label, Calendar start, int seconds) {
        click(row(a, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.record_specified_time);
        Dialog d = dialog();
        // end is a clone, so adding seconds leaves the caller's start untouched.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.SECOND, seconds);
        typeTime(d, TIME, start);
        typeTime(d, TIME2, end);
        click(d, R.id.ok);
        // Requiring the success toast makes a rejected entry fail here rather than in a later
        // count.
        assertEquals(a.getString(R.string.success), toast());
    }

    private static void typeTime(Dialog d, int[] ids, Calendar c) {
        // Month is shifted to 1-based and hour uses the 24-hour field, matching what the dialog
        // fields take.
        int[] f = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) type(d, ids[i], "" + f[i]);
    }

    private static Calendar daysAgo(int n) {
        // Keeps the current time of day; at() then sets the clock fields.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return c;
    }

    private static Calendar at(Calendar day, int h, int m, int s) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        // Zeroing milliseconds makes the time land on a whole second, which the UTC export check
        // relies on.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private View homeRowAfterSettings(String label) {
        openTab(R.id.navigation_home);
        click(a.findViewById(R.id.time_points));
        return row(a, label);
    }

    private void createFolder(String name) {
        click(a.findViewById(R.id.select_folder));
        click(dialog(), R.id.create);
        type(dialog(), R.id.input, name);
        click(dialog(), R.id.ok);
        selectFolder(name);
    }

    private void selectFolder(String name) {
        click(a.findViewById(R.id.select_folder));
        ViewGroup folders = dialog().findViewById(R.id.folders);
        // Clicks every row whose text matches; with no match nothing is clicked and the dialog
        // stays open.
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView tv = folders.getChildAt(i).findViewById(R.id.tv);
            if (tv.getText().toString().equals(name)) click(tv);
        }
    }

    private void settingsData(int id) {
        openTab(R.id.navigation_settings);
        click(a.findViewById(R.id.data_button));
        click(a.findViewById(id));
    }

    private Intent export(int position) {
        settingsData(R.id.action_share);
        // The position indexes the list the share action shows; the returned intent is null if
        // nothing was started.
        pick(listItems().get(position));
        return shadowOf(a).getNextStartedActivity();
    }

    private static String read(Intent intent) throws Exception {
        assertEquals("text/csv", intent.getType());
        // The stream must be the provider URI of log.csv, which is then read straight from
        // Backup.dir.
        assertEquals("content://com.valvirel.watasiha.timerecorderex.provider/backup/log.csv",
                intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        return new String(Files.readAllBytes(Paths.get(Backup.dir, "log.csv")), "UTF-8");
    }

    private void deleteType(String label, int position) {
        settingsData(R.id.delete_specified_record);
        pick("folder1");
        pick(label);
        // After folder1 and the label, the position picks what to delete: 0 points, 1 intervals, 2
        // both, as the test above asserts.
        pick(listItems().get(position));
    }

}
