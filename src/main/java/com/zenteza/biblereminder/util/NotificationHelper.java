/*
 * Posts high-importance notifications that open a screen with a back stack. The constructor stores
 * the context and channel, fetches the system NotificationManager and creates the channel, so
 * showNotification can post to it at once. showNotification builds an expandable big-text
 * notification and wraps the intents in one TaskStackBuilder pending intent.
 */
package com.zenteza.biblereminder.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenteza.biblereminder.R;

public class NotificationHelper {

    private Context context = null;
    private NotificationManager notificationManager;
    private String channelId;
    private String channelName;

    public NotificationHelper(Context context, String channelId, String channelName) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before any showNotification call, so the channel exists when a notification is
        // posted on Android 8.0 and later.
        createChannel(channelId, channelName);
    }

    public void createChannel(String channelId, String channelName) {
        // Create the channel
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * intents must not be empty; the last becomes the opened screen and earlier ones form its back
     * stack. notificationId is both request code and notification id, so reusing it replaces the
     * shown notification and updates its pending intent.
     */
    public void showNotification(String title, String body, Intent[] intents, int notificationId) {

        // Big-text style lets the full body show when the notification is expanded; when
        // collapsed, setContentText shows one line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);

        // setAutoCancel removes the notification when it is tapped; on Android 8.0 and later the
        // channel's settings take the place of the sound and vibration defaults.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setStyle(bigTextStyle)
                        .setContentTitle(title)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setContentText(body);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        for (int i = 0; i < intents.length; i++) {
            stackBuilder.addNextIntent(intents[i]);
        }

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        notificationManager.notify(notificationId, mBuilder.build());

    }


}
