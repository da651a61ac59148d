/*
 * Loads every stored reminder as Reminder objects on a worker thread and keeps the last list.
 * deliverResult funnels into setResult, which caches the list and forwards it only while started.
 * onStartLoading redelivers the cache and queries again only when content changed or nothing is
 * cached, and onReset cancels and clears it.
 */
package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Reminder;

import java.util.ArrayList;

public class ReminderLoader extends AsyncTaskLoader {
    private BibleDatabase repository;
    /**
     * Last delivered list; null until the first load and again after onReset.
     */
    private ArrayList<Reminder> reminders;

    public ReminderLoader(Context context)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
    }

    /**
     * Same column order as AlarmSchedulerService.scheduleAlarms uses: id, hour, minute, days. The
     * cursor is closed and no rows give an empty list.
     */
    private ArrayList<Reminder> readReminders() {
        Cursor cursor = repository.queryAllReminders();
        ArrayList<Reminder> list = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                int hour  = cursor.getInt(1);
                int minute = cursor.getInt(2);
                String days = cursor.getString(3);

                list.add(new Reminder(id, hour, minute, days));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    private void releaseReminders(ArrayList<Reminder> list) {

    }

    public ArrayList<Reminder> loadReminders() {
        return readReminders();
    }

    /**
     * A result arriving after reset is dropped; otherwise super.deliverResult is used so the
     * override is not re-entered.
     */
    public void setResult(ArrayList<Reminder> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseReminders(result);
            return;
        }

        ArrayList<Reminder> oldReminders = reminders;
        reminders = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldReminders != null && oldReminders != result) {
            releaseReminders(oldReminders);
        }
    }

    /**
     * super.onCanceled comes first, then the empty release hook.
     */
    public void cancelReminders(ArrayList<Reminder> result) {
        super.onCanceled(result);

        releaseReminders(result);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Reminder>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadReminders();
    }

    @Override
    public void onCanceled(Object data) {
        cancelReminders((ArrayList<Reminder>) data);
    }

    /**
     * onStopLoading cancels any running load before the cache is cleared, and a result that still
     * arrives finds the loader reset and is dropped by setResult.
     */
    @Override
    protected void onReset() {
        onStopLoading();

        if (reminders != null) {
            releaseReminders(reminders);
            reminders = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (reminders != null) {
            setResult(reminders);
        }

        if (takeContentChanged() || reminders == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
