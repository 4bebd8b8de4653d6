/*
 * Configuration activity for a home-screen widget. It reads the widget id from the launching
 * intent and lists point and interval items loaded from Recorder for the user to pick. register
 * stores the chosen item for the widget, builds a click intent to WidgetService, asks NewAppWidget
 * to update and returns RESULT_OK with the id. Any path that finishes without a successful
 * register leaves the RESULT_CANCELED set in onCreate.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Dialog.WidgetSettingsDialog;
import com.valvirel.watasiha.timerecorderex.ItemButtons.ItemColorData;
import com.valvirel.watasiha.timerecorderex.ItemButtons.WidgetItemRecyclerView;

import java.util.ArrayList;

public class WidgetConfig extends AdActivity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; register and the
     * PendingIntent use it.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving by back or by finish reports cancellation to the widget host,
        // which then drops the widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_config);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Missing extras or an invalid id make the activity finish.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.v("TEST", "AppWidgetExampleConfigure#onCreate():mAppWidgetId=" + mAppWidgetId + "(INVALID_APPWIDGET_ID)");
                finish();
            }else{
                Log.v("TEST", "AppWidgetExampleConfigure#onCreate():mAppWidgetId=" + mAppWidgetId);
            }
        } else{
            Log.v("TEST", "AppWidgetExampleConfigure#onCreate():no extras");
            finish();
        }

        findViewById(R.id.defaultSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WidgetSettingsDialog(WidgetConfig.this, "folder", "label", Color.WHITE, Color.BLACK, null).show();
            }
        });

        Recorder.getInstance();
        ItemColorCache.getInstance().loadAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lists are rebuilt on every resume.
        loadItems();
    }

    private void loadItems() {

        RecyclerView pointsView = findViewById(R.id.points);
        RecyclerView intervalsView = findViewById(R.id.intervals);

        ArrayList<ItemColorData> dataForPointItems = new ArrayList<>();
        ArrayList<ItemColorData> dataForIntervalItems = new ArrayList<>();

        Recorder.getInstance();
        // Recorder fills both lists; WidgetItemRecyclerView gets 0 for the points view and 1 for
        // the intervals view.
        Recorder.getInstance().loadItemsForConfigWidget(dataForPointItems, dataForIntervalItems);

        new WidgetItemRecyclerView(this, pointsView, 0, dataForPointItems);
        new WidgetItemRecyclerView(this, intervalsView, 1, dataForIntervalItems);

        // No item
        if(dataForPointItems.size() + dataForIntervalItems.size() == 0){
            Toast.makeText(this, R.string.no_items_on_widget_config, Toast.LENGTH_LONG).show();
        }
    }

    public void deleteWidgetDbIfNoWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewAppWidget.class));

        // Recorder.deleteWidget runs when the host reports zero or one widget of NewAppWidget.
        if (widgetIds.length == 1  || widgetIds.length == 0) {
            Recorder.getInstance().deleteWidget();
        }
    }

    public void register(int id, int itemType, String folder, String label, int bgColor, int textColor, int textSize) {
        Intent resultValue = null;

        Recorder.getInstance();
        // A second widget for the same type, folder and label is refused with a toast, and the
        // result stays cancelled.
        if(!Recorder.getInstance().existWidget(itemType, folder, label)){

            Recorder.getInstance().registerWidget(id, itemType, folder, label, bgColor, textColor, textSize);

            Log.e("widget","bgcolor " + bgColor);
            Log.e("widget","tc " + textColor);
            Log.e("widget","ts " + textSize);

            RemoteViews views = new RemoteViews(getPackageName(), R.layout.new_app_widget_point);

            Intent intent = new Intent(this, WidgetService.class);
            intent.setAction("click");

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            intent.putExtra("folder", folder);
            intent.putExtra("label", label);
            intent.putExtra("type",itemType);

            // The request code is the widget id, so each widget keeps its own PendingIntent; from
            // Android O on, the service is started as a foreground service.
            PendingIntent pendingIntent =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                            PendingIntent.getService(this, mAppWidgetId, intent, 0) :
                            PendingIntent.getForegroundService(this, mAppWidgetId, intent, 0);

            views.setOnClickPendingIntent(R.id.wButton, pendingIntent);

            NewAppWidget.updateAppWidget(this, mAppWidgetId);

            // set return intent
            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);

        }else{
            Toast.makeText(this,"already exist",Toast.LENGTH_SHORT).show();
        }

        // Finishes in both branches, returning to the host with whatever result was last set.
        finish();
    }

    public int getAppWidgetId() {
        return mAppWidgetId;
    }
}
