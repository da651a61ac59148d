package com.database.asset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Stand-in for the asset database helper that the app was built with, which no registry serves.
 * It hands on to SQLiteAssetHelper, which copies assets/databases/NAME on first open and calls
 * onUpgrade when the copy's version is lower than the one asked for.
 */
public class AssetDatabaseOpenHelper extends SQLiteAssetHelper {

    public AssetDatabaseOpenHelper(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
