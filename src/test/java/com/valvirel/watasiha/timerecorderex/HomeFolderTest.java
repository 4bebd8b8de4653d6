/*
 * Robolectric tests that drive the Home tab's folder controls with the helpers of UserSteps and
 * HomeItemTest, then check the folder header, the toasts and rows read straight from the Recorder
 * databases with rows(). Each test starts a fresh activity, builds folders and items by clicks,
 * and asserts on both views and SQL rows. A running measurement is made by rewriting an interval
 * item's start time to an hour ago, so the toast shown when it stops begins with 01h. The
 * running-measurement tests leave the folder that holds the measurements before opening the
 * measuring list.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.HomeItemTest.*;
import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home tab jobs on folders: select, create, rename, delete, running measurements elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class HomeFolderTest {

    @Test
    public void selectFolder() {
        MainActivity2 a = start();
        createFolder(a, "work");
        createItem(a, "desk");
        createItem(a, "chair");
        // Picking the name text in the selection dialog makes work current, so desk, made in the
        // previous folder, has no row any more, yet both desk and chair remain in items.
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), "work").findViewById(R.id.tv));

        assertEquals("work", header(a));
        assertNull(row(a, "desk"));
        // The currentfolder table must hold exactly the one chosen name.
        assertEquals(List.of("work"), rows(Recorder.folders, "select * from currentfolder"));
        assertEquals(2, rows(Recorder.items, "select * from items where label in ('desk','chair')").size());
    }

    @Test
    public void createFolderOnceByLongPress() {
        MainActivity2 a = start();
        createFolder(a, "gym");
        assertEquals(a.getString(R.string.created_folder) + "\ngym", toast());
        // The count is taken after the first toast so that the repeated name and the blank name
        // can be shown to raise no toast at all.
        int toasts = ShadowToast.shownToastCount();
        createFolder(a, "gym");
        createFolder(a, " ");

        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(List.of("gym"), rows(Recorder.folders, "select * from folders where name='gym'"));
        // A name that is blank after trimming must never be stored.
        assertEquals(List.of(), rows(Recorder.folders, "select * from folders where trim(name)=''"));
    }

    @Test
    public void renameCurrentFolder() {
        MainActivity2 a = start();
        // newFolder also makes blue current, so sky and sea are created inside it and the rename
        // can be checked to carry over to their folder column.
        newFolder(a, "blue");
        createItem(a, "sky");
        createItem(a, "sea");
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), "blue").findViewById(R.id.edit));
        type(dialog(), R.id.new_name, "navy");
        click(dialog(), R.id.rename_folder);

        assertEquals("navy", header(a));
        assertEquals(a.getString(R.string.renamed_folder) + "\nblue→navy", toast());
        assertEquals(List.of("navy", "navy"), rows(Recorder.items, "select folder from items where label in ('sky','sea')"));
        assertEquals(List.of(), rows(Recorder.folders, "select * from folders where name='blue'"));
    }

    @Test
    public void renameCurrentFolderToATakenNameKeepsItsHeader() {
        MainActivity2 a = start();
        // published16 is only created, not selected, so the rename of the current folder drafts16
        // meets a name that is already taken.
        createFolder(a, "published16");
        newFolder(a, "drafts16");
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), "drafts16").findViewById(R.id.edit));
        type(dialog(), R.id.new_name, "published16");
        click(dialog(), R.id.rename_folder);

        // A refused rename leaves the header at the old name.
        assertEquals("drafts16", header(a));
    }

    @Test
    public void deleteCurrentFolder() {
        MainActivity2 a = start();
        newFolder(a, "tmp");
        createItem(a, "x1");
        createItem(a, "x2");
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), "tmp").findViewById(R.id.delete));
        // answer clicks the button of the confirmation dialog whose text is exactly yes.
        answer("yes");

        assertTrue(toast().startsWith(a.getString(R.string.deleted_folder) + "\ntmp"));
        // After the current folder is deleted, the header shows the first entry of mFolder.list.
        assertEquals(mFolder.list.get(0), header(a));
        assertEquals(List.of(), rows(Recorder.folders, "select * from folders where name='tmp'"));
        assertEquals(List.of(), rows(Recorder.items, "select * from items where folder='tmp'"));
    }

    @Test
    public void listRunningMeasurementsOfOtherFolders() {
        MainActivity2 a = start();
        newFolder(a, "lab");
        // Switching to the intervals tab makes the next items interval items, which can run.
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "exp");
        createItem(a, "exp2");
        startHourAgo(a, "exp");
        startHourAgo(a, "exp2");
        click(a.findViewById(R.id.select_folder));
        // Returning to the first folder of mFolder.list leaves lab, so the measuring list has to
        // show measurements held in another folder.
        click(folderRow(dialog(), mFolder.list.get(0)).findViewById(R.id.tv));

        click(a.findViewById(R.id.measuring_items_icon));
        click(dialog(), R.id.close);
        // The list is opened, closed and opened again, and must still hold both rows.
        click(a.findViewById(R.id.measuring_items_icon));
        ViewGroup list = dialog().findViewById(R.id.items);
        assertEquals(2, list.getChildCount());
        // Tapping a row's button stops that measurement: the toast begins with the label and 01h,
        // the row leaves the list, and the time value of exp becomes empty, which is the empty
        // last field in lab|exp|.
        click(measuringRow(list, "exp").findViewById(R.id.button));
        assertTrue(toast().startsWith("exp\n01h"));
        assertEquals(1, list.getChildCount());
        assertEquals(List.of("lab|exp|"), rows(Recorder.items, "select folder,label,time from items where label='exp'"));

        // Tapping the folder view of a row makes that row's folder current.
        click(measuringRow(list, "exp2").findViewById(R.id.folder));
        assertEquals("lab", header(a));
    }

    @Test
    public void runningMeasurementRowGivesItsLabelWholeLines() {
        MainActivity2 a = start();
        newFolder(a, "night19");
        click(a.findViewById(R.id.time_intervals));
        createItem(a, "dream");
        startHourAgo(a, "dream");
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), mFolder.list.get(0)).findViewById(R.id.tv));
        click(a.findViewById(R.id.measuring_items_icon));
        View r = measuringRow(dialog().findViewById(R.id.items), "dream");
        // 320 dp converted to pixels; at density 1.0 this is 320 px, at 2.0 it is 640 px.
        int width = (int) (320 * a.getResources().getDisplayMetrics().density);
        // Measuring at the exact width with unspecified height and then laying out gives the views
        // real widths to compare.
        r.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        r.layout(0, 0, width, r.getMeasuredHeight());

        // The button has to span the whole row width.
        assertEquals(width, r.findViewById(R.id.button).getWidth());
        click(r.findViewById(R.id.cancel_measuring)); // the other tests count the running items
    }

    /**
     * Rewrites the start of a not yet running interval item to the current time minus 3600_000 ms,
     * which starts its measurement one hour back.
     */
    private static void startHourAgo(MainActivity2 a, String label) {
        click(row(a, label).findViewById(R.id.edit_button));
        click(dialog(), R.id.rewrite_start_time);
        typeTime(dialog(), START, Time.toArray(System.currentTimeMillis() - 3600_000L));
        click(dialog(), R.id.ok);
    }

    /**
     * Finds the row whose button text holds the label on a line of its own; the newlines on both
     * sides keep "exp" from matching the row of exp2, since "\nexp\n" is not in "\nexp2\n".
     * Returns null when no row matches.
     */
    private static View measuringRow(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.button)).getText().toString().contains("\n" + label + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The folder TextView on the activity shows the name of the current folder.
     */
    private static String header(MainActivity2 a) {
        return ((TextView) a.findViewById(R.id.folder)).getText().toString();
    }
}
