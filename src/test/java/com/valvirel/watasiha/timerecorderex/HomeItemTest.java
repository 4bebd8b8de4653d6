package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        assertEquals(2, list.getChildCount());
    }

    @Test
    public void tapPointItemRecordsNow() {
        MainActivity2 a = start();
        createItem(a, "tea");
        createItem(a, "coffee");
        click(row(a, "tea").findViewById(R.id.button));

        assertEquals("tea\n" + a.getString(R.string.toast_record_time), toast());
        assertEquals(Time.getJoinedTimeYtoD(now()[0], now()[1], now()[2]), text(row(a, "tea"), R.id.date));
        assertEquals("", text(row(a, "coffee"), R.id.date));
        assertEquals(1, rows(year(), "select * from points where label='tea' and state=0").size());
    }

    static void newFolder(MainActivity2 a, String name) {
        a.findViewById(R.id.select_folder).performLongClick();
        idle();
        type(dialog(), R.id.input, name);
        click(dialog(), R.id.ok);
        click(a.findViewById(R.id.select_folder));
        click(folderRow(dialog(), name).findViewById(R.id.tv));
    }

    static View folderRow(Dialog d, String name) {
        android.view.ViewGroup folders = d.findViewById(R.id.folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i), R.id.tv).equals(name)) return folders.getChildAt(i);
        }
        return null;
    }

    private static int[] now() {
        return Time.getCurrentTime();
    }

    private static String year() {
        return Recorder.getRecordDBName(now()[0]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(MainActivity2 a, String label) {
        RecyclerView list = a.findViewById(R.id.items);
        List<? extends Item> items = mTab.getSelected() == 0 ? TimePointsItem.list : TimeIntervalsItem.list;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLabel().equals(label)) {
                list.scrollToPosition(i);
                return homeRow(a, i);
            }
        }
        return null;
    }

    static List<String> rows(String db, String sql) {
        List<String> out = new ArrayList<>();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        try (Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(b.toString());
            }
        }
        d.close();
        return out;
    }
}
