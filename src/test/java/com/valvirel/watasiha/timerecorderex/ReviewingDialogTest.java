/*
 * Checks when the in-app review is requested, driving ReviewingDialog.showIfMeetCondition by hand
 * after the activity starts. The install time is set through Robolectric's package-manager shadow.
 * The week gap is met by backdating the stored last-request time. The request count is read back
 * from myPreferences after each call. A Play Store review service binding, made on another thread,
 * is awaited by polling.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviewingDialogTest {

    /**
     * One day in milliseconds (86,400,000); the trailing L keeps every product with it in long
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void reviewIsRequestedAfterFourWeeksAWeekApartAtMostFourTimes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Installed 27 days ago, just under four weeks, so starting the activity must leave the
        // count at 0.
        installed.firstInstallTime = System.currentTimeMillis() - 27 * DAY;
        MainActivity2 activity = UserSteps.start();
        myPreferences prefs = new myPreferences();
        assertEquals(0, prefs.readNumRequestingReview(activity));

        // Moving the install to 29 days ago crosses four weeks, so the next call makes the first
        // request.
        installed.firstInstallTime = System.currentTimeMillis() - 29 * DAY;
        ReviewingDialog review = new ReviewingDialog();
        review.showIfMeetCondition(activity);
        assertEquals(1, prefs.readNumRequestingReview(activity));
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", playServiceBound(app).getAction());

        // An immediate second call falls inside the week after the last request, so the count
        // stays 1.
        review.showIfMeetCondition(activity);
        assertEquals(1, prefs.readNumRequestingReview(activity));

        lastRequestDaysAgo(activity, 8);
        review.showIfMeetCondition(activity);
        assertEquals(2, prefs.readNumRequestingReview(activity));

        // Raising the counter to 3 by hand means this request makes it 4, and the next one, at 4,
        // is refused.
        prefs.increaseNumOfRequestingReview(activity);
        lastRequestDaysAgo(activity, 8);
        review.showIfMeetCondition(activity);
        assertEquals(4, prefs.readNumRequestingReview(activity));

        lastRequestDaysAgo(activity, 8);
        review.showIfMeetCondition(activity);
        assertEquals(4, prefs.readNumRequestingReview(activity));
    }

    /**
     * Backdates the last-request time in the "settings" preferences so the week gap is met without
     * waiting.
     */
    private static void lastRequestDaysAgo(Context context, int days) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putLong("latest_time_of_requesting_review", System.currentTimeMillis() - days * DAY).apply();
    }

    /** Play Core binds the Play Store's review service from its own thread. */
    private static Intent playServiceBound(Application app) throws InterruptedException {
        // Polls up to 300 times at 100 ms, about 30 s in all, and returns null if no service was
        // started by then.
        Intent bound = shadowOf(app).peekNextStartedService();
        for (int i = 0; i < 300 && bound == null; i++) {
            Thread.sleep(100);
            bound = shadowOf(app).peekNextStartedService();
        }
        return bound;
    }
}
