/*
 * Keeps a SQLite record of trashed files, one row per trashed path with its original path and the
 * insertion time in milliseconds. Write methods open the database, change it and close it within
 * one call, while the two query methods return open cursors the caller must close.
 * getVerifiedTrashFiles builds on the full newest-first query: it keeps rows whose file still
 * exists as string maps and deletes rows whose file is gone.
 */
package com.fentevel.apptoapk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TrashDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trash.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_TRASH = "trashed_files";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TRASHED_PATH = "trashed_path";
    public static final String COLUMN_ORIGINAL_PATH = "original_path";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * UNIQUE on the trashed path allows one row per trashed file; the timestamp column holds epoch
     * milliseconds.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_TRASH + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TRASHED_PATH + " TEXT NOT NULL UNIQUE, " +
                    COLUMN_ORIGINAL_PATH + " TEXT NOT NULL, " +
                    COLUMN_TIMESTAMP + " INTEGER NOT NULL" +
                    ");";

    public TrashDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so every trash record is lost on a version change while
        // the files stay on disk.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRASH);
        onCreate(db);
    }

    public void addFileToTrash(String trashedPath, String originalPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRASHED_PATH, trashedPath);
        values.put(COLUMN_ORIGINAL_PATH, originalPath);
        // Set here rather than by the caller, so the trash time is always the moment of insertion.
        values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());

        // On a duplicate trashed path the UNIQUE constraint makes insert return -1 without
        // throwing, leaving the earlier row and its timestamp in place.
        db.insert(TABLE_TRASH, null, values);
        db.close();
    }

    public void removeFileFromTrash(String trashedPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRASH, COLUMN_TRASHED_PATH + " = ?", new String[]{trashedPath});
        db.close();
    }

    public Cursor getAllTrashedFiles() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first; the database stays open because the returned cursor reads from it.
        return db.query(TABLE_TRASH, null, null, null, null, null, COLUMN_TIMESTAMP + " DESC");
    }

    public Cursor getOldFiles(long cutoffTimestamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = COLUMN_TIMESTAMP + " <= ?";
        // The cutoff must be in milliseconds to match stored values, and a row exactly at the
        // cutoff is included.
        String[] selectionArgs = {String.valueOf(cutoffTimestamp)};
        return db.query(TABLE_TRASH, null, selection, selectionArgs, null, null, null);
    }

    /**
     * Mengambil semua entri dari database DAN secara otomatis membersihkan database
     * dari entri yang filenya sudah tidak ada di storage.
     * @return ArrayList dari HashMap yang berisi data file sampah yang VALID.
     */
    public ArrayList<HashMap<String, String>> getVerifiedTrashFiles() {
        ArrayList<HashMap<String, String>> validFiles = new ArrayList<>();
        ArrayList<String> invalidPaths = new ArrayList<>(); // Daftar untuk menampung path yang tidak valid
        Cursor cursor = getAllTrashedFiles();

        // An empty table makes moveToFirst false, so the method returns an empty list and deletes
        // nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Ambil semua data dari cursor
                String trashedPath = cursor.getString(cursor.getColumnIndex(COLUMN_TRASHED_PATH));
                String originalPath = cursor.getString(cursor.getColumnIndex(COLUMN_ORIGINAL_PATH));
                long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));

                // Periksa apakah file di path sampah BENAR-BENAR ADA
                if (new File(trashedPath).exists()) {
                    // Jika ADA, tambahkan ke daftar yang valid
                    HashMap<String, String> map = new HashMap<>();
                    map.put("trashed_path", trashedPath);
                    map.put("original_path", originalPath);
                    // The timestamp goes into the map as a string; TrashAdapter parses it back
                    // with Long.parseLong.
                    map.put("timestamp", String.valueOf(timestamp));
                    validFiles.add(map);
                } else {
                    // Jika TIDAK ADA, tandai untuk dihapus dari database
                    invalidPaths.add(trashedPath);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Jika ditemukan path yang tidak valid, hapus dari database sekaligus
        if (!invalidPaths.isEmpty()) {
            // Deletes run only after the cursor is closed, one statement per missing path.
            SQLiteDatabase db = this.getWritableDatabase();
            for (String path : invalidPaths) {
                db.delete(TABLE_TRASH, COLUMN_TRASHED_PATH + " = ?", new String[]{path});
            }
            db.close();
        }

        // Kembalikan hanya daftar file yang sudah pasti ada
        return validFiles;
    }
}
