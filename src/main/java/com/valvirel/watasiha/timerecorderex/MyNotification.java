/*
 * Builds the app's single ongoing notification and uses it to run the owning service in the
 * foreground. The constructor creates the notification channel (Android O and later) and a builder
 * whose tap opens MainActivity2, then promotes the service using that builder. notify() then edits
 * the same builder and re-posts it under the same id, so every update replaces the foreground
 * notification's content rather than adding a new one.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class MyNotification {
    private String             TAG = "MyNotification";
    private NotificationManagerCompat mNotificationManager;
    private             NotificationCompat.Builder mBuilder;
    private Service service;
    static final String ACTION = "action";
    static final String STOP_ALARMS ="stop_alarms";
    static final String CLEAR_ENDED = "clear_ended";
    static final String STOP_APP = "stop_app";
    private static final int ONGOING_NOTIFICATION_ID = 1;

    /**
     * The builder must exist before startForeground, because the service is promoted to foreground
     * with it.
     */
    MyNotification(Service service){
        this.service = service;
        mNotificationManager = NotificationManagerCompat.from(service);
        mBuilder = makeBuilder();
        startForeground();
    }

    private void startForeground() {
        service.startForeground(ONGOING_NOTIFICATION_ID,mBuilder.build());
    }

    /**
     * On Android O and later a builder needs a channel, so the channel is registered here first,
     * with default importance, no sound or vibration, and public lock-screen visibility. Older
     * versions use the channel-less builder.
     */
    private NotificationCompat.Builder getBuilder(){
        NotificationCompat.Builder builder;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String channelId = "channelId";
            String channelName = "channelName";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setVibrationPattern(null);
            channel.setSound(null,null);
            channel.setShowBadge(true);
            NotificationManager manager = service.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(service,channelId);
        }else {
            builder = new NotificationCompat.Builder(service);
        }
        return builder;
    }

    private NotificationCompat.Builder makeBuilder() {
        NotificationCompat.Builder builder = getBuilder();

        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(
                service,
                MainActivity2.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so tapping the notification starts
        // MainActivity2 in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pendingIntent = PendingIntent
                .getActivity(
                        service,
                        0,
                        intent,
                        0);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle("trex");
        builder.setContentText("trex");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The title and text set here are placeholders until the first notify() call replaces
        // them.
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        return builder;
    }
    /**
     * The builder is shared and kept, so title, text and big-text style stay as set here until the
     * next call. Posting under ONGOING_NOTIFICATION_ID updates the notification the service was
     * promoted with.
     */
    public void notify(String title,String shortMsg,String longMsg){
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(shortMsg);
        // The collapsed view shows shortMsg, and the expanded view shows longMsg.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(longMsg));
        mNotificationManager.notify(        ONGOING_NOTIFICATION_ID,        mBuilder.build());
    }
}
