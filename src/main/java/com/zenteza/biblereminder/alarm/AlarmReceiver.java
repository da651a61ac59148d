/*
 * Routes alarm-related broadcasts to the two alarm services. The boot broadcast and the setAlarm
 * action both start AlarmSchedulerService, which re-arms every stored reminder. The showAlarm
 * action, which those alarms fire, starts ReminderService to post a verse notification.
 */
package com.zenteza.biblereminder.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenteza.biblereminder.util.Logger;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i;

        // Boot and setAlarm lead to the same rescheduling; the inner branch only picks the log
        // message.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || intent.getAction().equals("com.zenteza.biblereminder.alarm.setAlarm")) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Logger.debug("\n\n\n" + TAG +". Intent:" + "ACTION_BOOT_COMPLETED" + "\n\n\n");
            }
            else if (intent.getAction().equals("com.zenteza.biblereminder.alarm.setAlarm")) {
                Logger.debug(TAG +". Intent:" + "SET_ALARM_ACTION");
            }

            i = new Intent(context, AlarmSchedulerService.class);
            i.addFlags(PendingIntent.FLAG_UPDATE_CURRENT);

            // From Android O, a service started from a receiver must use startForegroundService,
            // and that service then has to call startForeground, which AlarmSchedulerService does
            // in onCreate.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                Logger.debug("Calling AlarmSchedulerService");
                context.startForegroundService(i);
            }
            else {
                Logger.debug("Calling AlarmSchedulerService");
                context.startService(i);
            }
        }
        else if (intent.getAction().equals("com.zenteza.biblereminder.alarm.showAlarm")) {
            Logger.debug(TAG +". Intent:" + "SHOW_ALARM_ACTION");

            i = new Intent(context, ReminderService.class);
            i.addFlags(PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            }
            else {
                context.startService(i);
            }
        }
    }
}
