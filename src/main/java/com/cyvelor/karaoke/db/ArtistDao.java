/*
 * Stores and reads artist rows in the artist table of the database opened by KaraokeDbHelper,
 * turning each row into a Category and back. Reads take two paths. One is a substring search on
 * the display name, and the other is a paged browse by the first letter of the name_no_sign
 * column, where "#" stands for names that start with a digit. A batch save runs in one transaction
 * and replaces rows whose id already exists. Every method gets the shared database from the helper
 * and closes it before it returns.
 */
package com.cyvelor.karaoke.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvelor.karaoke.model.Category;

import java.util.ArrayList;
import java.util.List;

public class ArtistDao {
    /**
     * Column order here does not matter, because fromCursor looks each column up by name.
     */
    private static final String[] columns = {"id", "name", "name_no_sign", "image"};

    private static ContentValues toContentValues(Category artist) {
        ContentValues values = new ContentValues();
        values.put("id", artist.id);
        values.put("name", artist.name);
        values.put("image", artist.image);
        values.put("name_no_sign", artist.noSign);
        return values;
    }

    private static Category fromCursor(Cursor cursor) {
        Category artist = new Category();
        // The id is read as a long and narrowed to int, so stored ids are expected to fit in the
        // int range.
        artist.id = (int) cursor.getLong(cursor.getColumnIndex("id"));
        artist.name = cursor.getString(cursor.getColumnIndex("name"));
        artist.noSign = cursor.getString(cursor.getColumnIndex("name_no_sign"));
        artist.image = cursor.getString(cursor.getColumnIndex("image"));
        return artist;
    }

    public static List<Category> findByName(String artistName, int maxResult) {
        List<Category> artistList = new ArrayList<Category>();

        KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String where = null;
        String[] params = null;
        // With a null or empty name no filter is applied, and the query returns the first
        // maxResult rows of the table.
        if (!TextUtils.isEmpty(artistName)) {
            where = String.format("%s like ?", "name");
            // The lowercased text is wrapped in wildcards, so "ann" matches any name that contains
            // it, for example "Joanna".
            params = new String[]{"%" + artistName.toLowerCase() + "%"};
        }

        // The limit is passed as text and only caps the row count; this search has no paging.
        Cursor cursor =
                database.query("artist", columns, where, params, null, null, null, maxResult + "");

        // On an empty result the cursor is past the last row at once, so the loop adds nothing and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            artistList.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return artistList;
    }

    public static List<Category> findPage(String starting, int page, int maxResult) {
        List<Category> artistList = new ArrayList<Category>();

        KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String where = null;
        String[] params = null;
        if (!TextUtils.isEmpty(starting)) {
            if (starting.equals("#")) {
                // "#" matches names starting with any digit 0-9
                String queryStr = "";
                params = new String[10];
                // The loop adds nine "like ? or" clauses for digits 0 to 8, and the clause for 9
                // is added after it so the string does not end in "or". That gives ten
                // placeholders for the ten params.
                for (int i = 0; i < 9; i++) {
                    queryStr += String.format("%s like ? or ", "name_no_sign");
                    params[i] = i + "%";
                }
                queryStr += String.format("%s like ?", "name_no_sign");
                params[9] = 9 + "%";
                where = queryStr;
            } else {
                where = String.format("%s like ?", "name_no_sign");
                // Other prefixes match from the start of the unaccented name, so "B" becomes "b%".
                params = new String[]{starting.toLowerCase() + "%"};
            }
        }
        // The limit string uses the SQLite "offset, count" form with a zero-based page. Page 2
        // with maxResult 20 gives "40, 20", which skips 40 rows and returns the next 20.
        int offset = page * maxResult;
        Cursor cursor = database.query("artist", columns, where, params, null, null, null,
                offset + ", " + maxResult);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            artistList.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return artistList;
    }

    public static boolean insertAll(List<Category> artistList) {

        KaraokeDbHelper dbHelper = KaraokeDbHelper.getInstance();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        boolean success = false;
        database.beginTransaction();
        try {
            for (Category artist : artistList) {
                // CONFLICT_REPLACE makes a row with an existing id overwrite the stored one
                // instead of failing.
                database.insertWithOnConflict("artist", null, toContentValues(artist),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
        }

        database.close();
        return success;
    }
}
