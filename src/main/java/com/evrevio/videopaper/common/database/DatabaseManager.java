/*
 * Serves as the single access point to the app database. A lazily built singleton wraps DBHelper,
 * caches one writable and one readable SQLiteDatabase, and exposes operations on the video_cache
 * table and on a contact_show table. Video rows go through DBConfig.VideoCache for conversion,
 * while contact rows are keyed by contact id and converted inline. Each operation opens its
 * database on first use, so no call order is needed beyond getInstance.
 */
package com.evrevio.videopaper.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrevio.videopaper.common.util.MD5Util;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.bean.NumberInfo;

import java.util.ArrayList;

/**
 * DatabaseManager管理
 */
public class DatabaseManager {

        /**
         * volatile lets the double-checked locking in getInstance publish a fully constructed
         * instance to other threads.
         */
        private volatile static DatabaseManager singleton;

        private DatabaseManager(Context context) {
            mDbOpenHelper = new DBHelper(context);
        }

        /**
         * Only the context passed on the first call reaches DBHelper; later calls return the same
         * instance and ignore their context.
         */
        public static DatabaseManager getInstance(Context context) {
            if (singleton == null) {
                synchronized (DatabaseManager.class) {
                    if (singleton == null) {
                        singleton = new DatabaseManager(context);
                    }
                }
            }
            return singleton;
        }

        private volatile SQLiteDatabase writableDatabase;
        private volatile SQLiteDatabase readableDatabase;
        private final Object databaseLock = new Object();
        private DBHelper mDbOpenHelper;

        /**
         * Double-checked under databaseLock: the first caller opens the database through the
         * helper, which may run DBHelper.onCreate, and every later caller reuses the cached
         * handle.
         */
        private SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase localDatabase = writableDatabase;
            if (localDatabase == null) {
                synchronized (databaseLock) {
                    localDatabase = writableDatabase;
                    if (localDatabase == null) {
                        localDatabase = mDbOpenHelper.getWritableDatabase();
                        writableDatabase = localDatabase;
                    }
                }
            }
            return localDatabase;
        }

        /**
         * Uses the same pattern and shares databaseLock, but caches the helper's readable handle
         * separately.
         */
        private SQLiteDatabase getReadableDatabase() {
            SQLiteDatabase localDatabase = readableDatabase;
            if (localDatabase == null) {
                synchronized (databaseLock) {
                    localDatabase = readableDatabase;
                    if (localDatabase == null) {
                        localDatabase = mDbOpenHelper.getReadableDatabase();
                        readableDatabase = localDatabase;
                    }
                }
            }
            return localDatabase;
        }

        /**VideoCache start***************************************************************************/
        public long insertVideo(VideoBean videoBean){
            // Returns the new row id, or -1 when SQLite rejects the row, for example when a NOT
            // NULL column is null.
            return getWritableDatabase().insert(DBConfig.VideoCache.VIDEO_CACHE_TABLE, null, DBConfig.VideoCache.insert(videoBean));
        }

        public long deleteVideo(VideoBean videoBean){
            // md5 has no UNIQUE constraint, so every row with this md5 is removed; the result is
            // the number of rows deleted, 0 when none matched.
            return  getWritableDatabase().delete(DBConfig.VideoCache.VIDEO_CACHE_TABLE, DBConfig.VideoCache.COLUMN_MD5 + "=?", new String[]{videoBean.md5});
        }

        public ArrayList<VideoBean> getAllVideo(){
            Cursor cursor = null;
            try {
                // The projection must list each column that VideoCache.read looks up, or read
                // throws.
                cursor = getReadableDatabase().query(DBConfig.VideoCache.VIDEO_CACHE_TABLE, new String[]{DBConfig.VideoCache.COLUMN_MD5, DBConfig.VideoCache.COLUMN_VIDEO_PATH,
                        DBConfig.VideoCache.COLUMN_VIDEO_IMAGE, DBConfig.VideoCache.COLUMN_TITLE,
                        DBConfig.VideoCache.COLUMN_SIZE}, null, null, null, null, null);
                ArrayList<VideoBean> videoBeanList = new ArrayList<>();
                // moveToFirst puts the cursor on the first row and the do-while reads it before
                // advancing; an empty table skips the loop and returns an empty list.
                cursor.moveToFirst();
                if (cursor.getCount() > 0){
                    do {
                        videoBeanList.add(DBConfig.VideoCache.read(cursor));
                    }while (cursor.moveToNext());
                }
                return videoBeanList;
            }finally {
                if (cursor != null){
                    // A failure while closing is swallowed so it cannot replace the list being
                    // returned.
                    try {
                        cursor.close();
                    }catch (Exception e){

                    }
                }
            }
        }

        public boolean isVideoHasDownload(VideoBean videoBean){
            Cursor cursor = null;
            try {
                // Matches rows whose md5 equals MD5Util.encrypt of the bean's url, not
                // videoBean.md5, so a row counts only if it was stored with that value.
                cursor = getReadableDatabase().query(DBConfig.VideoCache.VIDEO_CACHE_TABLE, new String[]{DBConfig.VideoCache.COLUMN_MD5}, DBConfig.VideoCache.COLUMN_MD5 + "=?", new String[]{MD5Util.encrypt(videoBean.url)}, null, null, null);
                cursor.moveToFirst();
                return cursor.getCount() > 0;
            }finally {
                if (cursor != null){
                    try {
                        cursor.close();
                    }catch (Exception e){

                    }
                }
            }
        }
        /**VideoCache end***************************************************************************/

        /**Contact call show start: one row per contact that has its own call show*****************/
        private static final String CONTACT_TABLE = "contact_show";

        /**
         * DBHelper.onCreate creates only video_cache, so this method issues CREATE TABLE IF NOT
         * EXISTS before every contact operation; the statement changes nothing once the table
         * exists.
         */
        private SQLiteDatabase getContactDatabase() {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS " + CONTACT_TABLE
                    + " (contact_id INTEGER PRIMARY KEY, name TEXT, path TEXT, type TEXT)");
            return database;
        }

        /**
         * These column names must match the CREATE statement in getContactDatabase.
         */
        private static ContentValues contactValues(ContactInfo contact) {
            ContentValues values = new ContentValues();
            values.put("contact_id", contact.contactId);
            values.put("name", contact.contactName);
            values.put("path", contact.showFilePath);
            values.put("type", contact.showFileType);
            return values;
        }

        public long insertContact(ContactInfo contact) {
            // contact_id is the primary key, so inserting a contact that already has a row fails
            // and returns -1; updateContactIfExists covers that case.
            return getContactDatabase().insert(CONTACT_TABLE, null, contactValues(contact));
        }

        /** False when the contact has no row yet. */
        public boolean updateContactIfExists(ContactInfo contact) {
            // update returns the number of rows changed, which is at most one because contact_id
            // is the primary key.
            return getContactDatabase().update(CONTACT_TABLE, contactValues(contact), "contact_id=?",
                    new String[]{String.valueOf(contact.contactId)}) > 0;
        }

        /** The caller's own call show, or null. */
        public ContactInfo queryContact(NumberInfo number) {
            // try-with-resources closes the cursor on every return path.
            try (Cursor cursor = getContactDatabase().query(CONTACT_TABLE, new String[]{"name", "path", "type"},
                    "contact_id=?", new String[]{String.valueOf(number.contactId)}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                ContactInfo contact = new ContactInfo();
                contact.contactId = number.contactId;
                // Columns are read by position, so indexes 0 to 2 follow the projection order
                // name, path, type; the id comes from the NumberInfo, not from the row.
                contact.contactName = cursor.getString(0);
                contact.showFilePath = cursor.getString(1);
                contact.showFileType = cursor.getString(2);
                return contact;
            }
        }
        /**Contact call show end***********************************************************************/
    }
