/*
 * Raw AsyncTaskLoader whose Object results are cast to ArrayList<Book>. loadInBackground reads on
 * a worker thread, then deliverResult on the main thread passes through setResult, which stores
 * the list in books and hands it on only while the loader is started. Canceled results go through
 * onCanceled to cancelBooks, and onReset clears the cache after stopping.
 */
package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Book;

import java.util.ArrayList;

/**
 * Loads the books of one language in the background and keeps the last list to redeliver on
 * restart.
 */
public class ChapterLoader extends AsyncTaskLoader {
    private BibleDatabase repository;
    private ArrayList<Book> books;
    private int language;

    public ChapterLoader(Context context, int language)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
        this.language = language;
    }

    /**
     * Reads id, name, chapter count and testament from each row in that column order; the cursor
     * is closed and an empty query yields an empty list.
     */
    private ArrayList<Book> readBooks(int language) {
        Cursor cursor = repository.queryBooks(language);
        ArrayList<Book> list = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                String name  = cursor.getString(1);
                int chapterCount  = cursor.getInt(2);
                int testament  = cursor.getInt(3);

                list.add(new Book(id, name, chapterCount, testament));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    /**
     * No-op, reached whenever a list is discarded or replaced.
     */
    private void releaseBooks(ArrayList<Book> list) {

    }

    public ArrayList<Book> loadBooks() {
        return readBooks(language);
    }

    /**
     * When reset, the result is dropped. Otherwise books is replaced first, super.deliverResult
     * runs only if started (the override would recurse), and an older distinct list is released.
     */
    public void setResult(ArrayList<Book> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseBooks(result);
            return;
        }

        ArrayList<Book> oldBooks = books;
        books = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldBooks != null && oldBooks != result) {
            releaseBooks(oldBooks);
        }
    }

    public void cancelBooks(ArrayList<Book> result) {
        super.onCanceled(result);

        releaseBooks(result);
    }

    /**
     * Every delivery, including the cached one from onStartLoading, goes through setResult.
     */
    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Book>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadBooks();
    }

    @Override
    public void onCanceled(Object data) {
        cancelBooks((ArrayList<Book>) data);
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (books != null) {
            releaseBooks(books);
            books = null;
        }
    }

    /**
     * Cached books are delivered at once; a new query runs only if content changed or nothing
     * is cached.
     */
    @Override
    protected void onStartLoading() {
        if (books != null) {
            setResult(books);
        }

        if (takeContentChanged() || books == null) {
            forceLoad();
        }
    }

    /**
     * cancelLoad stops a pending or running background read; a finished canceled result comes back
     * through onCanceled.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
