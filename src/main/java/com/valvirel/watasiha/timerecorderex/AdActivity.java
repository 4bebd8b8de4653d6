/*
 * Rotates banner slots in this activity's layout between two Amazon AdLayouts, a text link, and an
 * i-mobile banner used only on a Japanese locale. Each onResume calls resumeShowingAd, which finds
 * the views, builds the reload runnable and posts it; onPause removes it. Listener callbacks
 * choose which slot is visible and re-post the runnable on mHandler with a delay that depends on
 * the outcome. isLoaded, runnable and the view fields are shared by all these paths.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdActivity extends AppCompatActivity implements AdListener {

    /**
     * Created with the activity, so posted runnables run on the main thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Rebuilt by setAmazonAd on every resume and swapped for a no-op by cancelLoading, so posts
     * made after a pause do nothing until the next resume.
     */
    private Runnable runnable;
    /**
     * Pairs of link text and the URL opened when that text is clicked.
     */
    private ArrayList<Pair<String, String>> altViewTextUrl;

    final boolean test = false;
    private final boolean HIDE_IF_OFFLINE = false;
    final int interval_ms = test ? 32000 : 32000;

    /**
     * False until the first onAdLoaded; picks the layout the runnable loads: amazonAdViewNoReload
     * before then, amazonAdView after.
     */
    private boolean isLoaded = false;
    private TextView altView;

    private AdLayout amazonAdView;
    private AdLayout amazonAdViewNoReload;
    private LinearLayout imobileAdLayout;

    static final String IMOBILE_BANNER_PID = "791";
    static final String IMOBILE_BANNER_MID = "257127";
    static final String IMOBILE_BANNER_SID = "1723419";

    private ImobileSdkAdListener imobileSdkAdListener;

    /**
     * Called on every resume, so registration and the view lookups run again each time, and
     * createAdView sets isLoaded back to false.
     */
    public void setAmazonAd() {

        AdRegistration.setAppKey(getString(R.string.amazon_app_key));
        AdRegistration.enableTesting(test);
        AdRegistration.enableLogging(test);
        AdRegistration.registerApp(getApplicationContext());

        createAdView();
        createAltView();

        // Any exception from loadAd retries the same runnable after interval_ms (32000 ms).
        runnable = () -> {
            try {
                if (isLoaded) {
                    amazonAdView.loadAd();
                } else {
                    amazonAdViewNoReload.loadAd();
                }
            } catch (Exception e) {
                loadAdsDelay(interval_ms);
            }
        };

        // Both layouts report to this activity, so one set of callbacks serves either load.
        amazonAdView.setListener(this);
        amazonAdViewNoReload.setListener(this);

    }

    private void loadAdsDelay(long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    private void showAd() {
        if (!isLoaded) {
            showNoReloadView();
        } else {
            showAdView();
        }
    }

    /**
     * After a load this shows the no-reload layout; before any load it shows the text link.
     */
    private void showNoReloadOrAlt() {
        if (isLoaded) {
            if (Math.random() < 1.0) {
                showNoReloadView();
            } else {
                showAltView();
            }
        } else {
            showAltView();
        }
    }

    /**
     * Each show* method leaves one of the two layouts or the link visible and hides the i-mobile
     * banner.
     */
    private void showAdView() {
        setVisibility(amazonAdView, View.VISIBLE);
        setVisibility(amazonAdViewNoReload, View.GONE);
        setVisibility(altView, View.GONE);
        hideImobileAd();
    }

    private void showNoReloadView() {
        setVisibility(amazonAdView, View.GONE);
        setVisibility(amazonAdViewNoReload, View.VISIBLE);
        setVisibility(altView, View.GONE);
        hideImobileAd();
    }

    private void showAltView() {
        setAltViewContent();
        setVisibility(amazonAdView, View.GONE);
        setVisibility(amazonAdViewNoReload, View.GONE);
        setVisibility(altView, View.VISIBLE);
        hideImobileAd();
    }

    /**
     * Null-safe because a view may be missing from the layout.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Leaves the i-mobile layout as it is; used when the i-mobile banner takes over.
     */
    private void hideAll() {
        setVisibility(amazonAdView, View.GONE);
        setVisibility(amazonAdViewNoReload, View.GONE);
        setVisibility(altView, View.GONE);
    }

    /**
     * The views are looked up only once, but the loaded flag is cleared on every call.
     */
    private void createAdView() {
        isLoaded = false;
        if (amazonAdView == null) {
            amazonAdView = findViewById(R.id.adview);
            amazonAdViewNoReload = findViewById(R.id.adview2);
        }
    }

    private void createAltView() {
        altView = findViewById(R.id.adview_alt);
        initAltViewTextUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only amazonAdView is checked; both layouts are assigned in the same step.
        if (amazonAdView != null) {
            amazonAdView.destroy();
            amazonAdViewNoReload.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeShowingAd();
    }

    /**
     * removeCallbacks matches by instance, so it must run before runnable is replaced.
     */
    public void cancelLoading() {
        mHandler.removeCallbacks(runnable);//動作中のRunnableを解除
        runnable = () -> {
        };
    }

    /**
     * setAmazonAd must come first so the views and runnable exist; the first load is posted after
     * 10 ms.
     */
    public void resumeShowingAd() {
        setAmazonAd();
        showNoReloadOrAlt();
        loadAdsDelay(10);
    }

    /**
     * The index is floor(random × size); with two entries, random 0.73 gives 1.46, which becomes
     * 1, the review link.
     */
    private void setAltViewContent() {
        Pair<String, String> tuple = altViewTextUrl.get((int)(Math.random() * altViewTextUrl.size()));
        altView.setText(tuple.first);
        altView.setOnClickListener((v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tuple.second)));
        }));
    }

    private void initAltViewTextUrl() {
        altViewTextUrl = new ArrayList<>();
        altViewTextUrl.add(new Pair<>(getString(R.string.this_developers_app), "https://play.google.com/store/apps/developer?id=sample-developer"));
        altViewTextUrl.add(new Pair<>(getString(R.string.write_review), "https://play.google.com/store/apps/details?id=" + getPackageName()));
    }

    /**
     * showAd reads isLoaded before it is set, so the first success shows the no-reload layout and
     * later ones show amazonAdView. The next load is posted after interval_ms.
     */
    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        showAd();
        loadAdsDelay(interval_ms);
        isLoaded = true;
    }

    /**
     * On a Japanese locale the i-mobile listener schedules the next Amazon load; otherwise the
     * error code decides the delay.
     */
    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        showNoReloadOrAlt();
        if (isSettingLanguageJapanese()) {
            showImobileAd();
        } else {
            switch (adError.getCode()) {
                case INTERNAL_ERROR:
                    // The counter is never reset, so only the fifth internal error posts a retry,
                    // after 600000 ms (10 minutes); every other one posts nothing.
                    num_internal_error++;
                    if (num_internal_error == 5) {
                        loadAdsDelay(600000);
                    }
                    break;
                case REQUEST_ERROR:
                    // Stops reloading until the next resume rebuilds the runnable.
                    cancelLoading();
                    break;
                case NO_FILL:
                case NETWORK_TIMEOUT:
                case NETWORK_ERROR:
                    loadAdsDelay(30000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdExpanded(Ad ad) {

    }

    @Override
    public void onAdCollapsed(Ad ad) {

    }

    @Override
    public void onAdDismissed(Ad ad) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showImobileAd() {
        ImobileSdkAd.registerSpotInline(this, IMOBILE_BANNER_PID, IMOBILE_BANNER_MID, IMOBILE_BANNER_SID);
        ImobileSdkAd.setImobileSdkAdListener(IMOBILE_BANNER_SID, getImobileSdkAdListener());
        ImobileSdkAd.start(IMOBILE_BANNER_SID);
        // showAd is called each time the Amazon load fails, so the container is emptied first.
        getImobileAdLayout().removeAllViews();//多重になるのを防ぐ
        ImobileSdkAd.showAd(this, IMOBILE_BANNER_SID, getImobileAdLayout());
    }

    private LinearLayout getImobileAdLayout() {
        if (imobileAdLayout == null) {
            imobileAdLayout = findViewById(R.id.imobile);
        }
        return imobileAdLayout;
    }

    private void hideImobileAd() {
        getImobileAdLayout().setVisibility(View.GONE);
    }

    /**
     * Built once and reused for every i-mobile registration.
     */
    private ImobileSdkAdListener getImobileSdkAdListener() {
        if (imobileSdkAdListener == null) {
            imobileSdkAdListener = new ImobileSdkAdListener() {
                @Override
                public void onAdReadyCompleted() {//広告を正常に受信したとき
                    super.onAdReadyCompleted();
                    // Hides the Amazon layouts and the link, shows the i-mobile container, and
                    // tries Amazon again after 23 s.
                    hideAll();

                    setVisibility(getImobileAdLayout(), View.VISIBLE);
                    ImobileSdkAd.stopAll();//リフレッシュしない
                    loadAdsDelay(23000);
                }

                @Override
                public void onFailed(FailNotificationReason failNotificationReason) {//広告取得に失敗したとき

                    // Retry delays: no ad delivered or unknown reason, at once (0 ms); network not
                    // ready, 23 s; any other reason, 5 s.
                    if (failNotificationReason == FailNotificationReason.NOT_DELIVERY_AD
                            || failNotificationReason == FailNotificationReason.UNKNOWN) {
                        ImobileSdkAd.stopAll();
                        loadAdsDelay(0);
                    } else if (failNotificationReason == FailNotificationReason.NETWORK_NOT_READY) {
                        ImobileSdkAd.stopAll();
                        loadAdsDelay(23000);
                    } else {
                        ImobileSdkAd.stopAll();
                        loadAdsDelay(5000);
                    }

                }
            };
        }
        return imobileSdkAdListener;
    }

    private int num_internal_error = 0;

    public boolean isSettingLanguageJapanese() {
        // Compares the default locale's language code only, so both ja-JP and ja match.
        return Locale.getDefault().getLanguage().equals("ja");
    }

    public boolean isConnected(Context context) {
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network returns false.
        if(mConnectivityManager.getActiveNetworkInfo() != null) {
            result = mConnectivityManager.getActiveNetworkInfo().isConnected();
        }
        return result;
    }

}
