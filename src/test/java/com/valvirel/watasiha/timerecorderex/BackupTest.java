/*
 * Robolectric tests of the Settings Data actions: creating a backup, loading one, initializing the
 * app, and which database files a backup holds. Each test starts MainActivity2 with external
 * storage reported as mounted and makes records on Home through the helpers at the bottom. It then
 * reaches an action through Settings and the data button. Results are read from toast text, from
 * row counts in the points table and from the Recorder's folder and item records.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** J15 create a backup, J16 load it, J17 initialize, K14; which files a backup holds. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The activity started before each test; every helper acts on it.
     */
    private MainActivity2 a;

    @Before
    public void setUp() {
        // This is set before start so each test begins with storage mounted; single tests switch
        // it to removed to check the refusal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = start();
    }

    @Test
    public void backupThenChangeThenLoadBringsTheDataBack() {
        points("nap", 2);
        settingsData(R.id.create_backup);
        // The toast's first line is the success text, and its second line is the new backup's
        // directory path, which starts with Backup.dir.
        assertTrue(toast(), toast().startsWith(a.getString(R.string.backup_created) + "\n" + Backup.dir));
        // Only the last path element is kept, because that name is what the load dialog lists.
        String name = new File(toast().split("\n")[1]).getName();

        openTab(R.id.navigation_home);
        click(row(a, "nap").findViewById(R.id.button));
        // The two taps before the backup plus this one give three rows, a change made after the
        // backup was taken.
        assertEquals(3, countRows("points", "label='nap'"));

        settingsData(R.id.load_backup);
        pick(name);
        // Confirms the load in the yes/no dialog that opens after a backup is picked.
        click(find(dialog().getWindow().getDecorView(), "yes"));
        assertEquals("Loaded \n " + name, toast());
        // The count drops back to the two rows the backup held.
        assertEquals(2, countRows("points", "label='nap'"));
        openTab(R.id.navigation_home);
        assertNotNull(row(a, "nap"));
    }

    @Test
    public void createBackupNeedsMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settingsData(R.id.create_backup);
        assertEquals("sd is not mounted", toast());
    }

    @Test
    public void initializeEmptiesTheAppAndOpensTheDefaultFolder() {
        createFolder("trip");
        points("hike", 2);
        settingsData(R.id.initialize);
        // Initialize writes a backup first; this toast shows that step succeeded before anything
        // is cleared.
        assertTrue(toast(), toast().startsWith(a.getString(R.string.backup_created)));
        click(a.findViewById(R.id.create_backup));

        openTab(R.id.navigation_home);
        // After initialize, Home shows only the default folder and no rows.
        assertEquals("folder1", ((TextView) a.findViewById(R.id.folder)).getText().toString());
        assertNull(homeRow(a, 0));
        assertEquals(0, countRows("points", "1"));
        assertEquals("folder1\n", Recorder.getInstance().getFoldersRecord());
        assertEquals("folder1\n", Recorder.getInstance().getCurrentFolderRecord());
        assertEquals("", Recorder.getInstance().getItemsRecord());
    }

    @Test
    public void initializeDeletesNothingWithoutABackup() {
        settingsData(R.id.initialize); // no records from the other tests: no year file to back up
        openTab(R.id.navigation_home);
        createItem(a, "keep");
        // Creating an item writes no points, so there is still no year file to copy; the backup
        // fails and initialize stops before deleting anything.
        settingsData(R.id.initialize);
        assertEquals(a.getString(R.string.failed_creating_backup), toast());
        openTab(R.id.navigation_home);
        points("hike", 1);
        // With storage removed, initialize is refused, so both the hike point and the keep item
        // must survive.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settingsData(R.id.initialize);
        assertEquals("sd is not mounted", toast());
        assertEquals(1, countRows("points", "label='hike'"));
        openTab(R.id.navigation_home);
        assertNotNull(row(a, "keep"));
    }

    @Test
    public void backupCopiesItemsFoldersAndTheYearsFrom2016ToNowOrFailsWithoutYears() {
        // Initialize clears the records, so the first backup below finds no year database and
        // fails.
        settingsData(R.id.initialize);
        // Clears Robolectric's record of dialogs shown so far, so later lookups do not pick up the
        // ones from initialize.
        ShadowDialog.reset();
        click(a.findViewById(R.id.create_backup));
        assertEquals(a.getString(R.string.failed_creating_backup), toast());
        int now = Time.getCurrentYear();
        // Years 2015 and next year lie outside the copied span, so only 2016, last year and this
        // year should appear in the backup.
        for (int year : new int[]{2015, 2016, now - 1, now, now + 1}) {
            Recorder.getInstance().openAndCreateTableIfNotExists(year).close();
        }
        click(a.findViewById(R.id.create_backup));
        // Lists the files inside the directory named on the toast's second line.
        Set<String> files = new HashSet<>(Arrays.asList(new File(toast().split("\n")[1]).list()));
        assertEquals(new HashSet<>(Arrays.asList("items.db", "folders.db", "year2016.db",
                "year" + (now - 1) + ".db", "year" + now + ".db")), files);
    }

    /**
     * Creates the item on Home, switches to Points mode and taps its button the given number of
     * times; each tap adds one points row.
     */
    private void points(String label, int taps) {
        createItem(a, label);
        click(a.findViewById(R.id.time_points));
        for (int i = 0; i < taps; i++) click(row(a, label).findViewById(R.id.button));
    }

    /**
     * The new folder is created through the folder dialog, then the dialog is opened again and the
     * folder picked, so it becomes the current folder.
     */
    private void createFolder(String name) {
        click(a.findViewById(R.id.select_folder));
        click(dialog(), R.id.create);
        type(dialog(), R.id.input, name);
        click(dialog(), R.id.ok);
        click(a.findViewById(R.id.select_folder));
        ViewGroup folders = dialog().findViewById(R.id.folders);
        click(find(folders, name));
    }

    /**
     * Opens the Settings tab and the data section, then clicks the action with the given id.
     */
    private void settingsData(int id) {
        openTab(R.id.navigation_settings);
        click(a.findViewById(R.id.data_button));
        click(a.findViewById(id));
    }

}
