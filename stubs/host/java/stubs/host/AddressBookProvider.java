/*
 * Stand-in for the device's address book (the contacts provider, authority com.android.contacts),
 * which does not exist under Robolectric. A small in-memory table answering only the queries the
 * app makes: ContactsContract.Data rows (contact_id, lookup, display_name, mimetype, data1) filtered
 * by "column=?" / "column='value'" terms joined with AND, PhoneLookup's filter by number, and
 * ContactsContract.Profile (the phone owner's name). Phone rows only: there are no photo rows.
 * Whoever runs the app fills it: install() (which empties it), then add(name, phone).
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class AddressBookProvider extends ContentProvider {
    private static final String[] DATA_COLUMNS = {"_id", "contact_id", "lookup", "display_name", "mimetype", "data1"};
    private static final List<String[]> rows = new ArrayList<String[]>();
    private static String owner;

    /** Empties the address book and registers it for com.android.contacts in the running app. */
    public static void install() {
        rows.clear();
        owner = null;
        Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with one phone number; returns its contact id. */
    public static long add(String name, String phone) {
        long id = rows.size() + 1;
        rows.add(new String[]{String.valueOf(id), String.valueOf(id), "lookup" + id, name,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone});
        return id;
    }

    /** The phone owner's name, as ContactsContract.Profile gives it. */
    public static void setOwner(String name) {
        owner = name;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPathSegments().get(0);
        if (path.equals("profile")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name"});
            if (owner != null) {
                cursor.addRow(new Object[]{1, owner});
            }
            return cursor;
        }
        if (path.equals("phone_lookup")) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (phoneKey(row[5]).equals(phoneKey(uri.getLastPathSegment()))) {
                    cursor.addRow(pick(row, projection));
                }
            }
            return cursor;
        }
        String[] columns = projection == null ? DATA_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] row : rows) {
            if (matches(row, selection, selectionArgs)) {
                cursor.addRow(pick(row, columns));
            }
        }
        return cursor;
    }

    private static boolean matches(String[] row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        int arg = 0;
        for (String term : selection.split(" AND ")) {
            String[] parts = term.trim().split("=", 2);
            String value = parts[1].equals("?") ? args[arg++] : parts[1].replace("'", "");
            if (!value.equals(row[column(parts[0])])) {
                return false;
            }
        }
        return true;
    }

    private static Object[] pick(String[] row, String[] columns) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row[column(columns[i])];
        }
        return values;
    }

    private static int column(String name) {
        for (int i = 0; i < DATA_COLUMNS.length; i++) {
            if (DATA_COLUMNS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + name);
    }

    /** Numbers match as the contacts provider matches them loosely: by their last nine digits. */
    private static String phoneKey(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
