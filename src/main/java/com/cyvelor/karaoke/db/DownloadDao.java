/*
 * Turns download rows into DownloadTrack objects and back, and gives the app queries to list,
 * fetch, add, update and remove downloads by id. The two column arrays pair with the two cursor
 * readers: columnsWithTone goes with fromCursor, and columns goes with fromCursorNoTone, which
 * reads tables that have no tone column. Writes go through toContentValues, which stores the state
 * as its enum name so the readers can turn it back with valueOf.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.ToneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the download table in the database opened by DownloadDbHelper and maps each row
 * to a DownloadTrack. Each call closes the helper's shared database, so the calls made from the
 * download service, the download tasks and the screens run one at a time.
 */
public class DownloadDao {
  /**
   * Same order as columnsWithTone without tone. fromCursorNoTone reads these by position, and
   * KaraokeDbHelper uses this array for download tables from before version 7.
   */
  public static final String[] columns = new String[] {
      "id",
      "name",
      "artist",
      "path",
      "state",
      "other_name",
      "url",
      "image",
      "poster",
      "description",
      "rating",
      "total_rating",
      "likes"
  };

  /**
   * fromCursor reads each column by its index, so this array's order fixes the index of every
   * field, with tone last at index 13.
   */
  public static final String[] columnsWithTone = new String[] {
      "id",
      "name",
      "artist",
      "path",
      "state",
      "other_name",
      "url",
      "image",
      "poster",
      "description",
      "rating",
      "total_rating",
      "likes",
      "tone"
  };

  public static DownloadTrack fromCursor(Cursor cursor) {
    DownloadTrack download = new DownloadTrack();
    download.id = (int) cursor.getLong(0);
    download.name = cursor.getString(1);
    String artistString = cursor.getString(2);
    // The artist text is split on "&", each part is trimmed, and empty parts are dropped, so "A &
    // B &" gives the two artists "A" and "B".
    String[] artists = artistString.split("&");
    for (String artist : artists) {
      artist = artist.trim();
      if (artist.length() > 0) {
        download.artists.add(artist);
      }
    }
    download.path = cursor.getString(3);
    // Enum.valueOf throws IllegalArgumentException if the stored text is not a DownloadState name.
    // toContentValues writes name(), so rows written by this class read back.
    download.downloadState = DownloadState.valueOf(cursor.getString(4));
    download.otherName = cursor.getString(5);
    download.url = cursor.getString(6);
    download.imageUrl = cursor.getString(7);
    download.poster = cursor.getString(8);
    download.description = cursor.getString(9);
    download.rating = cursor.getInt(10);
    download.totalRating = cursor.getInt(11);
    download.likes = cursor.getInt(12);
    download.tone = ToneType.fromCode(cursor.getString(13));
    return download;
  }

  /**
   * Same as fromCursor but without the tone column, for cursors built from the columns array; tone
   * is not set here.
   */
  public static DownloadTrack fromCursorNoTone(Cursor cursor) {
    DownloadTrack download = new DownloadTrack();
    download.id = (int) cursor.getLong(0);
    download.name = cursor.getString(1);
    String artistString = cursor.getString(2);
    String[] artists = artistString.split("&");
    for (String artist : artists) {
      artist = artist.trim();
      if (artist.length() > 0) {
        download.artists.add(artist);
      }
    }
    download.path = cursor.getString(3);
    download.downloadState = DownloadState.valueOf(cursor.getString(4));
    download.otherName = cursor.getString(5);
    download.url = cursor.getString(6);
    download.imageUrl = cursor.getString(7);
    download.poster = cursor.getString(8);
    download.description = cursor.getString(9);
    download.rating = cursor.getInt(10);
    download.totalRating = cursor.getInt(11);
    download.likes = cursor.getInt(12);
    return download;
  }

  public static synchronized List<DownloadTrack> getAll() {
    List<DownloadTrack> downloadRecordList = new ArrayList<>();
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database.query("download", columnsWithTone, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      downloadRecordList.add(fromCursor(cursor));
      cursor.moveToNext();
    }
    cursor.close();
    database.close();
    return downloadRecordList;
  }

  /**
   * Only rows whose state text equals DownloadState.OK.name() are returned.
   */
  public static synchronized List<DownloadTrack> getCompleted() {
    List<DownloadTrack> downloadRecordList = new ArrayList<>();
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database.query("download", columnsWithTone, "state= ?",
        new String[] { DownloadState.OK.name() }, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      downloadRecordList.add(fromCursor(cursor));
      cursor.moveToNext();
    }
    cursor.close();
    database.close();
    return downloadRecordList;
  }

  public static synchronized boolean deleteById(int id) {
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // The int id is put straight into the where clause instead of being bound, and the result is
    // true when at least one row was deleted.
    int rs = database.delete("download", "id = " + id, null);
    success = rs > 0;
    database.close();
    return success;
  }

  public static synchronized boolean updateState(int id, DownloadState state) {
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("state", state.name());
    // Only the state column changes, and false means no row has that id.
    int rs = database.update("download", contentValues, "id=" + id, null);
    success = rs > 0;
    database.close();
    return success;
  }

  public static synchronized boolean updatePath(int id, String path) {
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("path", path);
    int rs = database.update("download", contentValues, "id=" + id, null);
    success = rs > 0;
    database.close();
    return success;
  }

  /**
   * Every column of the table is written, so update overwrites all fields of the row, not just the
   * changed ones.
   */
  public static ContentValues toContentValues(DownloadTrack record) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("id", record.id);
    contentValues.put("name", record.name);
    contentValues.put("path", record.path);
    contentValues.put("state", record.downloadState.name());
    contentValues.put("other_name", record.otherName);
    contentValues.put("image", record.imageUrl);
    contentValues.put("poster", record.poster);
    contentValues.put("description", record.description);
    contentValues.put("url", record.url);
    contentValues.put("rating", record.rating);
    contentValues.put("total_rating", record.totalRating);
    contentValues.put("likes", record.likes);
    contentValues.put("artist", record.getArtistNames());
    contentValues.put("tone", ToneType.toCode(record.tone));
    return contentValues;
  }

  public static synchronized boolean insert(DownloadTrack record) {
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // insertWithOnConflict returns the new row id, or -1 on failure, which is why the check is >=
    // 0. An existing id is replaced rather than rejected.
    long rs = database.insertWithOnConflict("download", null, toContentValues(record),
        SQLiteDatabase.CONFLICT_REPLACE);
    success = rs >= 0;
    database.close();
    return success;
  }

  public static synchronized boolean update(DownloadTrack record) {
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    boolean success = false;
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // Unlike insert, this adds no row when the id is missing, and returns false in that case.
    int rs = database.update("download", toContentValues(record), "id=" + record.id, null);
    success = rs > 0;
    database.close();
    return success;
  }

  public static synchronized DownloadTrack getById(int id) {
    DownloadTrack download = null;
    DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database
        .query("download", columnsWithTone, "id=" + id, null, null, null, null);
    // Returns null when no row has the id. The id is the primary key, so at most one row matches.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      download = fromCursor(cursor);
    }
    cursor.close();
    database.close();
    return download;
  }
}
