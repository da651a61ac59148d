/*
 * Posts one random verse as a reminder notification and then asks for the next alarms. On each
 * start it enters the foreground and loads a verse in the saved language. It hands
 * NotificationHelper the reference, the stripped text and intents for MainActivity and
 * ContentActivity, broadcasts setAlarm so AlarmReceiver starts AlarmSchedulerService again, and
 * stops itself. The binder it returns carries no methods.
 */
package com.zenteza.biblereminder.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zenteza.biblereminder.ContentActivity;
import com.zenteza.biblereminder.MainActivity;
import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.HtmlUtil;
import com.zenteza.biblereminder.util.Logger;
import com.zenteza.biblereminder.util.NotificationHelper;
import com.zenteza.biblereminder.util.PrefsUtil;

public class ReminderService extends Service {
    /**
     * Starts as the service itself and is replaced with the application context in onCreate,
     * before onStart uses it.
     */
    private Context             context = this;
    private NotificationHelper  notifier;

    private LocalBinder         binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Has no members, so a bound client gets nothing to call.
     */
    public class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        notifier = new NotificationHelper(context, AppConstants.channelId, AppConstants.channelName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // Same channel id and name as AlarmSchedulerService, so both services use one silent
        // channel with IMPORTANCE_NONE.
        String NOTIFICATION_CHANNEL_ID = "Bible Service Channel";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = "Update service";

            NotificationChannel serviceChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }

        // startForeground comes before the database read because a service started with
        // startForegroundService must call it promptly; 778 is this service's notification id.
        int id = 778;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "bibleOngoing")
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.ongoingChannelText));

        Notification notification = notificationBuilder.build();
        startForeground(id, notification);

        BibleDatabase repository = BibleDatabase.getInstance(context);
        // The saved language preference is read as an int; it selects which language's verses
        // loadReminder picks from.
        int language = (int) PrefsUtil.getPref(context, AppConstants.prefLanguage, PrefsUtil.typeInt);
        int uniqueId;
        String title;
        int chapter;
        String bookName;
        int bookId;
        int verse;
        String text;

        Bookmark bookmark = repository.loadReminder(language);

        // uniqueId is the bookmark id, which loadReminder leaves at 0, so every call passes the
        // same notification id.
        uniqueId = bookmark.getId();
        title = bookmark.getReference();
        // The verse text goes through HtmlUtil.stripTags before it becomes the notification body,
        // while the title is the reference in the form bookName chapter:verse, such as John 3:16.
        text = HtmlUtil.stripTags(bookmark.getText());
        bookId = bookmark.getBookId();
        bookName = bookmark.getBookName();
        chapter = bookmark.getChapter();
        verse = bookmark.getVerse();

        // ContentActivity takes the chapter as bookNum and the verse as bookSubNum.
        Intent notificationIntent = new Intent(context, ContentActivity.class);
        notificationIntent.putExtra("bookName", bookName);
        notificationIntent.putExtra("bookId", bookId);
        notificationIntent.putExtra("bookNum", chapter);
        notificationIntent.putExtra("bookSubNum", verse);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // The intents go in order MainActivity, then ContentActivity carrying the verse's book,
        // chapter and verse.
        notifier.showNotification(title, text, new Intent[]{mainIntent, notificationIntent}, uniqueId);

        // Alarms set with AlarmManager.set fire once, so this broadcast makes AlarmReceiver start
        // AlarmSchedulerService and re-arm every reminder, including this one.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("com.zenteza.biblereminder.alarm.setAlarm");
        context.sendBroadcast(alarmIntent);
        Logger.debug("ReminderServiceCalled. Sending Intent {Global.SET_ALARM_ACTION} to AlarmReceiver...");

        super.onStart(intent, startId);
        // Stopping here ends the service after one notification; onDestroy removes the foreground
        // notification on Android O and later.
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbinded with unbind()
        return super.onUnbind(intent);
    }
}
