/*
 * Robolectric tests of the ad area in MainActivity2. The first test checks that the ad view stays
 * hidden and a text view shows in its place, and that a click on that text starts a VIEW intent
 * for one of two store pages. The second test reads the main looper's scheduled task times to
 * check that a retry is queued 30 seconds ahead after setup, dropped on pause and queued again on
 * resume.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void startShowsTextFallbackThatOpensItsAddress() {
        MainActivity2 activity = UserSteps.start();
        TextView alt = activity.findViewById(R.id.adview_alt);
        assertEquals(View.VISIBLE, alt.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adview2).getVisibility());
        // The expected address depends on which fallback text appeared: the review text leads to
        // the app's own store page, and any other text leads to the developer page.
        String url = alt.getText().toString().equals(activity.getString(R.string.write_review))
                ? "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
                : "https://play.google.com/store/apps/developer?id=sample-developer";

        UserSteps.click(alt);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void failedLoadIsRetriedUntilPauseAndAgainAfterResume() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        UserSteps.idle();
        // After idling, the next queued main-looper task lies exactly 30000 ms ahead, which is the
        // retry delay after a failed load.
        assertEquals(30000, millisToNextTask());

        controller.pause();
        UserSteps.idle();
        // A next task time of zero means nothing is queued, so pausing removed the pending retry.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        controller.resume();
        UserSteps.idle();
        // Uptime can move on while resuming and idling, so only a lower bound below the 30000 ms
        // delay is checked.
        assertTrue(millisToNextTask() > 29000);
    }

    /**
     * Returns the milliseconds left until the looper's next scheduled task, measured against the
     * same uptime clock the shadow looper schedules on.
     */
    private static long millisToNextTask() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }
}
