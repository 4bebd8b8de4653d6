/*
 * Renders home-screen widgets from per-widget values held by Recorder. Each widget shows an item's
 * folder, label and last start time, in that widget's stored colours and text size. A tap on the
 * main button goes to WidgetService with the widget id, and the memo button opens RecordWithMemo
 * with the item's details. If the item no longer exists in Recorder, a red "item was deleted" view
 * is shown instead. The disable and delete callbacks remove the matching widget records from
 * Recorder.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
    private static String Tag = "widget";

    /**
     * Rebuilds the widget's view from Recorder's current values and pushes it to the home screen.
     */
    static void updateAppWidget(Context context,
                                int appWidgetId) {
        RemoteViews views = getView(context, appWidgetId);

        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);

      appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    /**
     * Forces the deleted look whatever Recorder currently holds for the item.
     */
    static void showDeleted(Context context,int appWidgetId){
        RemoteViews views = getDeletedView(context,appWidgetId);

        AppWidgetManager appWidgetManager =
                AppWidgetManager.
                        getInstance(context);

        appWidgetManager.
                updateAppWidget(appWidgetId, views);
    }

    /**
     * Values must include "type", because getAsInteger returns an Integer and unboxing a missing
     * one throws. Type 0 uses the point layout, and type 1 uses the interval layout with play and
     * pause buttons.
     */
    private static RemoteViews getView(Context context,int appWidgetId){
        RemoteViews views = null;
        ContentValues values = Recorder.getInstance().getValues(appWidgetId);
        String folder =values.getAsString("folder");
        String label= values.getAsString("label");
        String lastStartedTime = values.getAsString("time");
        int type = values.getAsInteger("type");
        boolean exists = Recorder.getInstance().existItem(type,folder,label);

        int bgColor,textColor;
        String text;

        if (exists) {
            // 0: point item, 1: interval item
            switch (type) {
                case 0:
                    views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_point);
                    break;
                case 1:
                    views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_interval);
                    // An empty time means the interval is not running, so play is shown. A stored
                    // time means it is running, so pause is shown.
                    if ("".equals(lastStartedTime)){
                        views.setInt(R.id.play,"setVisibility",View.VISIBLE);
                        views.setInt(R.id.pause,"setVisibility",View.GONE);
                    }else{
                        views.setInt(R.id.play,"setVisibility",View.GONE);
                        views.setInt(R.id.pause,"setVisibility",View.VISIBLE);
                    }
                    break;
            }
            // The third line is empty when nothing has started. Otherwise it holds the stored
            // time, re-joined by Time, with its first five characters cut off.
            text = folder+"\n"+label+"\n"+(("".equals(lastStartedTime))?lastStartedTime:Time.getJoinedTime(Time.getSeparatedTimeForLoadingItem(lastStartedTime)).substring(5));
            bgColor = getBackgroundColor(appWidgetId);
            textColor = getTextColor(appWidgetId);
        }else {
            views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_deleted);
            // Opaque red background with white text.
            bgColor = Color.RED;
            textColor = Color.WHITE;
            text = "item was deleted";

        }
        // views stays null when type is neither 0 nor 1. In that case styling and click handlers
        // are skipped and null is returned.
        if (views != null){

            views.setTextViewText(R.id.wButton, text);
            // The stored size is applied in pixels. setTextViewTextSize exists only from Jelly
            // Bean on, so older devices keep the layout's size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                views.setTextViewTextSize(R.id.wButton, TypedValue.COMPLEX_UNIT_PX, getTextSize(appWidgetId));
            views.setTextColor(R.id.wButton, textColor);
            views.setInt(R.id.root, "setBackgroundColor", bgColor);

        }


        if (exists && views != null){
            Intent intent = new Intent(context, WidgetService.class);
            intent.setAction("click");
            intent.putExtra("appWidgetId", appWidgetId);
            // The widget id is used as the request code, so each widget gets its own
            // PendingIntent. On O and later the service is started as a foreground service.
            views.setOnClickPendingIntent(R.id.wButton,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                            PendingIntent.getService(
                                    context, appWidgetId, intent, 0) :
                            PendingIntent.getForegroundService(
                                    context, appWidgetId, intent, 0));

            Intent memoIntent = new Intent(context, RecordWithMemo.class);
            memoIntent.setAction("memo");
            memoIntent.putExtra("folder",folder);
            memoIntent.putExtra("label",label);
            memoIntent.putExtra("bgColor",bgColor);
            memoIntent.putExtra("textColor",textColor);
            memoIntent.putExtra("appWidgetId", appWidgetId);
            // The extras are replaced, so the memo screen gets the widget's current item and colours.
            views.setOnClickPendingIntent(R.id.memo,PendingIntent.getActivity(context, appWidgetId, memoIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        }
        return views;
    }

    /**
     * Uses the same red and white styling as the deleted branch of getView, but keeps the widget's
     * stored text size.
     */
    private static RemoteViews getDeletedView(Context context,int appWidgetId){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_deleted);
        views.setTextViewText(R.id.wButton, "item was deleted");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                views.setTextViewTextSize(R.id.wButton, TypedValue.COMPLEX_UNIT_PX, getTextSize(appWidgetId));
            views.setTextColor(R.id.wButton, Color.WHITE);
            views.setInt(R.id.root, "setBackgroundColor", Color.RED);
            return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.e(Tag,"onUpdate");

        // Only widgets that Recorder has a record for are redrawn. Other ids passed in by the
        // system are ignored.
        ArrayList<Integer> ids = Recorder.getInstance().getWidgetIds();
        for (int appWidgetId : appWidgetIds) {
            if(ids.contains(appWidgetId))
               updateAppWidget(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.e(Tag,"onEnabled");

    }

    @Override
    public void onDisabled(Context context) {
        Log.e(Tag,"onDisabled");
        // The last widget of this provider has been removed, so Recorder's widget data is cleared
        // with the no-argument deleteWidget.
        Recorder.getInstance().deleteWidget();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches standard actions to onUpdate, onDisabled and the other
        // callbacks. The deletion branch below also drops that widget's record from Recorder.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.e(Tag,"onReceive "+action);
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)){
            // If the extra is missing, INVALID_APPWIDGET_ID is passed on to Recorder.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Recorder.getInstance().deleteWidget(appWidgetId);

        }
        Log.e("widgetReceiver","action "+action);
    }

    private static int getBackgroundColor(int id){
        return Recorder.getInstance().getColor(id,"bgColor");
    }

    private static int getTextColor(int id){
        return Recorder.getInstance().getColor(id,"textColor");
    }
    /**
     * Text size is read through getColor with the "textSize" key, so the stored int is used as a
     * pixel size.
     */
    private static int getTextSize(int id){
        return Recorder.getInstance().getColor(id,"textSize");
    }

}
