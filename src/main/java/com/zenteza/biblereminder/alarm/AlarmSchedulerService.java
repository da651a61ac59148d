/*
 * Re-arms one exact wake-up alarm per stored reminder. It runs as a short foreground service:
 * onCreate posts the ongoing notification that startForegroundService requires. onStart reads
 * every reminder row, computes the next matching time, hands AlarmManager a broadcast back to
 * AlarmReceiver with the showAlarm action, then stops itself. ReminderService asks for this
 * rescheduling after each shown reminder, and an alarm set with AlarmManager.set fires only once.
 */
package com.zenteza.biblereminder.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.model.Reminder;
import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.util.DateFormatter;
import com.zenteza.biblereminder.util.Logger;
import com.zenteza.biblereminder.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmSchedulerService extends Service {
    private static final String         TAG = "AlarmSchedulerService";

    /**
     * Application context, set in onCreate; scheduleAlarms needs it, so it must not run before
     * onCreate.
     */
    private Context appContext;

    /**
     * Reads days as a Monday-first string of flags where only '1' means on, and returns the flag
     * for the calendar's weekday. Example: days 1000001 with a Sunday calendar maps DAY_OF_WEEK 1
     * to index 6, which is '1', so the result is true. days needs at least seven characters or the
     * list lookup throws.
     */
    public static boolean isAlarmDay(Calendar calendar, String days) {
        ArrayList<Boolean> list = new ArrayList<Boolean>();

        for (int i = 0; i < days.length(); i++) {
            char character = days.charAt(i);

            if (character == '1') {
                list.add(true);
            }
            else {
                list.add(false);
            }
        }

        // Calendar numbers Sunday 1 through Saturday 7; this map shifts them so Monday is index 0
        // and Sunday index 6.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(2, 0); // Monday
        map.put(3, 1); // Tuesday
        map.put(4, 2); // Wednesday
        map.put(5, 3); // Thursday
        map.put(6, 4); // Friday
        map.put(7, 5); // Saturday
        map.put(1, 6); // Sunday

        return list.get(map.get(calendar.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * Copies all reminder rows into Reminder objects first, closing the cursor before any alarm
     * work, then sets one alarm per reminder.
     */
    public void scheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        BibleDatabase repository = BibleDatabase.getInstance(appContext);
        Cursor cursor = repository.queryAllReminders();
        ArrayList<Reminder> reminders = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                int hour = cursor.getInt(1);
                int minute = cursor.getInt(2);
                String days = cursor.getString(3);

                reminders.add(new Reminder(id, hour, minute, days));

                cursor.moveToNext();
            }
        }

        cursor.close();

        for (int i = 0; i < reminders.size(); i++) {

            Intent intent = new Intent(appContext, AlarmReceiver.class);
            intent.setAction("com.zenteza.biblereminder.alarm.showAlarm");
            // Using the reminder id as request code gives each reminder its own PendingIntent, so
            // running again replaces that reminder's alarm instead of adding a second one.
            int requestCode = reminders.get(i).getId();

            PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, reminders.get(i).getHour());
            calendar.set(Calendar.MINUTE, reminders.get(i).getMinute());
            calendar.set(Calendar.SECOND, 0);

            Calendar currentCalendar = Calendar.getInstance();

            // Alarm has already passed or is not meant for today. Let's get next set day
            if (currentCalendar.after(calendar) || !isAlarmDay(calendar, reminders.get(i).getDays())) {
                // Example: a 07:30 reminder with days 1111100, run on Saturday at 06:00, is still
                // ahead, but Saturday's flag at index 5 is '0', so the date comes from
                // nextMatchingDate instead.
                calendar = ScheduleUtil.nextMatchingDate(calendar, reminders.get(i).getDays());
            }

            Logger.debug(((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? "********** Alarm set [reminderId="
                    : "********** Alarm set [reminderId=") + reminders.get(i).getId() + "]: " + DateFormatter.format(calendar));

            // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when it
            // fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        String NOTIFICATION_CHANNEL_ID = "Bible Service Channel";
        String channelName = "Update service";

        // Notification channels exist only from Android O, so the channel is created just there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }

        // startForeground must run soon after a startForegroundService call; 2350 is this
        // service's notification id, distinct from ReminderService's 778.
        int id = 2350;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, "bibleOngoing")
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.ongoingChannelText));

        Notification notification = notificationBuilder.build();
        startForeground(id, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Also takes the ongoing notification away.
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Does all work within this start call and then stops, so each start re-arms everything once;
     * onDestroy then drops the foreground notification.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        scheduleAlarms();
        stopSelf();
    }
}
