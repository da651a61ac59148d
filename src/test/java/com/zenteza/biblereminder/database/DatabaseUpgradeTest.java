/*
 * Checks under Robolectric that the app's database is upgraded from user version 1 to 2 when
 * opened, and that a fresh install opens at version 2 directly. The upgrade test hand-builds a
 * version 1 file with a few Content rows before the app touches it. chapter then reads verses back
 * through BibleDatabase, and version reads the stored version straight from the file.
 */
package com.zenteza.biblereminder.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenteza.biblereminder.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File file;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // getDatabasePath only resolves the path; the file exists only once a test or the app
        // opens it.
        file = context.getDatabasePath("biblereminder.db");
        // SQLiteAssetHelper opens this file under the app's data dir.
        assertEquals(new File(context.getApplicationInfo().dataDir, "databases/biblereminder.db")
                .getCanonicalPath(), file.getCanonicalPath());
    }

    /** The chapter as verse number to text, read through the app's database. */
    private Map<Integer, String> chapter(int bookId, int chapter) {
        // A TreeMap keeps verses ordered by number, which the key-list assertion in the
        // fresh-install test relies on.
        Map<Integer, String> verses = new TreeMap<>();
        // queryVerses yields every row of the book, so the chapter filter happens here: column 2
        // is the chapter, 4 the verse number and 3 the text.
        Cursor cursor = BibleDatabase.getInstance(context).queryVerses(bookId);
        while (cursor.moveToNext()) {
            if (cursor.getInt(2) == chapter) verses.put(cursor.getInt(4), cursor.getString(3));
        }
        cursor.close();
        return verses;
    }

    private int version() {
        // Opened read-only and directly, not through the app, so reading the version cannot itself
        // start an upgrade; it is called after chapter has opened the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        int version = db.getVersion();
        db.close();
        return version;
    }

    @Test
    public void versionOneDatabaseIsUpgradedOnOpen() {
        // openOrCreateDatabase fails if the databases directory is missing.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Book (bookId INTEGER PRIMARY KEY, bookName TEXT, chapterCount INTEGER, testament INTEGER, langId INTEGER)");
        old.execSQL("CREATE TABLE Content (contentId INTEGER PRIMARY KEY, bookId INTEGER, bookNum INTEGER, Content TEXT, bookSubNum INTEGER)");
        old.execSQL("CREATE TABLE Reminder (reminderId INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, min INTEGER, weekday TEXT)");
        String insert = "INSERT INTO Content (bookId, bookNum, Content, bookSubNum) VALUES (?, ?, ?, ?)";
        for (int book : new int[]{42, 174}) {
            for (int verse = 1; verse <= 3; verse++) {
                old.execSQL(insert, new Object[]{book, 1, book + ":" + verse, verse});
            }
        }
        old.execSQL(insert, new Object[]{42, 2, "42 chapter 2", 2});
        // Stamping version 1 makes the app's later open see an older file and upgrade it.
        old.setVersion(1);
        old.close();

        // After the upgrade, chapter 1 of book 42 has four verses: 1 and 2 hold new text, and the
        // old verses 2 and 3 now sit at 3 and 4.
        Map<Integer, String> traditional = chapter(42, 1);
        assertEquals(4, traditional.size());
        assertEquals("提", traditional.get(1));
        assertEquals("<u>阿非羅</u>大人哪", traditional.get(2).substring(0, 13));
        assertEquals("42:2", traditional.get(3));
        assertEquals("42:3", traditional.get(4));
        Map<Integer, String> simplified = chapter(174, 1);
        assertEquals("提", simplified.get(1));
        assertEquals("<u>阿非罗</u>大人哪", simplified.get(2).substring(0, 13));
        assertEquals("174:3", simplified.get(4));
        // Chapter 2 keeps its single original row.
        assertEquals("{2=42 chapter 2}", chapter(42, 2).toString());
        assertEquals(2, version());
    }

    @Test
    public void freshInstallOpensBundledVersionTwo() {
        Map<Integer, String> verses = chapter(42, 1);
        // The bundled file holds five verses in this chapter, and none equals the first verse the
        // upgrade test expects.
        assertEquals("[1, 2, 3, 4, 5]", verses.keySet().toString());
        assertFalse(verses.containsValue("提"));
        assertEquals(2, version());
    }
}
