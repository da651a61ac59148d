/*
 * Raw AsyncTaskLoader whose Object results are cast to ArrayList<Content>. loadInBackground reads
 * the book on a worker thread, and deliverResult sends each list through setResult to be cached
 * and passed on while started. onStartLoading redelivers the cache and reloads when content
 * changed or the cache is empty, and onReset cancels and drops it.
 */
package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Content;

import java.util.ArrayList;

/**
 * Loads the verse rows of one book in the background and keeps the last list for redelivery.
 */
public class VerseLoader extends AsyncTaskLoader {
    private BibleDatabase repository;
    private ArrayList<Content> verses;
    /**
     * Fixed at construction; loading another book needs a new loader.
     */
    private int bookId;

    public VerseLoader(Context context, int bookId)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
        this.bookId = bookId;
    }

    /**
     * Columns are read in order id, book id, chapter, text, verse, matching findVerse in
     * BibleDatabase; the cursor is closed and no rows give an empty list.
     */
    private ArrayList<Content> readVerses(int bookId) {
        Cursor cursor = repository.queryVerses(bookId);
        ArrayList<Content> list = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                int contentBookId  = cursor.getInt(1);
                int chapter = cursor.getInt(2);
                String text = cursor.getString(3);
                int verse = cursor.getInt(4);

                list.add(new Content(id, contentBookId, chapter, text, verse));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    private void releaseVerses(ArrayList<Content> list) {

    }

    public ArrayList<Content> loadVerses() {
        return readVerses(bookId);
    }

    /**
     * Returns early once reset; otherwise stores the list before super.deliverResult so a restart
     * redelivers it, and releases a replaced list only when it is a different object.
     */
    public void setResult(ArrayList<Content> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseVerses(result);
            return;
        }

        ArrayList<Content> oldVerses = verses;
        verses = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldVerses != null && oldVerses != result) {
            releaseVerses(oldVerses);
        }
    }

    public void cancelVerses(ArrayList<Content> result) {
        super.onCanceled(result);

        releaseVerses(result);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Content>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadVerses();
    }

    @Override
    public void onCanceled(Object data) {
        cancelVerses((ArrayList<Content>) data);
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (verses != null) {
            releaseVerses(verses);
            verses = null;
        }
    }

    /**
     * Cached verses go out at once; forceLoad runs only on a content change or when nothing is
     * cached yet.
     */
    @Override
    protected void onStartLoading() {
        if (verses != null) {
            setResult(verses);
        }

        if (takeContentChanged() || verses == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
