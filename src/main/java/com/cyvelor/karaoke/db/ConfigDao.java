/*
 * Keeps named numeric settings in the config table, one row per name, with booleans stored as 1 or
 * 0 through the long methods.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConfigDao {

  public static void saveLong(String name, long val) {
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("name", name);
    contentValues.put("config", val);
    // The name is the primary key, so saving an existing name replaces its value.
    database.insertWithOnConflict("config", null, contentValues,
        SQLiteDatabase.CONFLICT_REPLACE);
    database.close();
  }

  public static void saveBoolean(String name, boolean val) {
    saveLong(name, val ? 1 : 0);
  }

  public static boolean getBoolean(String name) {
    return getLong(name) > 0;
  }

  public static long getLong(String name) {
    // The method returns -1 when the name has no row, so getBoolean gives false for a missing
    // setting as well as for a stored 0.
    long config = -1;
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database
        .query("config", new String[] { "config" }, "name= ?", new String[] { name }, null, null,
            null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      config = cursor.getLong(0);
    }
    cursor.close();
    database.close();
    return config;
  }
}
