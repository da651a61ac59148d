package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Book2;

import java.util.ArrayList;

/**
 * Loads the rows for one parentId as Book2 in the background and caches the last list.
 */
public class BookLoader extends AsyncTaskLoader {
    private BibleDatabase repository;
    private ArrayList<Book2> books;
    private int parentId;

    public BookLoader(Context context, int parentId)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
        this.parentId = parentId;
    }

    /**
     * Only columns 0 and 1 are read. An empty cursor yields an empty list, which counts as loaded.
     */
    private ArrayList<Book2> readBooks(int parentId) {
        Cursor cursor = repository.queryBooks(parentId);
        ArrayList<Book2> list = new ArrayList<>();
        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                String name  = cursor.getString(1);

                list.add(new Book2(id, name));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Does nothing; the list holds no open resources.
     */
    private void releaseBooks(ArrayList<Book2> list) {

    }

    public ArrayList<Book2> loadBooks() {
        return readBooks(parentId);
    }

    /**
     * Ignored after reset. Otherwise cached, delivered only while started, and the replaced list
     * released.
     */
    public void setResult(ArrayList<Book2> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseBooks(result);
            return;
        }

        ArrayList<Book2> oldBooks = books;
        books = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldBooks != null && oldBooks != result) {
            releaseBooks(oldBooks);
        }
    }

    public void cancelBooks(ArrayList<Book2> result) {
        super.onCanceled(result);

        releaseBooks(result);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Book2>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadBooks();
    }

    @Override
    public void onCanceled(Object data) {
        cancelBooks((ArrayList<Book2>) data);
    }

    /**
     * Cancels loading and clears the cache so the next start queries again.
     */
    @Override
    protected void onReset() {
        onStopLoading();

        if (books != null) {
            releaseBooks(books);
            books = null;
        }
    }

    /**
     * Redelivers cached books, and reloads only on a content change or an empty cache.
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

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
