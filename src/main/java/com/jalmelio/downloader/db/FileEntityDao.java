package com.jalmelio.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jalmelio.downloader.FileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Download records, one row per entity id: the columns the queries select on, and the whole
 * entity as JSON.
 */
public class FileEntityDao {
    private static final String TABLE = "file_entity";
    private static Helper helper;
    private final Gson gson = new Gson();

    public FileEntityDao(Context context) {
        synchronized (FileEntityDao.class) {
            if (helper == null || helper.context != context.getApplicationContext()) {
                helper = new Helper(context.getApplicationContext());
            }
        }
    }

    public void addRecord(FileEntity entity) {
        helper.getWritableDatabase().insert(TABLE, null, toValues(entity));
    }

    public void updateRecord(FileEntity entity) {
        helper.getWritableDatabase().update(TABLE, toValues(entity), "id = ?", new String[]{entity.id});
    }

    public void deleteById(String id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public FileEntity queryById(String id) {
        List<FileEntity> list = queryByCondition("id", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public FileEntity queryByPkgName(String packageName) {
        List<FileEntity> list = queryByCondition("package_name", packageName);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<FileEntity> queryAll() {
        return query(null, null);
    }

    /** column is one of id, package_name, down_type. */
    public List<FileEntity> queryByCondition(String column, String value) {
        return query(column + " = ?", new String[]{value});
    }

    private List<FileEntity> query(String selection, String[] args) {
        List<FileEntity> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data"}, selection, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), FileEntity.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(FileEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.id);
        values.put("package_name", entity.packageName);
        values.put("down_type", entity.downType == null ? null : entity.downType.name());
        values.put("data", gson.toJson(entity));
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "jalmelio_download.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, package_name TEXT, down_type TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
