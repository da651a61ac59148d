/*
 * Gives the app one place to read a prepackaged SQLite database and to add or remove rows in its
 * Reminder table. Each read method opens the helper's readable database and returns a raw Cursor,
 * which the caller owns and should close. The two write methods instead use a database the caller
 * passes in, and they report failure through the return value rather than by throwing. Results
 * link up by column: a contentId from getRandomVerseId or getVersesByType can be passed to
 * getContentById, and the bookId on a Content row can be passed to getBookName. When the version
 * changes, onUpgrade renumbers a run of rows in two books and inserts one new row at the number it
 * frees.
 */
package com.zenteza.biblereminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Extends SQLiteAssetHelper, so the database is opened from a copy shipped in the app's assets
 * rather than built by CREATE TABLE statements here. The class keeps no cursors or database
 * handles of its own.
 */
public class BibleDatabaseHelper extends SQLiteAssetHelper {

	/**
	 * Log tag shared by the two write methods, so their messages can be filtered together in
	 * logcat.
	 */
	private static final String TAG = "BibleDatabaseHelper";
	
	/**
	 * The name must match the database file the asset helper looks for. Version 2 is compared with
	 * the version stored in the installed database, and that comparison decides whether onUpgrade
	 * runs. The null argument selects the default cursor factory.
	 */
	public BibleDatabaseHelper(Context context) {
		super(context, "biblereminder.db", null, 2);
	}
	
	/**
	 * Returns every Reminder row with all of its columns. No ORDER BY is given, so SQLite decides
	 * the row order.
	 */
	public Cursor getAllReminders() 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from Reminder", null);
	}
	
	/**
	 * Lists the books for one language. The int is turned into a string only because rawQuery
	 * takes its bound arguments as a String array.
	 */
	public Cursor getBooksByLanguage(int langId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from Book WHERE langId= ?", new String[]{""+langId});
	}
	
	/**
	 * Does a substring search of verse text, limited to books in the given language through a
	 * subquery on Book.
	 */
	public Cursor searchContent(String keyword, int langId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		// The keyword is wrapped in % on both sides. For example, the keyword "light" becomes
		// "%light%" and matches any Content row whose text contains it. A % or _ typed inside the
		// keyword keeps its LIKE meaning. A null keyword becomes the literal text "null" through
		// string concatenation. SQLite's default LIKE ignores case only for ASCII letters.
		return database.rawQuery("select * from Content WHERE content like ? and bookId in (select bookId from Book where langId = ? )", new String[]{"%"+keyword+"%",""+langId});
	}
	
	/**
	 * Uses the database given by the caller, not getWritableDatabase, so the caller decides which
	 * connection and transaction the insert runs in. Returns the new row id, or -1 if the insert
	 * failed.
	 */
	public Long insertReminder(SQLiteDatabase database, int hour, int minute, String weekday) 
	{
		// Keeps -1 as the result when an exception skips the assignment below, so callers have one
		// failure value to check.
		long id = -1;
		try {
			// Column names must match the Reminder table. The minute is stored under "min", not
			// "minute". The weekday string is stored as given, with no check of its format.
			ContentValues values = new ContentValues();
			values.put("hour", hour);
			values.put("min", minute);
			values.put("weekday", weekday);
			//Inserting Row
			id = database.insert("Reminder", "", values);
			Log.d(TAG, "Row Added. reminderId:"+id+"; hour:"+hour+"; min:"+minute+"; weekday:"+weekday);
			//2nd argument is String containing nullColumnHack
		} catch (Exception e) {
			// Exceptions are only logged at debug level and never passed on, so the caller sees
			// nothing except the -1 return value.
			Log.d(TAG, e.toString());
		}
		// The primitive long is boxed into a Long here. The result is never null.
		return id;
	}
	
	/**
	 * Like insertReminder, this works on the database the caller supplies. It returns true only
	 * when at least one row was removed.
	 */
	public boolean deleteReminder(SQLiteDatabase database, int reminderId) 
	{
		boolean deleted = false;
		try {
			// delete returns the number of rows matched. If no reminder has this id, the result is
			// 0, which leaves deleted false.
			int count = database.delete("Reminder", "reminderId=?", new String[]{""+reminderId});
			// A count of 0 and a caught exception both give false, so callers cannot tell "no such
			// reminder" apart from a database error.
			if (count > 0) {
				deleted = true;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return deleted;
	}
	
	/**
	 * Lists the verse categories stored for one language. Their ids are what getVersesByType
	 * expects.
	 */
	public Cursor getVersesTypesByLanguage(int langId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from VersesType WHERE langId= ?", new String[]{""+langId});
	}
	
	/**
	 * Returns the Verses rows in one category, ordered by contentId so the list comes back in the
	 * same order every time.
	 */
	public Cursor getVersesByType(int versesTypeId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from Verses WHERE versesTypeId= ? order by contentId", new String[]{""+versesTypeId});
	}

	/**
	 * Picks one verse at random from those whose book belongs to the language. The cursor holds a
	 * single contentId column.
	 */
	public Cursor getRandomVerseId(int langId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		// The join with Content is needed because Verses rows reach a language only through the
		// bookId on their Content row. ORDER BY RANDOM() LIMIT 1 shuffles every matching row and
		// keeps the first, so the cursor has at most one row. It is empty when the language has no
		// verses, and callers should check moveToFirst before reading.
		return database.rawQuery("select v.contentId from Verses v inner join Content c on v.contentId = c.contentId where bookId in (select bookId from Book where langId = ? ) ORDER BY RANDOM() LIMIT 1", new String[]{""+langId});
	}

	/**
	 * Looks up one Content row by its id. The cursor holds one row, or none if the id does not
	 * exist.
	 */
	public Cursor getContentById(int contentId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from Content WHERE contentId= ?", new String[]{""+contentId});		
	}

	/**
	 * Returns only the bookName column, so a caller reads it at column index 0.
	 */
	public Cursor getBookName(int bookId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select bookName from Book WHERE bookId= ?", new String[]{""+bookId});
	}

	/**
	 * Returns every Content row of one book. No ORDER BY is given, so callers that need verse
	 * order must sort on bookNum and bookSubNum themselves.
	 */
	public Cursor getContentByBook(int bookId) 
	{
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery("select * from Content WHERE bookId= ?", new String[]{""+bookId});		
	}

	/**
	 * Runs when the version stored in the installed database differs from the version 2 passed in
	 * the constructor.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The renumbering runs only when moving to a higher version. onCreate below is called in
        // every case.
        if (newVersion > oldVersion) {
        	// The statements go from highest to lowest so each row moves exactly once. For
        	// example, a row at bookSubNum 5 in book 174, bookNum 1, is skipped by every statement
        	// until the one that turns 5 into 6. After that, only lower numbers are matched, so it
        	// stays at 6. If the order ran upward, the row moved from 2 to 3 would then be matched
        	// by the 3-to-4 statement, and so on up to 80. Rows above 79 are not matched, so they
        	// keep their numbers.
        	db.execSQL("update Content set bookSubNum = 80 where bookId = 174 and bookNum = 1 and bookSubNum = 79;");
        	db.execSQL("update Content set bookSubNum = 79 where bookId = 174 and bookNum = 1 and bookSubNum = 78;");
        	db.execSQL("update Content set bookSubNum = 78 where bookId = 174 and bookNum = 1 and bookSubNum = 77;");
        	db.execSQL("update Content set bookSubNum = 77 where bookId = 174 and bookNum = 1 and bookSubNum = 76;");
        	db.execSQL("update Content set bookSubNum = 76 where bookId = 174 and bookNum = 1 and bookSubNum = 75;");
        	db.execSQL("update Content set bookSubNum = 75 where bookId = 174 and bookNum = 1 and bookSubNum = 74;");
        	db.execSQL("update Content set bookSubNum = 74 where bookId = 174 and bookNum = 1 and bookSubNum = 73;");
        	db.execSQL("update Content set bookSubNum = 73 where bookId = 174 and bookNum = 1 and bookSubNum = 72;");
        	db.execSQL("update Content set bookSubNum = 72 where bookId = 174 and bookNum = 1 and bookSubNum = 71;");
        	db.execSQL("update Content set bookSubNum = 71 where bookId = 174 and bookNum = 1 and bookSubNum = 70;");
	       	db.execSQL("update Content set bookSubNum = 70 where bookId = 174 and bookNum = 1 and bookSubNum = 69;");
	       	db.execSQL("update Content set bookSubNum = 69 where bookId = 174 and bookNum = 1 and bookSubNum = 68;");
	       	db.execSQL("update Content set bookSubNum = 68 where bookId = 174 and bookNum = 1 and bookSubNum = 67;");
	       	db.execSQL("update Content set bookSubNum = 67 where bookId = 174 and bookNum = 1 and bookSubNum = 66;");
	       	db.execSQL("update Content set bookSubNum = 66 where bookId = 174 and bookNum = 1 and bookSubNum = 65;");
	       	db.execSQL("update Content set bookSubNum = 65 where bookId = 174 and bookNum = 1 and bookSubNum = 64;");
	       	db.execSQL("update Content set bookSubNum = 64 where bookId = 174 and bookNum = 1 and bookSubNum = 63;");
	       	db.execSQL("update Content set bookSubNum = 63 where bookId = 174 and bookNum = 1 and bookSubNum = 62;");
	       	db.execSQL("update Content set bookSubNum = 62 where bookId = 174 and bookNum = 1 and bookSubNum = 61;");
	       	db.execSQL("update Content set bookSubNum = 61 where bookId = 174 and bookNum = 1 and bookSubNum = 60;");
	       	db.execSQL("update Content set bookSubNum = 60 where bookId = 174 and bookNum = 1 and bookSubNum = 59;");
	       	db.execSQL("update Content set bookSubNum = 59 where bookId = 174 and bookNum = 1 and bookSubNum = 58;");
	       	db.execSQL("update Content set bookSubNum = 58 where bookId = 174 and bookNum = 1 and bookSubNum = 57;");
	       	db.execSQL("update Content set bookSubNum = 57 where bookId = 174 and bookNum = 1 and bookSubNum = 56;");
	       	db.execSQL("update Content set bookSubNum = 56 where bookId = 174 and bookNum = 1 and bookSubNum = 55;");
	       	db.execSQL("update Content set bookSubNum = 55 where bookId = 174 and bookNum = 1 and bookSubNum = 54;");
	       	db.execSQL("update Content set bookSubNum = 54 where bookId = 174 and bookNum = 1 and bookSubNum = 53;");
	       	db.execSQL("update Content set bookSubNum = 53 where bookId = 174 and bookNum = 1 and bookSubNum = 52;");
	       	db.execSQL("update Content set bookSubNum = 52 where bookId = 174 and bookNum = 1 and bookSubNum = 51;");
	       	db.execSQL("update Content set bookSubNum = 51 where bookId = 174 and bookNum = 1 and bookSubNum = 50;");
	       	db.execSQL("update Content set bookSubNum = 50 where bookId = 174 and bookNum = 1 and bookSubNum = 49;");
	       	db.execSQL("update Content set bookSubNum = 49 where bookId = 174 and bookNum = 1 and bookSubNum = 48;");
	       	db.execSQL("update Content set bookSubNum = 48 where bookId = 174 and bookNum = 1 and bookSubNum = 47;");
	       	db.execSQL("update Content set bookSubNum = 47 where bookId = 174 and bookNum = 1 and bookSubNum = 46;");
	       	db.execSQL("update Content set bookSubNum = 46 where bookId = 174 and bookNum = 1 and bookSubNum = 45;");
	       	db.execSQL("update Content set bookSubNum = 45 where bookId = 174 and bookNum = 1 and bookSubNum = 44;");
	       	db.execSQL("update Content set bookSubNum = 44 where bookId = 174 and bookNum = 1 and bookSubNum = 43;");
	       	db.execSQL("update Content set bookSubNum = 43 where bookId = 174 and bookNum = 1 and bookSubNum = 42;");
	       	db.execSQL("update Content set bookSubNum = 42 where bookId = 174 and bookNum = 1 and bookSubNum = 41;");
	       	db.execSQL("update Content set bookSubNum = 41 where bookId = 174 and bookNum = 1 and bookSubNum = 40;");
	       	db.execSQL("update Content set bookSubNum = 40 where bookId = 174 and bookNum = 1 and bookSubNum = 39;");
	       	db.execSQL("update Content set bookSubNum = 39 where bookId = 174 and bookNum = 1 and bookSubNum = 38;");
	       	db.execSQL("update Content set bookSubNum = 38 where bookId = 174 and bookNum = 1 and bookSubNum = 37;");
	       	db.execSQL("update Content set bookSubNum = 37 where bookId = 174 and bookNum = 1 and bookSubNum = 36;");
	       	db.execSQL("update Content set bookSubNum = 36 where bookId = 174 and bookNum = 1 and bookSubNum = 35;");
	       	db.execSQL("update Content set bookSubNum = 35 where bookId = 174 and bookNum = 1 and bookSubNum = 34;");
	       	db.execSQL("update Content set bookSubNum = 34 where bookId = 174 and bookNum = 1 and bookSubNum = 33;");
	       	db.execSQL("update Content set bookSubNum = 33 where bookId = 174 and bookNum = 1 and bookSubNum = 32;");
	       	db.execSQL("update Content set bookSubNum = 32 where bookId = 174 and bookNum = 1 and bookSubNum = 31;");
	       	db.execSQL("update Content set bookSubNum = 31 where bookId = 174 and bookNum = 1 and bookSubNum = 30;");
	       	db.execSQL("update Content set bookSubNum = 30 where bookId = 174 and bookNum = 1 and bookSubNum = 29;");
	       	db.execSQL("update Content set bookSubNum = 29 where bookId = 174 and bookNum = 1 and bookSubNum = 28;");
	       	db.execSQL("update Content set bookSubNum = 28 where bookId = 174 and bookNum = 1 and bookSubNum = 27;");
	       	db.execSQL("update Content set bookSubNum = 27 where bookId = 174 and bookNum = 1 and bookSubNum = 26;");
	       	db.execSQL("update Content set bookSubNum = 26 where bookId = 174 and bookNum = 1 and bookSubNum = 25;");
	       	db.execSQL("update Content set bookSubNum = 25 where bookId = 174 and bookNum = 1 and bookSubNum = 24;");
	       	db.execSQL("update Content set bookSubNum = 24 where bookId = 174 and bookNum = 1 and bookSubNum = 23;");
	       	db.execSQL("update Content set bookSubNum = 23 where bookId = 174 and bookNum = 1 and bookSubNum = 22;");
	       	db.execSQL("update Content set bookSubNum = 22 where bookId = 174 and bookNum = 1 and bookSubNum = 21;");
	       	db.execSQL("update Content set bookSubNum = 21 where bookId = 174 and bookNum = 1 and bookSubNum = 20;");
	       	db.execSQL("update Content set bookSubNum = 20 where bookId = 174 and bookNum = 1 and bookSubNum = 19;");
	       	db.execSQL("update Content set bookSubNum = 19 where bookId = 174 and bookNum = 1 and bookSubNum = 18;");
	       	db.execSQL("update Content set bookSubNum = 18 where bookId = 174 and bookNum = 1 and bookSubNum = 17;");
	       	db.execSQL("update Content set bookSubNum = 17 where bookId = 174 and bookNum = 1 and bookSubNum = 16;");
	       	db.execSQL("update Content set bookSubNum = 16 where bookId = 174 and bookNum = 1 and bookSubNum = 15;");
	       	db.execSQL("update Content set bookSubNum = 15 where bookId = 174 and bookNum = 1 and bookSubNum = 14;");
	       	db.execSQL("update Content set bookSubNum = 14 where bookId = 174 and bookNum = 1 and bookSubNum = 13;");
	       	db.execSQL("update Content set bookSubNum = 13 where bookId = 174 and bookNum = 1 and bookSubNum = 12;");
	       	db.execSQL("update Content set bookSubNum = 12 where bookId = 174 and bookNum = 1 and bookSubNum = 11;");
	       	db.execSQL("update Content set bookSubNum = 11 where bookId = 174 and bookNum = 1 and bookSubNum = 10;");
	       	db.execSQL("update Content set bookSubNum = 10 where bookId = 174 and bookNum = 1 and bookSubNum = 9;");
	       	db.execSQL("update Content set bookSubNum = 9 where bookId = 174 and bookNum = 1 and bookSubNum = 8;");
	       	db.execSQL("update Content set bookSubNum = 8 where bookId = 174 and bookNum = 1 and bookSubNum = 7;");
	       	db.execSQL("update Content set bookSubNum = 7 where bookId = 174 and bookNum = 1 and bookSubNum = 6;");
	       	db.execSQL("update Content set bookSubNum = 6 where bookId = 174 and bookNum = 1 and bookSubNum = 5;");
	       	db.execSQL("update Content set bookSubNum = 5 where bookId = 174 and bookNum = 1 and bookSubNum = 4;");
	       	db.execSQL("update Content set bookSubNum = 4 where bookId = 174 and bookNum = 1 and bookSubNum = 3;");
	       	// This is the last shift for book 174. Number 2 is now unused, ready for the INSERT
	       	// below, and number 1 is left in place so the next statements can rewrite its text.
	       	db.execSQL("update Content set bookSubNum = 3 where bookId = 174 and bookNum = 1 and bookSubNum = 2;");
	       	// The same high-to-low chain is repeated for book 42, with the same range and the same
	       	// one-move-per-row behavior.
	       	db.execSQL("update Content set bookSubNum = 80 where bookId = 42 and bookNum = 1 and bookSubNum = 79;");
	       	db.execSQL("update Content set bookSubNum = 79 where bookId = 42 and bookNum = 1 and bookSubNum = 78;");
	       	db.execSQL("update Content set bookSubNum = 78 where bookId = 42 and bookNum = 1 and bookSubNum = 77;");
	       	db.execSQL("update Content set bookSubNum = 77 where bookId = 42 and bookNum = 1 and bookSubNum = 76;");
	       	db.execSQL("update Content set bookSubNum = 76 where bookId = 42 and bookNum = 1 and bookSubNum = 75;");
	       	db.execSQL("update Content set bookSubNum = 75 where bookId = 42 and bookNum = 1 and bookSubNum = 74;");
	       	db.execSQL("update Content set bookSubNum = 74 where bookId = 42 and bookNum = 1 and bookSubNum = 73;");
	       	db.execSQL("update Content set bookSubNum = 73 where bookId = 42 and bookNum = 1 and bookSubNum = 72;");
	       	db.execSQL("update Content set bookSubNum = 72 where bookId = 42 and bookNum = 1 and bookSubNum = 71;");
	       	db.execSQL("update Content set bookSubNum = 71 where bookId = 42 and bookNum = 1 and bookSubNum = 70;");
	        db.execSQL("update Content set bookSubNum = 70 where bookId = 42 and bookNum = 1 and bookSubNum = 69;");
	        db.execSQL("update Content set bookSubNum = 69 where bookId = 42 and bookNum = 1 and bookSubNum = 68;");
	        db.execSQL("update Content set bookSubNum = 68 where bookId = 42 and bookNum = 1 and bookSubNum = 67;");
	        db.execSQL("update Content set bookSubNum = 67 where bookId = 42 and bookNum = 1 and bookSubNum = 66;");
	        db.execSQL("update Content set bookSubNum = 66 where bookId = 42 and bookNum = 1 and bookSubNum = 65;");
	        db.execSQL("update Content set bookSubNum = 65 where bookId = 42 and bookNum = 1 and bookSubNum = 64;");
	        db.execSQL("update Content set bookSubNum = 64 where bookId = 42 and bookNum = 1 and bookSubNum = 63;");
	        db.execSQL("update Content set bookSubNum = 63 where bookId = 42 and bookNum = 1 and bookSubNum = 62;");
	        db.execSQL("update Content set bookSubNum = 62 where bookId = 42 and bookNum = 1 and bookSubNum = 61;");
	        db.execSQL("update Content set bookSubNum = 61 where bookId = 42 and bookNum = 1 and bookSubNum = 60;");
	        db.execSQL("update Content set bookSubNum = 60 where bookId = 42 and bookNum = 1 and bookSubNum = 59;");
	        db.execSQL("update Content set bookSubNum = 59 where bookId = 42 and bookNum = 1 and bookSubNum = 58;");
	        db.execSQL("update Content set bookSubNum = 58 where bookId = 42 and bookNum = 1 and bookSubNum = 57;");
	        db.execSQL("update Content set bookSubNum = 57 where bookId = 42 and bookNum = 1 and bookSubNum = 56;");
	        db.execSQL("update Content set bookSubNum = 56 where bookId = 42 and bookNum = 1 and bookSubNum = 55;");
	        db.execSQL("update Content set bookSubNum = 55 where bookId = 42 and bookNum = 1 and bookSubNum = 54;");
	        db.execSQL("update Content set bookSubNum = 54 where bookId = 42 and bookNum = 1 and bookSubNum = 53;");
	        db.execSQL("update Content set bookSubNum = 53 where bookId = 42 and bookNum = 1 and bookSubNum = 52;");
	        db.execSQL("update Content set bookSubNum = 52 where bookId = 42 and bookNum = 1 and bookSubNum = 51;");
	        db.execSQL("update Content set bookSubNum = 51 where bookId = 42 and bookNum = 1 and bookSubNum = 50;");
	        db.execSQL("update Content set bookSubNum = 50 where bookId = 42 and bookNum = 1 and bookSubNum = 49;");
	        db.execSQL("update Content set bookSubNum = 49 where bookId = 42 and bookNum = 1 and bookSubNum = 48;");
	        db.execSQL("update Content set bookSubNum = 48 where bookId = 42 and bookNum = 1 and bookSubNum = 47;");
	        db.execSQL("update Content set bookSubNum = 47 where bookId = 42 and bookNum = 1 and bookSubNum = 46;");
	        db.execSQL("update Content set bookSubNum = 46 where bookId = 42 and bookNum = 1 and bookSubNum = 45;");
	        db.execSQL("update Content set bookSubNum = 45 where bookId = 42 and bookNum = 1 and bookSubNum = 44;");
	        db.execSQL("update Content set bookSubNum = 44 where bookId = 42 and bookNum = 1 and bookSubNum = 43;");
	        db.execSQL("update Content set bookSubNum = 43 where bookId = 42 and bookNum = 1 and bookSubNum = 42;");
	        db.execSQL("update Content set bookSubNum = 42 where bookId = 42 and bookNum = 1 and bookSubNum = 41;");
	        db.execSQL("update Content set bookSubNum = 41 where bookId = 42 and bookNum = 1 and bookSubNum = 40;");
	        db.execSQL("update Content set bookSubNum = 40 where bookId = 42 and bookNum = 1 and bookSubNum = 39;");
	        db.execSQL("update Content set bookSubNum = 39 where bookId = 42 and bookNum = 1 and bookSubNum = 38;");
	        db.execSQL("update Content set bookSubNum = 38 where bookId = 42 and bookNum = 1 and bookSubNum = 37;");
	        db.execSQL("update Content set bookSubNum = 37 where bookId = 42 and bookNum = 1 and bookSubNum = 36;");
	        db.execSQL("update Content set bookSubNum = 36 where bookId = 42 and bookNum = 1 and bookSubNum = 35;");
	        db.execSQL("update Content set bookSubNum = 35 where bookId = 42 and bookNum = 1 and bookSubNum = 34;");
	        db.execSQL("update Content set bookSubNum = 34 where bookId = 42 and bookNum = 1 and bookSubNum = 33;");
	        db.execSQL("update Content set bookSubNum = 33 where bookId = 42 and bookNum = 1 and bookSubNum = 32;");
	        db.execSQL("update Content set bookSubNum = 32 where bookId = 42 and bookNum = 1 and bookSubNum = 31;");
	        db.execSQL("update Content set bookSubNum = 31 where bookId = 42 and bookNum = 1 and bookSubNum = 30;");
	        db.execSQL("update Content set bookSubNum = 30 where bookId = 42 and bookNum = 1 and bookSubNum = 29;");
	        db.execSQL("update Content set bookSubNum = 29 where bookId = 42 and bookNum = 1 and bookSubNum = 28;");
	        db.execSQL("update Content set bookSubNum = 28 where bookId = 42 and bookNum = 1 and bookSubNum = 27;");
	        db.execSQL("update Content set bookSubNum = 27 where bookId = 42 and bookNum = 1 and bookSubNum = 26;");
	        db.execSQL("update Content set bookSubNum = 26 where bookId = 42 and bookNum = 1 and bookSubNum = 25;");
	        db.execSQL("update Content set bookSubNum = 25 where bookId = 42 and bookNum = 1 and bookSubNum = 24;");
	        db.execSQL("update Content set bookSubNum = 24 where bookId = 42 and bookNum = 1 and bookSubNum = 23;");
	        db.execSQL("update Content set bookSubNum = 23 where bookId = 42 and bookNum = 1 and bookSubNum = 22;");
	        db.execSQL("update Content set bookSubNum = 22 where bookId = 42 and bookNum = 1 and bookSubNum = 21;");
	        db.execSQL("update Content set bookSubNum = 21 where bookId = 42 and bookNum = 1 and bookSubNum = 20;");
	        db.execSQL("update Content set bookSubNum = 20 where bookId = 42 and bookNum = 1 and bookSubNum = 19;");
	        db.execSQL("update Content set bookSubNum = 19 where bookId = 42 and bookNum = 1 and bookSubNum = 18;");
	        db.execSQL("update Content set bookSubNum = 18 where bookId = 42 and bookNum = 1 and bookSubNum = 17;");
	        db.execSQL("update Content set bookSubNum = 17 where bookId = 42 and bookNum = 1 and bookSubNum = 16;");
	        db.execSQL("update Content set bookSubNum = 16 where bookId = 42 and bookNum = 1 and bookSubNum = 15;");
	        db.execSQL("update Content set bookSubNum = 15 where bookId = 42 and bookNum = 1 and bookSubNum = 14;");
	        db.execSQL("update Content set bookSubNum = 14 where bookId = 42 and bookNum = 1 and bookSubNum = 13;");
	        db.execSQL("update Content set bookSubNum = 13 where bookId = 42 and bookNum = 1 and bookSubNum = 12;");
	        db.execSQL("update Content set bookSubNum = 12 where bookId = 42 and bookNum = 1 and bookSubNum = 11;");
	        db.execSQL("update Content set bookSubNum = 11 where bookId = 42 and bookNum = 1 and bookSubNum = 10;");
	        db.execSQL("update Content set bookSubNum = 10 where bookId = 42 and bookNum = 1 and bookSubNum = 9;");
	        db.execSQL("update Content set bookSubNum = 9 where bookId = 42 and bookNum = 1 and bookSubNum = 8;");
	        db.execSQL("update Content set bookSubNum = 8 where bookId = 42 and bookNum = 1 and bookSubNum = 7;");
	        db.execSQL("update Content set bookSubNum = 7 where bookId = 42 and bookNum = 1 and bookSubNum = 6;");
	        db.execSQL("update Content set bookSubNum = 6 where bookId = 42 and bookNum = 1 and bookSubNum = 5;");
	        db.execSQL("update Content set bookSubNum = 5 where bookId = 42 and bookNum = 1 and bookSubNum = 4;");
	        db.execSQL("update Content set bookSubNum = 4 where bookId = 42 and bookNum = 1 and bookSubNum = 3;");
	        // After this step, number 2 in book 42 is also unused.
	        db.execSQL("update Content set bookSubNum = 3 where bookId = 42 and bookNum = 1 and bookSubNum = 2;");
	        // In SQLite, == means the same as =, so this matches only number 1 of chapter 1 in
	        // book 42 and replaces its whole text with the single character shown.
	        db.execSQL("update Content set Content = '提' where bookId = 42 and bookNum = 1 and bookSubNum == 1;");
	        // The same replacement is made for number 1 of chapter 1 in book 174.
	        db.execSQL("update Content set Content = '提' where bookId = 174 and bookNum = 1 and bookSubNum == 1;");
	        // Fills the number 2 freed by the book 42 chain. The text keeps the <u> underline tags
	        // that the stored verse text uses, so whatever displays Content must accept that
	        // markup. No contentId is given, so SQLite assigns one, and Verses rows that point to
	        // older ids are unaffected.
	        db.execSQL("INSERT INTO Content (bookId,bookNum,bookSubNum,Content) VALUES (42, 1, 2, '<u>阿非羅</u>大人哪，有好些人提筆作書，述說在我們中間所成就的事，是照傳道的人從起初親眼看見又傳給我們的。');");
	        // Fills the number 2 freed by the book 174 chain. The text is the same verse in the
	        // other script form, so the two books stay aligned verse by verse.
	        db.execSQL("INSERT INTO Content (bookId,bookNum,bookSubNum,Content) VALUES (174, 1, 2, '<u>阿非罗</u>大人哪，有好些人提笔作书，述说在我们中间所成就的事，是照传道的人从起初亲眼看见又传给我们的。');");
        }
        // Called after every version change, whether or not the renumbering above ran. Whatever
        // onCreate does therefore runs on an existing database, not only on a new one.
        onCreate(db);
    }
}
