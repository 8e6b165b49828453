/*
 * Opens the app database under DBConfig's name and version, and creates the video_cache table when
 * the database file is first created.
 */
package com.evrevio.videopaper.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper 封装
 */

public class DBHelper extends SQLiteOpenHelper {

    /**
     * ====================================================================================================
     * 构造方法
     * ====================================================================================================
     */
    public DBHelper(Context context) {
        super(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Because the CREATE runs in a transaction, endTransaction rolls it back unless
        // setTransactionSuccessful was reached.
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(DBConfig.VideoCache.CREATE);

            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Empty, so raising DB_VERSION leaves existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
