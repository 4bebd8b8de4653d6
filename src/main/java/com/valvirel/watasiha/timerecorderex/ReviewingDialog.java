/*
 * Decides when to ask the user for a Google Play in-app review and launches the request. The
 * request count and last request time are kept through myPreferences and updated each time a
 * request is made.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class ReviewingDialog {

    /**
     * Shows a review request only after four weeks since first install (2,419,200,000 ms), at most
     * four times, and at least seven days (604,800,000 ms) since the last recorded request time.
     */
    public void showIfMeetCondition(Activity activity){

        if(getElapsedTimeSinceFirstInstall(activity) > 4 * 7 * 24 * 60 * 60 * 1000L){
            myPreferences preferences = new myPreferences();

            // The count is read before it is increased, so stored values 0 through 3 pass.
            if(preferences.readNumRequestingReview(activity) <= 3) {
                //前回のレビュー依頼から一週間以上経過している場合のみ
                if (System.currentTimeMillis() - preferences.readLatestTimeOfRequestingReview(activity) >= 7 * 24 * 60 * 60 * 1000L) {
                    show(activity);
                    // The counters are updated as soon as the request starts, whether or not the
                    // review flow is ever shown.
                    preferences.increaseNumOfRequestingReview(activity);
                    preferences.updateLatestTimeOfRequestingReview(activity);
                }
            }
        }
    }

    private void show(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // If fetching ReviewInfo fails, nothing is shown and nothing is retried.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished.
                });
            }
        });
    }

    //初回インストールからの経過時間を計算する
    private long getElapsedTimeSinceFirstInstall(Activity activity){
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return System.currentTimeMillis() - packageInfo.firstInstallTime;
        }catch (Exception e){
            // If the package lookup fails, the elapsed time is 0, so the four-week check fails and
            // no review is requested.
            return 0;
        }
    }
}
