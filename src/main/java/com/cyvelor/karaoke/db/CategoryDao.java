/*
 * Saves and lists the category rows of the main database, each held in a TrackGroup with a text
 * id, a name and an icon. getAll returns every row of the table, and insertAll writes a whole list
 * in one transaction, replacing rows that have the same id. Each call takes the shared database
 * from KaraokeDbHelper and closes it before returning.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelor.karaoke.model.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {
    /**
     * fromCursor reads by position, so this order must match the indexes 0 to 2 used there.
     */
    private static final String[] columns = {"id", "name", "icon"};

    private static ContentValues toContentValues(TrackGroup category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", category.id);
        contentValues.put("name", category.name);
        contentValues.put("icon", category.icon);
        return contentValues;
    }

    private static TrackGroup fromCursor(Cursor cursor) {
        TrackGroup category = new TrackGroup();
        category.id = cursor.getString(0);
        category.name = cursor.getString(1);
        category.icon = cursor.getString(2);
        return category;
    }

    public static List<TrackGroup> getAll() {
        List<TrackGroup> categoryList = new ArrayList<>();
        KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // No selection or ordering is given, so all rows come back in whatever order SQLite
        // returns them, and an empty table gives an empty list.
        Cursor cursor = database.query("category", columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackGroup category = fromCursor(cursor);
            categoryList.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return categoryList;
    }

    public static boolean insertAll(List<TrackGroup> categoryList) {
        KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
        boolean success = false;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (TrackGroup record : categoryList) {
                // A category whose id already exists replaces the stored row.
                database.insertWithOnConflict("category", null, toContentValues(record),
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
