package com.evrevio.videopaper.phoneshow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Stands for the phone's contacts provider: phone-number look-ups over the contacts a test adds. */
public class FakeContacts extends ContentProvider {

    private final List<Object[]> contacts = new ArrayList<>();

    public static FakeContacts install() {
        return Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    public void add(long id, String name, String number) {
        contacts.add(new Object[]{id, name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!"phone_lookup".equals(uri.getPathSegments().get(0))) {
            return cursor;
        }
        for (Object[] contact : contacts) {
            if (contact[2].equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup._ID) ? contact[0]
                            : projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? contact[1] : 0L;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
