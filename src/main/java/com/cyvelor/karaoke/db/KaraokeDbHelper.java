/*
 * Opens the main app database at version 7, which holds artists, categories, modes, config values
 * and online records, and moves older download data into the DownloadDbHelper database on upgrade.
 * A fresh install gets all five tables from onCreate and no download table. An upgrade copies the
 * old download rows across first and then drops the old table. For versions before 7 it also
 * creates the tables those versions lacked.
 */
package com.cyvelor.karaoke.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.DownloadTrack;

import java.util.ArrayList;
import java.util.List;

public class KaraokeDbHelper extends SQLiteOpenHelper {

  private static KaraokeDbHelper instance;

  /**
   * Lazily builds one shared helper from the application instance, which every DAO of the main
   * database uses.
   */
  public static KaraokeDbHelper getInstance() {
    if (instance == null) {
      instance = new KaraokeDbHelper(AppController.getInstance());
    }
    return instance;
  }

  public KaraokeDbHelper(Context context) {
    super(context, "cyvelor_karaoke.db", null, 7);
  }

  // Copies the rows of the old download table into the separate download database
  private void migrateDownloads(SQLiteDatabase db, int oldVersion, int newVersion) {
    List<DownloadTrack> downloadTracks = new ArrayList<>();
    // Tables from before version 7 have no tone column, so the old version picks both the column
    // array and the cursor reader.
    String[] columns = oldVersion < 7 ? DownloadDao.columns : DownloadDao.columnsWithTone;
    Cursor cursor = db.query("download", columns, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      DownloadTrack record =
          oldVersion < 7 ? DownloadDao.fromCursorNoTone(cursor) : DownloadDao.fromCursor(cursor);

      downloadTracks.add(record);
      cursor.moveToNext();
    }
    cursor.close();
    // The download database is opened only when there are rows to copy. The rows are written in
    // one transaction; a failed write is thrown on, so the whole upgrade rolls back and the old
    // table is kept for the next try.
    if (downloadTracks.size() > 0) {
      // From here db is the download database, while the handle onUpgrade passed in stays open and
      // onUpgrade goes on using it after this returns.
      db = DownloadDbHelper.getInstance().getWritableDatabase();
      db.beginTransaction();
      try {
        for (DownloadTrack record : downloadTracks) {
          db.insertWithOnConflict("download", null, DownloadDao.toContentValues(record),
              SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
      } catch (Exception ex) {
        ex.printStackTrace();
        throw ex;
      } finally {
        db.endTransaction();
      }
      db.close();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "create table artist(id integer primary key, name text not null, name_no_sign text, "
            + "image text);");
    // The category and mode tables have the same shape, a text id, a name and an icon, and both
    // map to TrackGroup.
    db.execSQL("create table category(id text primary key, name text not null, icon text);");
    db.execSQL("create table mode(id text primary key, name text not null, icon text);");

    db.execSQL("create table config(name text not null primary key, " + "config integer);");
    db.execSQL("create table online_record(name text not null primary key,"
        + " player_url text, direct_url text, record_time text,"
        + " hash text, size integer," + " views integer, likes integer);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppController
        .logMessage("Upgrading database from version " + oldVersion + " to " + newVersion);
    // The copy runs before the drop so the rows are read while the old table still exists. If the
    // copy throws, the drop is never reached.
    if (oldVersion <= 7) {
      migrateDownloads(db, oldVersion, newVersion);
      db.execSQL("DROP TABLE IF EXISTS download");
      AppController.logMessage("Dropped table download ");
    }

    // Versions before 7 get the config, category, mode and online_record tables here; the artist
    // table is not created in this step.
    if (oldVersion < 7) {
      db.execSQL("create table config(name text not null primary key, config integer);");
      db.execSQL("create table category(id text primary key, name text not null, icon text);");
      db.execSQL("create table mode(id text primary key, name text not null, icon text);");

      db.execSQL(
          "create table online_record(name text not null primary key, player_url text, direct_url "
              + "text, record_time text, hash text, size integer, views integer, likes integer);");
      AppController.logMessage("Created table config ");
    }

    AppController.logMessage("Finished upgrade database");
  }
}
