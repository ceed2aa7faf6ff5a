package com.norrivia.medassn.pages.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keyword history in a local SQLite table with one keyword column. A keyword is stored once:
 * searching it again moves it to the top, and queryAll lists the newest first.
 * <p>
 * All instances share one database helper. openDatabase and closeDatabase may be called more than
 * once and from several threads; the database is closed when the last open dao closes it, and an
 * operation on a closed dao opens the database just for that operation.
 */
public class SearchDoctorHistoryDao {
    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "search_history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_HISTORY = "history";

    private static final Object LOCK = new Object();
    private static HistoryOpenHelper helper;
    private static int openCount;

    private boolean opened;

    public SearchDoctorHistoryDao(Context context) {
        synchronized (LOCK) {
            if (helper == null) {
                helper = new HistoryOpenHelper(context.getApplicationContext());
            }
        }
    }

    public void openDatabase() {
        synchronized (LOCK) {
            if (!opened) {
                opened = true;
                openCount++;
                helper.getWritableDatabase();
            }
        }
    }

    public void closeDatabase() {
        synchronized (LOCK) {
            if (opened) {
                opened = false;
                openCount--;
                if (openCount == 0) {
                    helper.close();
                }
            }
        }
    }

    /**
     * All keywords, newest first.
     */
    public List<DoctorSearchHistoryEntity> queryAll() {
        List<DoctorSearchHistoryEntity> list = new ArrayList<>();
        synchronized (LOCK) {
            Cursor cursor = helper.getWritableDatabase().query(TABLE, new String[]{COLUMN_HISTORY},
                    null, null, null, null, COLUMN_ID + " DESC");
            try {
                while (cursor.moveToNext()) {
                    DoctorSearchHistoryEntity entity = new DoctorSearchHistoryEntity();
                    entity.setHistory(cursor.getString(0));
                    list.add(entity);
                }
            } finally {
                cursor.close();
                closeIfUnused();
            }
        }
        return list;
    }

    /**
     * Stores the keyword as the newest entry, removing an earlier copy of it.
     */
    public void insert(DoctorSearchHistoryEntity entity) {
        synchronized (LOCK) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE, COLUMN_HISTORY + " = ?", new String[]{entity.getHistory()});
                ContentValues values = new ContentValues();
                values.put(COLUMN_HISTORY, entity.getHistory());
                db.insert(TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                closeIfUnused();
            }
        }
    }

    public void deleteAll() {
        synchronized (LOCK) {
            helper.getWritableDatabase().delete(TABLE, null, null);
            closeIfUnused();
        }
    }

    /**
     * Called under LOCK after an operation: closes the database again when no dao has it open.
     */
    private static void closeIfUnused() {
        if (openCount == 0) {
            helper.close();
        }
    }

    private static class HistoryOpenHelper extends SQLiteOpenHelper {

        HistoryOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_HISTORY + " TEXT NOT NULL UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
