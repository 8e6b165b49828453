package com.evrevio.videopaper.phoneshow.manager;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.evrevio.videopaper.phoneshow.bean.NumberInfo;
import com.evrevio.videopaper.phoneshow.service.MSSService;
import com.evrevio.videopaper.util.AppPrefs;

/**
 * Runs the call show (MSSService) and finds the caller of a number in the contacts.
 */
public class PhoneShowManager {

    private static PhoneShowManager instance;
    private Context context;

    public static synchronized PhoneShowManager getInstance() {
        if (instance == null) {
            instance = new PhoneShowManager();
        }
        return instance;
    }

    /** Keeps the application context for the contact look-ups. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    /** init, and starts MSSService when it is not running. */
    public static void start(Context context) {
        init(context);
        if (!AppPrefs.isServiceRunning(context, MSSService.class.getName())) {
            context.startService(new Intent(context, MSSService.class));
        }
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, MSSService.class));
    }

    /** The contact whose phone number matches, or null (unknown, empty, or contacts not readable). */
    public NumberInfo getNumberInfo(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] columns = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_ID};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                NumberInfo info = new NumberInfo();
                info.contactId = cursor.getLong(0);
                info.name = cursor.getString(1);
                info.photoId = cursor.getLong(2);
                return info;
            }
        } catch (SecurityException e) {
            Log.i("PhoneShowManager", "contacts not readable: " + e.getMessage());
        }
        return null;
    }

    /** The contact photo stored under photoId, or null. */
    public Bitmap loadPhoto(long photoId) {
        if (photoId <= 0) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getBlob(0) != null) {
                byte[] photo = cursor.getBlob(0);
                return BitmapFactory.decodeByteArray(photo, 0, photo.length);
            }
        } catch (SecurityException e) {
            Log.i("PhoneShowManager", "contacts not readable: " + e.getMessage());
        }
        return null;
    }
}
