/*
 * Opens the separate download database, whose file name is built from the storage download path,
 * and creates its single download table the first time it is opened.
 */
package com.cyvelor.karaoke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.util.StoragePaths;

public class DownloadDbHelper extends SQLiteOpenHelper {

  private static DownloadDbHelper instance;

  /**
   * Lazily builds one shared helper from the application instance, and DownloadDao and
   * KaraokeDbHelper both reach the database through it.
   */
  public static DownloadDbHelper getInstance() {
    if (instance == null) {
      instance = new DownloadDbHelper(AppController.getInstance());
    }
    return instance;
  }

  public DownloadDbHelper(Context context) {
    super(context, StoragePaths.getDownloadPath() + StoragePaths.separator + ".cyvelor_karaoke_download.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "create table download(id integer primary key, name text not null, artist text,tone text,"
            + "path text not null, state text not null," + "other_name text,url text,image text,"
            + "poster text,description text,rating integer,"
            + "total_rating integer,likes integer);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d(DownloadDbHelper.class.getName(),
        "Upgrading database from version " + oldVersion + " to " + newVersion);
  }
}
