/*
 * Single shared access point to the Bible database. It wraps BibleDatabaseHelper, hands raw
 * Cursors to loaders and services, and turns a few queries into values or model objects. Methods
 * returning a Cursor leave closing it to the caller, while the private readers and findBookName
 * close their own cursors. loadReminder chains a random verse id, its Content row and its book
 * name into one Bookmark for ReminderService.
 */
package com.zenteza.biblereminder.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.model.Content;

public class BibleDatabase {

    /**
     * Built from the application context, so the instance never holds the caller's activity or
     * service.
     */
    private static BibleDatabase        instance;
    private BibleDatabaseHelper         helper;

    private BibleDatabase(Context context) {
        helper = new BibleDatabaseHelper(context);
    }

    /**
     * synchronized so two threads calling at once, such as a loader's background thread and the
     * main thread, still create only one instance.
     */
    public static synchronized BibleDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new BibleDatabase(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the first column of the first row, or -1 when the cursor is empty, and closes the
     * cursor either way.
     */
    private int readFirstInt(Cursor cursor) {
        int number = -1;

        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            number = cursor.getInt(0);
        }

        cursor.close();

        return number;
    }

    public Cursor queryBookName(int bookId) {
        return helper.getBookName(bookId);
    }

    /**
     * Loops over every row but keeps only the last; returns null when no row matches verseId.
     */
    private Content findVerse(int verseId) {
        Cursor cursor = helper.getContentById(verseId);
        Content content = null;

        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            for (int i = 0; i < numRows; i++) {
                int id = cursor.getInt(0);
                int bookId  = cursor.getInt(1);
                int chapter = cursor.getInt(2);
                String text = cursor.getString(3);
                int verse = cursor.getInt(4);

                content = new Content(id, bookId, chapter, text, verse);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return content;
    }

    /**
     * Returns the first column of the first row, or null when the book id has no row; the cursor
     * is closed in both cases.
     */
    public String findBookName(int id) {
        Cursor cursor = helper.getBookName(id);
        String book = null;

        int numRows = cursor.getCount();

        if (numRows != 0) {
            cursor.moveToFirst();

            book = cursor.getString(0);
        }

        cursor.close();

        return book;
    }

    public Cursor queryAllReminders() {
        return helper.getAllReminders();
    }

    /**
     * Opens the writable database here and passes it to the helper; the returned Long comes from
     * helper.insertReminder unchanged.
     */
    public Long insertReminder(int hour, int minute, String weekday) {
        SQLiteDatabase db = helper.getWritableDatabase();

        return helper.insertReminder(db, hour, minute, weekday);
    }

    public Cursor queryContent(int contentId) {
        return helper.getContentById(contentId);
    }

    public Cursor queryVersesTypes(int language) {
        return helper.getVersesTypesByLanguage(language);
    }

    public Cursor queryBooks(int language) {
        return helper.getBooksByLanguage(language);
    }

    public Cursor queryVerses(int bookId) {
        return helper.getContentByBook(bookId);
    }

    public Cursor searchVerses(String keyword, int language) {
        return helper.searchContent(keyword, language);
    }

    public boolean deleteReminder(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();

        return helper.deleteReminder(db, id);
    }

    //Used by ReminderService
    public Bookmark loadReminder(int language){
        Bookmark bookmark;
        // With no random row, contentId is -1, findVerse returns null and updateFromContent throws
        // NullPointerException.
        int contentId = readFirstInt(helper.getRandomVerseId(language));

        Content content = findVerse(contentId);
        // The Bookmark's id stays 0.
        bookmark = new Bookmark(contentId);
        bookmark.updateFromContent(content);

        String bookName = findBookName(bookmark.getBookId());
        bookmark.setBookName(bookName);

        return bookmark;
    }

    public Cursor queryVersesByType(int versesTypeId) {
        return helper.getVersesByType(versesTypeId);
    }
}
