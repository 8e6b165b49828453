/*
 * Names the app's SQLite database and its version, and defines the video_cache table: its column
 * names, its CREATE statement, and two converters between VideoBean and table rows. insert builds
 * the ContentValues that DatabaseManager.insertVideo writes, and read turns the current row of a
 * cursor from DatabaseManager.getAllVideo back into a VideoBean.
 */
package com.evrevio.videopaper.common.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrevio.videopaper.part.home.bean.VideoBean;

public class DBConfig {
    public static final int DB_VERSION = 1;// 如果修改数据库版本需同步更新该字段
    public static final String DB_NAME = "com.evrevio.wallpaper.db";

    static class VideoCache {
        static final String VIDEO_CACHE_TABLE = "video_cache";
        static final String COLUMN_ID = "id";
        static final String COLUMN_MD5 = "md5";
        static final String COLUMN_VIDEO_PATH = "video";
        static final String COLUMN_VIDEO_IMAGE = "image";
        static final String COLUMN_TITLE = "title";
        static final String COLUMN_SIZE = "size";
        static final String COLUMN_EXTRA1 = "extra1";
        static final String COLUMN_EXTRA2 = "extra2";
        static final String COLUMN_EXTRA3 = "extra3";
        /**
         * md5, video and image are NOT NULL, so a bean whose md5, url or localPreview is null
         * cannot be inserted; id comes from AUTOINCREMENT and insert never fills the extra
         * columns.
         */
        static final String CREATE = "CREATE TABLE " + VIDEO_CACHE_TABLE + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_MD5 + " TEXT NOT NULL," +
                COLUMN_VIDEO_PATH + " TEXT NOT NULL," +
                COLUMN_VIDEO_IMAGE + " TEXT NOT NULL," +
                COLUMN_TITLE + " TEXT," +
                COLUMN_SIZE + " INTEGER," +
                COLUMN_EXTRA1 + " TEXT," +
                COLUMN_EXTRA2 + " TEXT," +
                COLUMN_EXTRA3 + " TEXT" +
                " )";

        static ContentValues insert(VideoBean videoBean){
            ContentValues values = new ContentValues();
            values.put(COLUMN_MD5, videoBean.md5);
            values.put(COLUMN_VIDEO_PATH, videoBean.url);
            values.put(COLUMN_VIDEO_IMAGE, videoBean.localPreview);
            // A null title is stored as an empty string, so rows written through insert never read
            // back a null title.
            values.put(COLUMN_TITLE, videoBean.title == null ? "" : videoBean.title);
            values.put(COLUMN_SIZE, videoBean.size);
            return values;
        }

        /**
         * The cursor must already sit on a row and project the md5, video, image, title and size
         * columns; getColumnIndexOrThrow throws IllegalArgumentException when one is missing.
         */
        static VideoBean read(Cursor cursor){
            VideoBean videoBean = new VideoBean();
            // Every bean built from this table is marked local.
            videoBean.isLocal = true;
            videoBean.md5 = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MD5));
            videoBean.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_PATH));
            videoBean.localPreview = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_IMAGE));
            videoBean.title = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
            videoBean.size = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SIZE));
            return videoBean;
        }
    }
}
