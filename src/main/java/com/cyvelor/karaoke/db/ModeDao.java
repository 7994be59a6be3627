/*
 * Saves and lists the mode rows of the main database, each held in a TrackGroup with a text id, a
 * name and an icon, the same way CategoryDao handles categories. getAll returns every row, and
 * insertAll writes a list in one transaction. Each call closes the shared database when it
 * finishes.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelor.karaoke.model.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class ModeDao {
  /**
   * fromCursor reads by position, so this order must match its indexes 0 to 2.
   */
  private static final String[] columns = { "id", "name", "icon" };

  private static ContentValues toContentValues(TrackGroup record) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("id", record.id);
    contentValues.put("name", record.name);
    contentValues.put("icon", record.icon);
    return contentValues;
  }

  private static TrackGroup fromCursor(Cursor cursor) {
    TrackGroup mode = new TrackGroup();
    mode.id = cursor.getString(0);
    mode.name = cursor.getString(1);
    mode.icon = cursor.getString(2);
    return mode;
  }

  public static List<TrackGroup> getAll() {
    List<TrackGroup> modeList = new ArrayList<>();
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    // No filter is given, so every mode row is returned, and an empty table gives an empty list.
    Cursor cursor = database.query("mode", columns, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      TrackGroup mode = fromCursor(cursor);
      modeList.add(mode);
      cursor.moveToNext();
    }
    cursor.close();
    database.close();
    return modeList;
  }

  public static boolean insertAll(List<TrackGroup> modeList) {
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    database.beginTransaction();
    try {
      for (TrackGroup record : modeList) {
        // A mode with an existing id replaces the stored row.
        database.insertWithOnConflict("mode", null, toContentValues(record),
            SQLiteDatabase.CONFLICT_REPLACE);
      }
      database.setTransactionSuccessful();
      success = true;
    } catch (Exception ex) {
      ex.printStackTrace();
      success = false;
    } finally {
      database.endTransaction();
    }
    database.close();
    return success;
  }
}
