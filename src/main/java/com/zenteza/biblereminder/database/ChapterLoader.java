package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Book;

import java.util.ArrayList;

/**
 * Loads the chapter rows for one bookId in the background and keeps the last list to redeliver on
 * restart.
 */
public class ChapterLoader extends AsyncTaskLoader {
    private BibleDatabase repository;
    private ArrayList<Book> chapters;
    private int bookId;

    public ChapterLoader(Context context, int bookId)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
        this.bookId = bookId;
    }

    /**
     * Columns 0 to 3 go to the four Book arguments in order. No rows gives an empty list, not
     * null, so it still counts as loaded.
     */
    private ArrayList<Book> readChapters(int bookId) {
        Cursor cursor = repository.queryChapters(bookId);
        ArrayList<Book> list = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                String name  = cursor.getString(1);
                int shortName  = cursor.getInt(2);
                int date  = cursor.getInt(3);

                list.add(new Book(id, name, shortName, date));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Does nothing; after the cursor is closed the list holds only plain objects.
     */
    private void releaseChapters(ArrayList<Book> list) {

    }

    public ArrayList<Book> loadChapters() {
        return readChapters(bookId);
    }

    /**
     * A result that arrives after reset is dropped. Otherwise it is cached, delivered only while
     * started, and the previous list is released.
     */
    public void setResult(ArrayList<Book> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseChapters(result);
            return;
        }

        ArrayList<Book> oldChapters = chapters;
        chapters = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldChapters != null && oldChapters != result) {
            releaseChapters(oldChapters);
        }
    }

    public void cancelChapters(ArrayList<Book> result) {
        super.onCanceled(result);

        releaseChapters(result);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Book>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadChapters();
    }

    @Override
    public void onCanceled(Object data) {
        cancelChapters((ArrayList<Book>) data);
    }

    /**
     * Cancels any running load and drops the cache so the next start queries again.
     */
    @Override
    protected void onReset() {
        onStopLoading();

        if (chapters != null) {
            releaseChapters(chapters);
            chapters = null;
        }
    }

    /**
     * Cached chapters are delivered at once; a new query runs only if content changed or nothing
     * is cached.
     */
    @Override
    protected void onStartLoading() {
        if (chapters != null) {
            setResult(chapters);
        }

        if (takeContentChanged() || chapters == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
