package com.zenteza.biblereminder.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ScheduleUtil {

	/**
	 * schedule must hold at least 7 flags, Monday first and Sunday last; "0000011" yields the next
	 * Saturday or Sunday. The passed calendar is moved and returned, or null when no flag is '1'.
	 */
	public static Calendar nextMatchingDate(Calendar calendar, String schedule){

		// If needed, shift calendar to a date that is not in the past.
		while (Calendar.getInstance().after(calendar))
			calendar.add(Calendar.DATE, 1);

		Map<Integer, Character> bits = new HashMap<Integer, Character>();
		bits.put(Calendar.MONDAY, schedule.charAt(0));
		bits.put(Calendar.TUESDAY, schedule.charAt(1));
		bits.put(Calendar.WEDNESDAY, schedule.charAt(2));
		bits.put(Calendar.THURSDAY, schedule.charAt(3));
		bits.put(Calendar.FRIDAY, schedule.charAt(4));
		bits.put(Calendar.SATURDAY, schedule.charAt(5));
		bits.put(Calendar.SUNDAY, schedule.charAt(6));

		// Return the first day whose flag is '1'; give up after 10000 days.
		int iterations = 10000;
		while (iterations > 0) {
			if (bits.get(calendar.get(Calendar.DAY_OF_WEEK)) == '1')
				return calendar;

			calendar.add(Calendar.DATE, 1);
			iterations--;
		}

		return null;
	}

}
