/*
 * Checks the reminder rules behind the screens. It covers how ScheduleUtil.nextMatchingDate picks
 * the next alarm date, that ReminderActivity and AlarmSchedulerService read the seven-character
 * day string Monday first, how a Reminder formats its time, and how the adapter treats day strings
 * of the wrong length.
 */
package com.zenteza.biblereminder;

import com.zenteza.biblereminder.adapter.ReminderAdapter;
import com.zenteza.biblereminder.alarm.AlarmSchedulerService;
import com.zenteza.biblereminder.model.Reminder;
import com.zenteza.biblereminder.util.ScheduleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {

    /** Monday-first day bits with only the calendar's weekday set. */
    private static String only(Calendar day) {
        // Example: a Wednesday has DAY_OF_WEEK 4, so (4+5)%7 = 2 and the result is "0010000".
        char[] bits = "0000000".toCharArray();
        bits[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7] = '1';
        return new String(bits);
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    private static Calendar daysAfter(Calendar c, int days) {
        // Clones so the caller's calendar is left as it was.
        Calendar later = (Calendar) c.clone();
        later.add(Calendar.DATE, days);
        return later;
    }

    @Test
    public void nextMatchingDate() {
        // Later today on a selected day: kept as it is.
        Calendar later = minutesFromNow(5);
        Calendar expected = (Calendar) later.clone();
        // assertSame shows the method returns the very instance it was given, and the comparison
        // with the clone shows that instance was not changed.
        assertSame(later, ScheduleUtil.nextMatchingDate(later, only(later)));
        assertEquals(expected, later);

        // Only a later weekday selected: moved on to it.
        later = minutesFromNow(5);
        assertEquals(daysAfter(later, 3), ScheduleUtil.nextMatchingDate(later, only(daysAfter(later, 3))));

        // Time already past: rolls to the next selected day, a week on when only that day is set.
        Calendar past = minutesFromNow(-5);
        // The method can return and change its argument, so each call gets a clone of past; five
        // minutes ago with only today set gives seven days on, and every day set gives tomorrow.
        assertEquals(daysAfter(past, 7), ScheduleUtil.nextMatchingDate((Calendar) past.clone(), only(past)));
        assertEquals(daysAfter(past, 1), ScheduleUtil.nextMatchingDate((Calendar) past.clone(), "1111111"));

        // With no day set there is no date to move to, so the result is null.
        assertNull(ScheduleUtil.nextMatchingDate(minutesFromNow(5), "0000000"));
    }

    @Test
    public void weekdayBitsStartMondayAndEndSunday() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 1); // a Monday
        String[] bits = {"1000000", "0100000", "0010000", "0001000", "0000100", "0000010", "0000001"};
        // Walks Monday to Sunday: each day matches its own bit and not the next day's; (i + 1) % 7
        // wraps Sunday's check onto Monday's pattern.
        for (int i = 0; i < 7; i++) {
            assertTrue(ReminderActivity.isDaySelected(day, bits[i]));
            assertTrue(AlarmSchedulerService.isAlarmDay(day, bits[i]));
            assertFalse(ReminderActivity.isDaySelected(day, bits[(i + 1) % 7]));
            assertFalse(AlarmSchedulerService.isAlarmDay(day, bits[(i + 1) % 7]));
            day.add(Calendar.DATE, 1);
        }
    }

    @Test
    public void displayTime() {
        // Midnight keeps hour 0, as documented.
        assertEquals("00:05 AM", new Reminder(1, 0, 5, "1111111").getDisplayTime());
        // Noon stays 12 and is PM; 15 becomes 03.
        assertEquals("12:00 PM", new Reminder(1, 12, 0, "1111111").getDisplayTime());
        assertEquals("03:07 PM", new Reminder(1, 15, 7, "1111111").getDisplayTime());
    }

    @Test
    public void malformedDayStringEnablesNoDay() {
        ReminderAdapter adapter = new ReminderAdapter(new ArrayList<Reminder>(),
                RuntimeEnvironment.getApplication(), null, 1);
        // Strings of six or eight characters enable no day even where they hold a '1'; a
        // seven-character string with '1' last enables day 7, so positions here count from 1.
        assertFalse(adapter.isDayEnabled("111111", 1));
        assertFalse(adapter.isDayEnabled("11111111", 7));
        assertTrue(adapter.isDayEnabled("0000001", 7));
    }
}
