/*
 * Handles widget taps off the main thread. An intent with the action "click" carries a widget id
 * and an optional memo, which are passed to the Recorder. On success the widget is redrawn and the
 * configured vibration runs; on failure a toast is shown. In every case the service then leaves
 * the foreground and stops itself.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

public class WidgetService extends IntentService {
    /**
     * Created while the service is constructed on the main thread, so runnables posted to it run
     * there. onHandleIntent runs on a worker thread, where a Toast cannot be shown directly.
     */
    final Handler mHandler = new Handler();
    public WidgetService(String name) {
        super(name);
    }

    public WidgetService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new MyNotification(this);
        }

        // Without the extra, the id is INVALID_APPWIDGET_ID and is still passed on unchanged.
        int appWidgetId =
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);

        if("click".equals(intent.getAction())) {
            String memo = intent.getStringExtra("memo");
            if(memo == null) memo = "";
            if(Recorder.getInstance().onWidgetClick(appWidgetId, memo, this)) {
                NewAppWidget.updateAppWidget(this, appWidgetId);
                if(Item.vib != null) Item.vib.execute(this);
            } else {
                this.toast(this.getText(R.string.failed));
            }
        }
        stopForeground(true);
        stopSelf();
    }
    public void toast(final CharSequence text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getBaseContext();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void toast(final String label, final long interval, final long latestIntervalSec) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getBaseContext();
                TimeIntervalsItem.showToast(context, label, interval, latestIntervalSec);
            }
        });
    }
}
