/*
 * Robolectric tests of the reminder screen. Adding through the panel stores a row, lists it with
 * its time and weekday strip, and sets one alarm; deleting removes all three. Other checks: a
 * duplicate time or no weekday is refused, Cancel and Back close the panel, and the dark theme
 * uses its own picker. Each test drops the database singleton first, and open() waits for the
 * list's background load before any check.
 */
package com.zenteza.biblereminder;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fetched in setUp, so each test reads alarms from its own application.
     */
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The reminders load off the main thread; the wait ends once either the empty message shows or
     * the adapter holds rows.
     */
    private ReminderActivity open() throws Exception {
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        View message = activity.findViewById(R.id.tvMsg);
        RecyclerView list = activity.findViewById(R.id.recyclerViewReminder);
        TestSupport.waitFor(() -> message.getVisibility() == View.VISIBLE
                || list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void idle() {
        // Two seconds of main-looper time let the panel's posted and delayed work finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View panel(ReminderActivity activity) {
        return activity.findViewById(R.id.relativeAddPanel);
    }

    /** Opens the panel with +, sets the time and presses Add. */
    private static void add(ReminderActivity activity, int pickerId, int hour, int minute) {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        assertEquals(View.VISIBLE, panel(activity).getVisibility());
        TimePicker picker = activity.findViewById(pickerId);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.setHour(hour);
        picker.setMinute(minute);
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
    }

    /**
     * Counts rows straight from the database, independent of what the list shows.
     */
    private int storedReminders() {
        Cursor cursor = BibleDatabase.getInstance(context).queryAllReminders();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Looks up ids such as tvMon or btnSun by resource name; index 0 is Monday and 6 is Sunday.
     */
    private int dayId(String prefix, int index) {
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        return context.getResources().getIdentifier(prefix + days[index], "id", context.getPackageName());
    }

    /**
     * Turns Calendar's Sunday-first numbering into a Monday-first index: MONDAY (2) gives (2+5)%7
     * = 0, SATURDAY (7) gives 5, SUNDAY (1) gives 6.
     */
    private static int todayIndex() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void addListsAndSchedulesThenDeleteRemoves() throws Exception {
        ReminderActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMsg).getVisibility());

        add(activity, R.id.timePickerLight, 15, 7);

        // Columns as read here: 0 is the id, 1 the hour, 2 the minute and 3 the seven-character
        // day string.
        Cursor cursor = BibleDatabase.getInstance(context).queryAllReminders();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        assertEquals(15, cursor.getInt(1));
        assertEquals(7, cursor.getInt(2));
        // Today's weekday was preselected.
        assertEquals('1', cursor.getString(3).charAt(todayIndex()));
        // Removing the zeros leaves one character only when exactly one day is set, as in
        // "0010000" giving "1".
        assertEquals(1, cursor.getString(3).replace("0", "").length());
        cursor.close();

        RecyclerView list = TestSupport.loadedList(activity.findViewById(R.id.recyclerViewReminder));
        View row = list.getChildAt(0);
        // The 24-hour time 15:07 is listed in 12-hour form.
        assertEquals("03:07 PM", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        // The weekday strip highlights only today.
        int highlighted = context.getColor(R.color.weekdayHighlighted_light);
        for (int i = 0; i < 7; i++) {
            TextView day = row.findViewById(dayId("tv", i));
            assertEquals(i == todayIndex(), day.getCurrentTextColor() == highlighted);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tvMsg).getVisibility());
        assertEquals(View.GONE, panel(activity).getVisibility());

        // One alarm, request code = reminder id, at the next today-weekday 15:07 still to come.
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm's PendingIntent request code equals the reminder id, which links an alarm to
        // its row.
        assertEquals(id, shadowOf(alarms.get(0).operation).getRequestCode());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, at.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
        // The trigger must lie ahead of now and at most seven days away, as the next 15:07 on
        // today's weekday can be.
        long ahead = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 7 * 24 * 3600 * 1000L);

        // Deleting from the row's context menu removes the database row, the list item and the
        // alarm, shows the deleted toast and brings back the empty message.
        TestSupport.chooseFromContextMenu(row, "Delete");
        assertEquals(0, storedReminders());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(context.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMsg).getVisibility());
    }

    @Test
    public void refusesDuplicateAndNoWeekdayAndClosesOnCancelAndBack() throws Exception {
        // A reminder stored for 9:30 on every day makes adding 9:30 again a duplicate; it is
        // refused with the reminderIsSet toast and the count stays 1.
        BibleDatabase.getInstance(context).insertReminder(9, 30, "1111111");
        ReminderActivity activity = open();
        RecyclerView list = TestSupport.loadedList(activity.findViewById(R.id.recyclerViewReminder));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvMsg).getVisibility());

        add(activity, R.id.timePickerLight, 9, 30);
        assertEquals(context.getString(R.string.reminderIsSet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedReminders());

        // Unselect today's preselected weekday: no day is left.
        activity.findViewById(dayId("btn", todayIndex())).performClick();
        ((TimePicker) activity.findViewById(R.id.timePickerLight)).setHour(10);
        // The hour changes to 10 so that the refusal can come only from the empty weekday
        // selection, not from the duplicate rule.
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals(context.getString(R.string.pleaseChooseWeekday), ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedReminders());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        // Cancel closes the panel.
        activity.findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals(View.GONE, panel(activity).getVisibility());

        // With the panel reopened, Back closes only the panel; the activity does not finish.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, panel(activity).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void darkThemeAddsWithDarkTimePicker() throws Exception {
        // The dark theme flag is saved before the screen opens, so the screen hides the light
        // picker and the dark one takes the time.
        context.getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConstants.prefDarkTheme, true).commit();
        ReminderActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.timePickerLight).getVisibility());

        add(activity, R.id.timePickerDark, 0, 5);
        Cursor cursor = BibleDatabase.getInstance(context).queryAllReminders();
        assertTrue(cursor.moveToFirst());
        // 0:05 is stored as hour 0 and minute 5.
        assertEquals(0, cursor.getInt(1));
        assertEquals(5, cursor.getInt(2));
        cursor.close();
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
