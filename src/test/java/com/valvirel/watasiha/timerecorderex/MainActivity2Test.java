/*
 * Checks the first screens of MainActivity2. The bottom navigation has five items, with home
 * selected and settings present, and the folder label reads folder1 next to a fab. On a fresh
 * start the record tab's calendar shows the current month and today's date.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void startShowsHomeTabWithFiveDestinations() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Menu menu = MainActivity2.navigationView.getMenu();
        assertEquals(5, menu.size());
        assertEquals(R.id.navigation_home, MainActivity2.navigationView.getSelectedItemId());
        assertNotNull(menu.findItem(R.id.navigation_settings));
        assertEquals("folder1", ((TextView) activity.findViewById(R.id.folder)).getText().toString());
        assertNotNull(activity.findViewById(R.id.fab));
    }

    @Test
    public void recordTabOnAFreshInstallShowsTheCurrentMonth() {
        MainActivity2 activity = UserSteps.start();
        UserSteps.openTab(R.id.navigation_show_record);

        int[] today = Time.getCurrentYMD();
        View calendar = activity.findViewById(R.id.calender);
        // The calendar header is the year and month joined by a newline, so it is searched as one
        // text. Today is then found by its day number alone.
        assertNotNull(UserSteps.find(calendar, today[0] + "\n" + today[1]));
        assertNotNull(UserSteps.find(calendar, "" + today[2]));
    }
}
