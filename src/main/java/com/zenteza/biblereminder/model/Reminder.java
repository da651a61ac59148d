/*
 * Holds one stored reminder: its id, time of day, and a Monday-first string of '1' day flags that
 * isAlarmDay reads.
 */
package com.zenteza.biblereminder.model;

public class Reminder {
    public int id;
    public int hour;
    public int minute;
    public String days;

    public Reminder(int id, int hour, int minute, String days) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.days = days;
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getDays() {
        return days;
    }

    /**
     * Builds a 12-hour label. Example: hour 14, minute 5 gives 02:05 PM; hour 12 stays 12 PM; hour
     * 0 gives 00 AM.
     */
    public String getDisplayTime() {
        int displayHour = (hour > 12) ? hour - 12 : hour;
        String displayTimeHour = (displayHour < 10) ? "0" + displayHour : ("" + displayHour);
        String displayTimeMinute = (minute < 10) ? "0" + minute : ("" + minute);
        String meridian = (hour > 11) ? "PM" : "AM";
        return displayTimeHour + ":" + displayTimeMinute + " " + meridian;
    }
}
