/*
 * Checks the Home tab through user-level steps from UserSteps and HomeItemTest. It covers which
 * items the list shows on the points and intervals tabs, how the tab texts are coloured and
 * stored, how rows look after the old-UI setting, and how the list is laid out after the grid
 * setting. Each test starts a fresh activity, so its steps must stay in the order shown.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.HomeItemTest.*;
import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home tab views: the points/intervals tabs, the old UI and the grid layout. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @Test
    public void switchPointsAndIntervalsTab() {
        // Two items are made before switching to intervals and two after it. Finding "span", and
        // an adapter count equal to TimeIntervalsItem.list.size(), shows the list now holds
        // intervals items.
        MainActivity2 a = start();
        createItem(a, "dot");
        createItem(a, "dash");
        TextView intervals = a.findViewById(R.id.time_intervals);
        click(intervals);
        createItem(a, "span");
        createItem(a, "gap");

        assertNotNull(row(a, "span"));
        assertEquals(TimeIntervalsItem.list.size(), ((RecyclerView) a.findViewById(R.id.items)).getAdapter().getItemCount());
        assertEquals(Color.BLACK, intervals.getCurrentTextColor());
        // A value of 1 shows the intervals choice is written to preferences, not only to the
        // views.
        assertEquals(1, new myPreferences().readSelectedTab(a));
        click(a.findViewById(R.id.time_points));
        assertNotNull(row(a, "dot"));
        assertEquals(Color.LTGRAY, intervals.getCurrentTextColor());
    }

    @Test
    public void oldUi() {
        MainActivity2 a = start();
        // The old-UI switch sits behind ui_button on the settings tab; the items are created only
        // after returning home.
        openTab(R.id.navigation_settings);
        click(a.findViewById(R.id.ui_button));
        click(a.findViewById(R.id.is_old_ui));
        openTab(R.id.navigation_home);
        newFolder(a, "far");
        createItem(a, "bell");
        createItem(a, "horn");
        click(oldButton(a, "bell"));
        assertEquals(View.GONE, a.findViewById(R.id.measuring_items_icon).getVisibility());
        // Only the label line and the first two characters of the next line are compared, leaving
        // the rest of that line unchecked.
        assertTrue(oldButton(a, "bell").getText().toString().startsWith("bell\n20"));

        click(a.findViewById(R.id.time_intervals));
        createItem(a, "alarm");
        click(((ViewGroup) row(a, "alarm")).getChildAt(0));
        click(dialog(), R.id.rewrite_start_time);
        typeTime(dialog(), START, new int[]{2021, 3, 1, 10, 0, 0});
        click(dialog(), R.id.ok);
        // The expected line is the start_time_prefix string plus the typed start, and the button
        // shows it under the label.
        String start = a.getString(R.string.start_time_prefix) + " 2021-03-01 10:00:00";
        assertEquals("alarm\n" + start, oldButton(a, "alarm").getText().toString());

        click(a.findViewById(R.id.select_folder));
        // After folder1 is picked, measuring_items holds one row that stacks the folder "far", the
        // label and the start line, with no cancel_measuring view.
        click(folderRow(dialog(), "folder1").findViewById(R.id.tv));
        ViewGroup inline = a.findViewById(R.id.measuring_items);
        assertEquals(1, inline.getChildCount());
        assertEquals("far\nalarm\n" + start, text(inline.getChildAt(0), R.id.button));
        assertNull(inline.getChildAt(0).findViewById(R.id.cancel_measuring));
    }

    /**
     * Casts the row's second child to Button, so it fits only rows whose second child is a Button.
     */
    private static Button oldButton(MainActivity2 a, String label) {
        return (Button) ((ViewGroup) row(a, label)).getChildAt(1);
    }

    @Test
    public void gridLayout() {
        MainActivity2 a = start();
        createItem(a, "left");
        createItem(a, "right");
        openTab(R.id.navigation_settings);
        click(a.findViewById(R.id.ui_button));
        click(a.findViewById(R.id.grid));
        openTab(R.id.navigation_home);

        RecyclerView list = a.findViewById(R.id.items);
        // With two spans, the first two rows sit side by side and share the same top edge.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(homeRow(a, 0).getTop(), homeRow(a, 1).getTop());
    }
}
