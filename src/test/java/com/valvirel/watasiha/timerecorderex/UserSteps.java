package com.valvirel.watasiha.timerecorderex;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: drives the app as a user does (start, taps, typing, dialogs, toasts).
 */
public class UserSteps {

    /**
     * Drains the main looper after setup so work the activity posted while starting has run before
     * the test looks at it.
     */
    public static MainActivity2 start() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric runs posted main-looper messages only when idled, so every step here that can
     * post work ends with this call.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * Does not idle; the click that usually follows does.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Goes through MainActivity2's static navigationView, so a MainActivity2 must already have
     * been started.
     */
    public static void openTab(int navigationId) {
        MainActivity2.navigationView.setSelectedItemId(navigationId);
        idle();
    }

    /** Home tab: the + button, a label, OK. */
    public static void createItem(MainActivity2 activity, String label) {
        click(activity.findViewById(R.id.fab));
        Dialog dialog = dialog();
        type(dialog, R.id.input, label);
        click(dialog, R.id.ok);
    }

    /** Home tab: the row of the list at this position, laid out. */
    public static View homeRow(MainActivity2 activity, int position) {
        RecyclerView items = activity.findViewById(R.id.items);
        // A RecyclerView creates row views only when laid out, so it is measured and laid out at a
        // fixed 1000x2000 first; a position outside that window gives null.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 2000);
        return items.getLayoutManager().findViewByPosition(position);
    }

    /** Home tab: the row of the selected tab's list that shows this label, laid out. */
    public static View row(MainActivity2 activity, String label) {
        RecyclerView list = activity.findViewById(R.id.items);
        // Selected tab 0 reads the points list, any other value the intervals list.
        List<? extends Item> items = mTab.getSelected() == 0 ? TimePointsItem.list : TimeIntervalsItem.list;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLabel().equals(label)) {
                // Scrolling first brings a row beyond the first screen into the layout; with no
                // matching label the result is null.
                list.scrollToPosition(i);
                return homeRow(activity, i);
            }
        }
        return null;
    }

    /** The view showing this text, or with a null text the first ListView. */
    public static View find(View view, String text) {
        // A null text matches the first ListView; ListView children are never searched, so text
        // inside list rows is not found.
        if (text == null ? view instanceof ListView
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The entries of the latest list dialog. */
    public static List<String> listItems() {
        // The latest dialog must hold a ListView whose entries are Strings, or the cast fails.
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        return items;
    }

    /** Taps this entry of the latest list dialog. */
    public static void pick(String item) {
        int position = listItems().indexOf(item);
        // The message carries the entries found, so a failure shows what the dialog offered.
        assertTrue(item + " in " + listItems(), position >= 0);
        ((ListView) find(dialog().getWindow().getDecorView(), null)).performItemClick(null, position, position);
        idle();
    }

    /** The rows of this table that match, summed over every year file. */
    public static int countRows(String table, String where) {
        int n = 0;
        for (int year : Recorder.getInstance().getYearsList()) {
            // Flag 0 opens read-write without creating, so every listed year file must already
            // exist; each is closed before the next is opened.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(Recorder.getRecordDBName(year), null, 0);
            n += DatabaseUtils.queryNumEntries(db, table, where);
            db.close();
        }
        return n;
    }
}
