/*
 * Caches online record details in the online_record table of the main database, keyed by name, and
 * turns each row into a VideoInfo. Records are written one at a time with insert or as a list with
 * insertAll, and both replace a row that has the same name. getByName reads a record back, and
 * deleteAll clears the whole table. Every method takes the shared database from KaraokeDbHelper
 * and closes it before returning.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelor.karaoke.model.VideoInfo;

import java.util.List;

public class OnlineRecordDao {

  /**
   * fromCursor looks each column up by name, so the order here does not matter, but every column
   * it reads must be listed.
   */
  private static final String[] columns = { "name", "player_url", "direct_url",
      "record_time", "size", "views", "likes",
      "hash" };

  private static VideoInfo fromCursor(Cursor cursor) {
    VideoInfo recordOnline = new VideoInfo();
    recordOnline.name = cursor.getString(cursor.getColumnIndex("name"));
    recordOnline.playUrl = cursor.getString(cursor.getColumnIndex("player_url"));
    recordOnline.directUrl = cursor.getString(cursor.getColumnIndex("direct_url"));
    recordOnline.time =
        cursor.getString(cursor.getColumnIndex("record_time"));
    recordOnline.md5Hash = cursor.getString(cursor.getColumnIndex("hash"));
    recordOnline.size = cursor.getInt(cursor.getColumnIndex("size"));
    recordOnline.views = cursor.getInt(cursor.getColumnIndex("views"));
    recordOnline.likes = cursor.getInt(cursor.getColumnIndex("likes"));
    return recordOnline;
  }

  public static VideoInfo getByName(String name) {
    VideoInfo record = null;
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database.query("online_record", columns, "name= ?",
        new String[] { name }, null, null, null);
    // Returns null when no record has the name. The name is the primary key, so at most one row
    // matches.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      record = fromCursor(cursor);
    }
    cursor.close();
    database.close();
    return record;
  }

  public static void deleteAll() {
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // A null where clause deletes every row of the table.
    database.delete("online_record", null, null);
    database.close();
  }

  public static boolean insert(VideoInfo record) {
    boolean success = false;
    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    long rs = database.insertWithOnConflict("online_record", null,
        toContentValues(record),
        SQLiteDatabase.CONFLICT_REPLACE);
    // insertWithOnConflict gives -1 on failure and the row id otherwise, so any value of 0 or more
    // counts as success.
    success = rs >= 0;
    database.close();
    return success;
  }

  public static boolean insertAll(List<VideoInfo> onlineRecordList) {

    KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    database.beginTransaction();
    try {
      for (VideoInfo record : onlineRecordList) {
        database.insertWithOnConflict("online_record", null,
            toContentValues(record), SQLiteDatabase.CONFLICT_REPLACE);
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

  /**
   * Every column is written, so a replaced row takes all its fields from the new VideoInfo.
   */
  private static ContentValues toContentValues(VideoInfo videoInfo) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("name", videoInfo.name);
    contentValues.put("player_url", videoInfo.playUrl);
    contentValues.put("direct_url", videoInfo.directUrl);
    contentValues.put("record_time", videoInfo.time);
    contentValues.put("size", videoInfo.size);
    contentValues.put("likes", videoInfo.likes);
    contentValues.put("views", videoInfo.views);
    contentValues.put("hash", videoInfo.md5Hash);
    return contentValues;
  }
}
