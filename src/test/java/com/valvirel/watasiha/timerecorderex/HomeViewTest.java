package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.HomeItemTest.*;
import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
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
        assertEquals(1, new myPreferences().readSelectedTab(a));
        click(a.findViewById(R.id.time_points));
        assertNotNull(row(a, "dot"));
        assertEquals(Color.LTGRAY, intervals.getCurrentTextColor());
    }

    @Test
    public void oldUi() {
        MainActivity2 a = start();
        createItem(a, "bell");
        createItem(a, "horn");
        openTab(R.id.navigation_settings);
        click(a.findViewById(R.id.ui_button));
        click(a.findViewById(R.id.is_old_ui));
        openTab(R.id.navigation_home);
        Button bell = (Button) ((android.view.ViewGroup) row(a, "bell")).getChildAt(1);
        click(bell);

        assertEquals(View.GONE, a.findViewById(R.id.measuring_items_icon).getVisibility());
        assertTrue(bell.getText().toString().startsWith("bell\n20"));
        assertEquals("bell\n" + a.getString(R.string.toast_record_time), toast());

        click(a.findViewById(R.id.time_intervals));
        createItem(a, "alarm");
        click(((android.view.ViewGroup) row(a, "alarm")).getChildAt(0));
        click(dialog(), R.id.rewrite_start_time);
        typeTime(dialog(), START, new int[]{2021, 3, 1, 10, 0, 0});
        click(dialog(), R.id.ok);
        assertTrue(((Button) ((android.view.ViewGroup) row(a, "alarm")).getChildAt(1)).getText().toString()
                .equals("alarm\n" + a.getString(R.string.start_time_prefix) + " 2021-03-01 10:00:00"));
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
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(homeRow(a, 0).getTop(), homeRow(a, 1).getTop());
    }
}
