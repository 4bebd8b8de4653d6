package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.click;
import static com.valvirel.watasiha.timerecorderex.UserSteps.createItem;
import static com.valvirel.watasiha.timerecorderex.UserSteps.openTab;
import static com.valvirel.watasiha.timerecorderex.UserSteps.row;
import static com.valvirel.watasiha.timerecorderex.UserSteps.start;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Detail data tab of a new user who has point records only. A class of its own: records stay
 * for a whole class, and DetailAndMemoTabsTest makes intervals.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailWithoutIntervalsTest {
    static {
        // Spinners report a selection on layout, as on a device, not at once on setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Tapping the point item records one point today, so the Detail tab counts one day. Interval
     * items were never made, so the intervals view has no labels to pick and counts no records.
     */
    @Test
    public void switchingToIntervalsShowsTheirFiguresOverNothing() {
        MainActivity2 activity = start();
        createItem(activity, "bread");
        click(row(activity, "bread").findViewById(R.id.button));
        openTab(R.id.navigation_detail_date);
        TextView count = activity.findViewById(R.id.count);
        assertEquals("Days   1", count.getText().toString());

        click(activity.findViewById(R.id.time_intervals));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.label)).getCount());
        assertEquals("Records   0", count.getText().toString());
    }
}
