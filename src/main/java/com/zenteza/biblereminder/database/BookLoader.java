/*
 * A raw AsyncTaskLoader, so results travel as Object and are cast back to ArrayList<Book2>.
 * loadInBackground reads the topics on a worker thread. deliverResult routes every result through
 * setResult, which caches it and forwards it only while started. onReset cancels work and drops
 * the cache, and onStartLoading redelivers it.
 */
package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Book2;

import java.util.ArrayList;

/**
 * Loads the verse topics of one language as Book2 in the background and caches the last list.
 */
public class BookLoader extends AsyncTaskLoader {
    /**
     * versesTypes is the cached last result that onStartLoading redelivers; language is fixed at
     * construction.
     */
    private BibleDatabase repository;
    private ArrayList<Book2> versesTypes;
    private int language;

    public BookLoader(Context context, int language)  {
        super(context);

        repository = BibleDatabase.getInstance(context);
        this.language = language;
    }

    /**
     * Copies the id and name columns of every row into Book2 objects and closes the cursor; an
     * empty result gives an empty list, not null.
     */
    private ArrayList<Book2> readVersesTypes(int language) {
        Cursor cursor = repository.queryVersesTypes(language);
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
     * Empty hook; Book2 holds only an id and a name, so the release calls below do nothing.
     */
    private void releaseVersesTypes(ArrayList<Book2> list) {

    }

    public ArrayList<Book2> loadVersesTypes() {
        return readVersesTypes(language);
    }

    /**
     * Calls super.deliverResult rather than the override, so delivery does not loop back here; the
     * cache is replaced before delivery so a restart sees the newest list.
     */
    public void setResult(ArrayList<Book2> result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            releaseVersesTypes(result);
            return;
        }

        ArrayList<Book2> oldVersesTypes = versesTypes;
        versesTypes = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (oldVersesTypes != null && oldVersesTypes != result) {
            releaseVersesTypes(oldVersesTypes);
        }
    }

    public void cancelVersesTypes(ArrayList<Book2> result) {
        super.onCanceled(result);

        releaseVersesTypes(result);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Book2>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadVersesTypes();
    }

    @Override
    public void onCanceled(Object data) {
        cancelVersesTypes((ArrayList<Book2>) data);
    }

    /**
     * Stops loading first so a running query is canceled before the cache is cleared.
     */
    @Override
    protected void onReset() {
        onStopLoading();

        if (versesTypes != null) {
            releaseVersesTypes(versesTypes);
            versesTypes = null;
        }
    }

    /**
     * Redelivers cached verse topics, and reloads only on a content change or an empty cache.
     */
    @Override
    protected void onStartLoading() {
        if (versesTypes != null) {
            setResult(versesTypes);
        }

        if (takeContentChanged() || versesTypes == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
