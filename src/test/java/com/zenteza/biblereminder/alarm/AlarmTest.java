/*
 * Robolectric tests of the alarm path. A showAlarm broadcast to AlarmReceiver starts
 * ReminderService, which posts a verse notification and broadcasts setAlarm; AlarmReceiver then
 * starts AlarmSchedulerService, which sets one alarm per stored reminder. A boot broadcast takes
 * the same scheduling path and writes to the Logger file. The tests start each service by hand
 * from the recorded intent, then check that it went to the foreground and stopped itself. setUp
 * drops the database singleton, so each test stores its own reminders.
 */
package com.zenteza.biblereminder.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;

import com.zenteza.biblereminder.ContentActivity;
import com.zenteza.biblereminder.MainActivity;
import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.TestSupport;
import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BibleDatabase database;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        database = BibleDatabase.getInstance(app);
    }

    /** Runs the service that the receiver started, as the system would. */
    private <T extends Service> T runStartedService(Class<T> type, int foregroundId) {
        // Pops the oldest started-service intent, checks its class, then delivers one start
        // command (flags 0, start id 1) before checking the foreground notification id and that
        // the service stopped itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        assertEquals(foregroundId, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** Every stored reminder has one alarm, ahead of now, at its time on one of its weekdays. */
    private void assertAlarmsSetForAllReminders() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        Cursor cursor = database.queryAllReminders();
        // One alarm per stored reminder: the counts must match before each row is paired with its
        // alarm.
        assertEquals(cursor.getCount(), alarms.size());
        while (cursor.moveToNext()) {
            ScheduledAlarm alarm = null;
            for (ScheduledAlarm a : alarms) {
                // Pairs an alarm with its reminder by request code against the id in column 0.
                if (shadowOf(a.operation).getRequestCode() == cursor.getInt(0)) alarm = a;
            }
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(at.after(Calendar.getInstance()));
            assertEquals(cursor.getInt(1), at.get(Calendar.HOUR_OF_DAY));
            assertEquals(cursor.getInt(2), at.get(Calendar.MINUTE));
            // Converts the trigger's weekday to the Monday-first index, so the day string must
            // have '1' there.
            int index = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            assertEquals('1', cursor.getString(3).charAt(index));
            assertEquals("com.zenteza.biblereminder.alarm.showAlarm",
                    shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        cursor.close();
    }

    @Test
    public void reminderAlarmPostsVerseNotificationAndSetsNextAlarms() throws Exception {
        // The language code is stored before the alarm fires, so the verse is drawn from that
        // language's books.
        app.getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE).edit()
                .putInt(AppConstants.prefLanguage, 2).commit();
        // Two reminders with different day strings: "1000001" is Monday and Sunday, "0010000" is
        // Wednesday.
        database.insertReminder(7, 0, "1000001");
        database.insertReminder(22, 45, "0010000");

        // setClass aims the broadcast at AlarmReceiver; the idle delivers it on the main looper,
        // so the service intent is recorded before runStartedService reads it.
        app.sendBroadcast(new Intent("com.zenteza.biblereminder.alarm.showAlarm")
                .setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(ReminderService.class, 778);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification verse = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Picks the notification posted on the verse channel, skipping others such as the
            // service's foreground one.
            if (AppConstants.channelId.equals(n.getChannelId())) verse = n;
        }
        // A tap opens ContentActivity with MainActivity behind it.
        verse.contentIntent.send();
        // The tap records two started activities, read in this order: ContentActivity first, then
        // MainActivity.
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The notification names and shows the verse the tap opens, from a Simplified Chinese
        // book (ids 161-175).
        int bookId = content.getIntExtra("bookId", -1);
        int chapter = content.getIntExtra("bookNum", -1);
        int verseNum = content.getIntExtra("bookSubNum", -1);
        assertTrue(bookId > 160);
        String bookName = database.findBookName(bookId);
        assertEquals(bookName, content.getStringExtra("bookName"));
        assertEquals(bookName + " " + chapter + ":" + verseNum,
                verse.extras.getString(Notification.EXTRA_TITLE));
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, content).setup().get();
        assertEquals(bookName, screen.getTitle());
        Spinner chapters = screen.findViewById(R.id.spinnerBookNum);
        TestSupport.waitFor(() -> chapters.getCount() > 0);
        assertEquals(chapter - 1, chapters.getSelectedItemPosition());
        Cursor text = database.queryVerses(bookId);
        String expected = null;
        while (text.moveToNext()) {
            // Columns as read here: 2 is the chapter, 3 the verse text and 4 the verse number.
            if (text.getInt(2) == chapter && text.getInt(4) == verseNum) expected = text.getString(3);
        }
        text.close();
        // The notification shows the text with markup tags removed, so "<b>In</b> the" compares as
        // "In the".
        assertEquals(expected.replaceAll("<[^>]*>", ""),
                verse.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The setAlarm broadcast reaches AlarmReceiver, which starts the scheduler.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must be setAlarm; the idle delivers it, which starts the
        // scheduler service.
        assertEquals("com.zenteza.biblereminder.alarm.setAlarm", sent.get(sent.size() - 1).getAction());
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(AlarmSchedulerService.class, 2350);
        assertAlarmsSetForAllReminders();
    }

    @Test
    public void bootSetsEveryReminderAlarmAndLogsIt() throws Exception {
        database.insertReminder(6, 15, "0111110");
        database.insertReminder(23, 59, "0000001");
        // The log file is located from Logger's directory and file name fields.
        File log = new File(Logger.logDir, Logger.logFileName);

        // An implicit boot broadcast, delivered to whichever receivers declare that action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(AlarmSchedulerService.class, 2350);

        assertAlarmsSetForAllReminders();
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("ACTION_BOOT_COMPLETED"));
        // (?s) lets .* span lines; the DEBUG entry must give the second reminder inserted, 23:59,
        // as reminderId=2 with seconds at 00. The log text is the failure message.
        assertTrue(text, text.matches("(?s).*\\[DEBUG\\] \\*+ Alarm set \\[reminderId=2\\]: "
                + "\\d{4}-\\d\\d-\\d\\d 23:59:00\n.*"));
    }
}
